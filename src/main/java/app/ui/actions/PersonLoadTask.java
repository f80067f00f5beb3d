/*
 * Kind 0 loads a TMDB person, with combined credits, for the activity's personId and posts it to
 * the main thread through UiUpdateTask kind 2. The person is posted as null when the response is
 * empty or when loading or parsing fails. Any other kind moves focus to the first item of the
 * credits grid.
 */
package app.ui.actions;

import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.tmdb.TmdbPerson;
import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;

public final class PersonLoadTask implements Runnable {
    public final int kind;
    public final TmdbPersonActivity activity;

    public PersonLoadTask(TmdbPersonActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        TmdbPersonActivity act = activity;
        switch (kind) {
            case 0: {
                TmdbPerson person = null;
                try {
                    int id = act.personId;
                    // Requests zh-CN text and appends the person's combined credits to the same
                    // response.
                    String json = TmdbClient.loadCachedJson("https://api.themoviedb.org/3/person/" + id + "?language=zh-CN&append_to_response=combined_credits");
                    if (!TextUtils.isEmpty(json)) {
                        person = TmdbClient.gson.fromJson(json, TmdbPerson.class);
                    }
                } catch (Exception ignored) {}
                TmdbPerson fetchedPerson = person;
                App.runOnMainThread(new UiUpdateTask(act, fetchedPerson, 2));
                return;
            }
            default: {
                // Position 0 may have no view yet, for example before the grid has laid out, and
                // then the focus request is skipped.
                View view = ((VerticalGridView) act.binding.creditsGrid).getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    view.requestFocus();
                }
                return;
            }
        }
    }
}
