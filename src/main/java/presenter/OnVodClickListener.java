package presenter;

import com.github.tvbox.osc.bean.Vod;

/**
 * The page that shows vod cards (HomeFragment, TypeFragment, CollectFragment): a click opens the
 * vod, a long click may do something else and returns whether it did.
 */
public interface OnVodClickListener {
    void onItemClick(Vod item);

    boolean onLongClick(Vod item);
}
