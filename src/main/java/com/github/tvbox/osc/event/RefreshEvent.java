package com.github.tvbox.osc.event;

/**
 * 刷新事件：type 指明刷新什么，obj 携带附加数据
 */
public class RefreshEvent {

    public final int type;
    public final Object obj;

    public RefreshEvent(int type) {
        this(type, null);
    }

    public RefreshEvent(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    /** A danmaku source was picked: obj is its URL. */
    public static final int DANMAKU = 16;

    public static void post(String danmakuUrl) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(DANMAKU, danmakuUrl));
    }
}
