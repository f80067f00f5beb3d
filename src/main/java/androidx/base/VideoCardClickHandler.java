package androidx.base;

import android.app.Activity;
import android.text.TextUtils;

import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.HomeVideoCardAdapter;
import com.github.tvbox.osc.ui.fragment.UserFragment;

import app.async.AppHolder;
import lifecycle.AppPrefs;

/**
 * A card click on the older home tab: a video of a site (history, or the home site's
 * recommendations when isRecommend) opens in the player page; a douban card has no site id, so its
 * title is searched on the sites.
 */
public final class VideoCardClickHandler implements HomeVideoCardAdapter.OnItemClickListener {
    public final UserFragment fragment;
    public final boolean isRecommend;

    public VideoCardClickHandler(UserFragment fragment, boolean isRecommend) {
        this.fragment = fragment;
        this.isRecommend = isRecommend;
    }

    @Override
    public void onItemClick(Vod vod, int position) {
        Activity activity = fragment.getActivity();
        if (activity == null) return;
        if (TextUtils.isEmpty(vod.getVodId())) {
            CollectActivity.start(activity, vod.getVodName(), AppPrefs.isTmdbEnabled(), AppPrefs.isTmdbEnabled());
            return;
        }
        String key = vod.getSiteKey();
        if (isRecommend && TextUtils.isEmpty(key)) key = AppHolder.shared.getActiveSite().getKey();
        VideoActivity.launchVideo(activity, key, vod.getVodId(), vod.getVodName(), vod.getVodPic(),
                null, false, false, false);
    }
}
