package com.github.tvbox.osc.ui.adapter;

/**
 * The host of VodSiteAdapter (SourceVerifyActivity); a chosen row goes to the host through
 * ActionClickListener, which casts it to the activity.
 */
public interface VerifyListener {
}
