package app.ui.actions;

import android.view.View;
import android.widget.LinearLayout;

import app.settings.ConfigClickListener;
import app.util.HomeCallback;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.google.android.material.button.MaterialButton;

// 首页数据结果回调：结果带消息时显示错误并延迟重试，否则交给 HomeActivity 处理
public final class HomeResultObserver implements androidx.lifecycle.Observer, HomeCallback {
    public final HomeActivity activity;

    public HomeResultObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object obj) {
        Result result = (Result) obj;
        HomeActivity hostActivity = this.activity;
        // The load is over, so a retry may start another (initHome skips while loading).
        hostActivity.loading = false;
        // A null result, or one with content (videos or categories) or without a message, counts
        // as success: the retry counter resets and the error layout is hidden. Site APIs send a
        // message with their content too ("数据列表").
        if (result != null) {
            int i = HomeActivity.mode;
            if (result.hasMsg() && result.getList().isEmpty() && result.getTypes().isEmpty()) {
                String msg = result.getMsg();
                hostActivity.binding.errorMessage.setText(msg);
                ((LinearLayout) hostActivity.binding.errorLayout).setVisibility(View.VISIBLE);
                ((MaterialButton) hostActivity.binding.retryButton).setOnClickListener(new ConfigClickListener(16, hostActivity));
                // After 5 automatic retries only the retry button is left.
                if (hostActivity.retryCount >= 5) return;
                hostActivity.retryCount++;
                // The pending retry is cancelled before reposting, so at most one is queued.
                App.cancelMainThread(hostActivity.retryTask);
                // The delay grows by 1500 ms per attempt: 1500, 3000, 4500, 6000, 7500. With 5
                // attempts the 8000 ms cap is never reached.
                App.runOnMainThreadDelayed(hostActivity.retryTask, Math.min(8000L, hostActivity.retryCount * 1500L));
                return;
            }
        }
        hostActivity.retryCount = 0;
        ((LinearLayout) hostActivity.binding.errorLayout).setVisibility(View.GONE);
        hostActivity.homeResult = result;
        hostActivity.postHome(new com.cyvolio.downloadlib.MultiTaskRunnable(hostActivity, result, 15));
    }

    @Override
    public void onRetry() {
        int i = HomeActivity.mode;
        this.activity.retryHome();
    }
}
