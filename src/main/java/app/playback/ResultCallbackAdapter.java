package app.playback;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.ResultCallback;
import com.github.tvbox.osc.ui.activity.VideoActivity;

import java.util.ArrayList;

import app.ui.actions.DanmakuResultTask;

/**
 * Callback that posts each result or message to the main thread as a
 * {@link DanmakuResultTask}.
 */
public final class ResultCallbackAdapter implements ResultCallback {
    public final Object owner;

    public final long startTimeUs;

    public final int index;

    public final boolean isEnabled;   
    
    public ResultCallbackAdapter(VideoActivity activity, long startTimeUs, int index, boolean enabled) {
		this.owner = activity;
		this.startTimeUs = startTimeUs;
		this.index = index;
		this.isEnabled = enabled;
	}
    
	/**
	 * isEnabled is true only for a D0.h_2 segment with w set; owner is either this segment or an
	 * activity.
	 */
	public ResultCallbackAdapter(D0.k_2 segment, long startTimeUs, int index) {
		this.owner = segment;
		this.startTimeUs = startTimeUs;
		this.index = index;
		    this.isEnabled =
		            (segment instanceof D0.h_2)
		                    && ((D0.h_2) segment).w;
	}


	@Override
	 public void onMessage(String description) {
	     // Both callbacks post to the main thread, but the two DanmakuResultTask constructors take
	     // isEnabled and index in different orders.
	     App.runOnMainThread(new DanmakuResultTask(this, startTimeUs, isEnabled, index,
	             description));
	 }

	 @Override
	 public void onResults(ArrayList danmaku) {
	     boolean w = this.isEnabled;
	     long startTimeUsPrim = startTimeUs;
	     int groupIndexPrim = index;
	     App.runOnMainThread(new DanmakuResultTask(this, startTimeUsPrim,
	             groupIndexPrim, danmaku, w));
	 }

}
