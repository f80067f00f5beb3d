/*
 * Runs once the danmaku candidate chain ends. With a non-null keyword it starts a danmaku search
 * for the same matchId. Otherwise it shows a toast if the candidate list was non-empty, then
 * clears the danmaku status.
 */
package app.ui.actions;

import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

// 候选链结束后的回调：keyword 非空时继续搜索弹幕，否则在有候选时提示并结束自动匹配
public final class DanmakuLoadTask implements Runnable {

    @Override
    public final void run() {
        DanmakuCallback callback = this.owner;
        String str = this.keyword;
        if (str != null) {
            int s2 = VideoActivity.defaultMode;
            callback.activity.searchDanmaku(this.content, str, this.matchId, null, 0);
        } else {
            // The toast appears only when the chain had candidates. An empty list clears the
            // status silently.
            if (!this.results.isEmpty()) {
                DialogUtils.showToast(callback.activity.getString(2131952186));
            }
            int s2 = VideoActivity.defaultMode;
            callback.activity.setDanmakuStatus("");
        }
    }

    public DanmakuLoadTask(DanmakuCallback callback, String str, String str2, long j, ArrayList arrayList) {
        this.owner = callback;
        this.keyword = str;
        this.content = str2;
        this.matchId = j;
        this.results = arrayList;
    }

    public final DanmakuCallback owner;
    public final String keyword;
    public final String content;
    public final long matchId;
    public final List results;
}
