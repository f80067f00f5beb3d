package action;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播动作：ActionReceiver 收到的动作字符串（及其 "action" 附加的控制码）经 EventBus 交给正在播放的界面（订阅本类即可）。
 */
public class ActionHandler {

    public final String action;
    /** The broadcast's "action" extra (VOD_CONTROL: 0 previous, 1 play/pause, 2 next); -1 if none. */
    public final int code;

    public ActionHandler(String action, int code) {
        this.action = action;
        this.code = code;
    }

    /** Posts the action; a null action (an empty intent) is dropped. */
    public static void dispatch(String action, int code) {
        if (action != null) EventBus.getDefault().post(new ActionHandler(action, code));
    }
}
