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

    /** Types posted by the helpers below (5 is the favourites list, posted by its callers). */
    public static final int CLEAR = 1;
    public static final int REFRESH = 2;
    public static final int UPDATE = 3;
    public static final int NOTIFY = 4;

    /** The lists shown from the old config (history, home) are dropped. */
    public static void clear() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(CLEAR));
    }

    /** The home content is loaded again from the current config. */
    public static void refresh() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(REFRESH));
    }

    /** Views showing config values (names, counts) are updated. */
    public static void update() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(UPDATE));
    }

    /** The home screen's periodic refresh tick. */
    public static void notifyRefresh() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(NOTIFY));
    }

    /** A danmaku source was picked: obj is its URL. */
    public static final int DANMAKU = 16;

    public static void post(String danmakuUrl) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent(DANMAKU, danmakuUrl));
    }
}
