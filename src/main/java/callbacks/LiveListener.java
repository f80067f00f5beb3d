package callbacks;

import com.github.tvbox.osc.bean.Live;

/** Told which live source was picked in the live source list. */
public interface LiveListener {
    void onLiveSelected(Live live);
}
