package action;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播动作：ActionReceiver 收到的动作字符串经 EventBus 交给正在播放的界面（订阅本类即可）。
 */
public class ActionHandler {

    public final String action;

    public ActionHandler(String action) {
        this.action = action;
    }

    /** Posts the action; a null action (an empty intent) is dropped. */
    public static void dispatch(String action) {
        if (action != null) EventBus.getDefault().post(new ActionHandler(action));
    }
}
