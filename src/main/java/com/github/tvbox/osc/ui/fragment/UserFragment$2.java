/*
 * Receives one section's search response, stores it in Hawk with today's date stamp, parses it,
 * and either fills the section's adapter or hides the section when nothing parses; on failure it
 * shows a retry message in the placeholder. Both paths ignore responses for a detached fragment or
 * an older requestGeneration, and otherwise call finishPendingRequest once.
 */
package com.github.tvbox.osc.ui.fragment;

import android.view.View;

import com.github.tvbox.osc.bean.Vod;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;

class UserFragment$2 extends AbsCallback<String> {
    public final UserFragment fragment;

    public UserFragment$2(UserFragment fragment, int generation, String dayKey, String today, String key, UserFragment.DoubanSectionHolder holder) {
        this.fragment = fragment;
        this.generation = generation;
        this.dayKey = dayKey;
        this.today = today;
        this.key = key;
        this.holder = holder;
    }

    public final int generation;
    public final String dayKey;
    public final String today;
    public final String key;
    public final UserFragment.DoubanSectionHolder holder;

    @Override
    public final String convertResponse(okhttp3.Response response) throws IOException {
        okhttp3.ResponseBody body = response.body();
        // A missing body becomes an empty string, which parseDoubanSubjects turns into an empty
        // list.
        return body == null ? "" : body.string();
    }

    @Override
    public final void onSuccess(Response response) {
        if (!fragment.isAdded() || generation != fragment.requestGeneration) return;
        String body = (String) response.body();
        // The day stamp and raw body are stored before parsing, so an unparseable body is also
        // cached for the day; loadVisibleSections then gets an empty parse from it and fetches
        // again.
        Hawk.put(dayKey, today);
        Hawk.put(key, body);
        ArrayList<Vod> list = UserFragment.parseDoubanSubjects(body);
        if (!list.isEmpty()) {
            UserFragment.revealSection(holder);
            holder.adapter.setItems(list);
        } else {
            if (holder.pulse != null) holder.pulse.stop();
            holder.placeholder.setVisibility(View.GONE);
            if (holder.container != null) holder.container.setVisibility(View.GONE);
        }
        fragment.finishPendingRequest();
    }

    @Override
    public final void onError(Response response) {
        Throwable t = response.getException();
        if (t != null) t.printStackTrace();
        if (!fragment.isAdded() || generation != fragment.requestGeneration) return;
        if (holder.pulse != null) holder.pulse.stop();
        holder.placeholder.setText("加载失败，下拉重试");
        holder.placeholder.setVisibility(View.VISIBLE);
        fragment.finishPendingRequest();
    }
}
