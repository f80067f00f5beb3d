package action;

import android.app.Activity;

/**
 * 对新建 Activity 执行的动作（ActivityCallbacks 非 0 类型转交给它）
 */
public interface ActivityAction {

    void invoke(Activity activity);
}
