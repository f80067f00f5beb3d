/*
 * Pauses image loading while a RecyclerView is flinging and resumes it once the list settles or
 * the user drags it. Glide.with(rv) returns the request manager of the view's host fragment or
 * activity. Pausing it therefore holds back every request of that host, not only this list's.
 * attach adds a new listener on each call.
 */
package com.github.tvbox.osc.glide;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideScrollPauser {

    private GlideScrollPauser() {
    }

    public static void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Glide.with can throw, for example for a destroyed activity; any throwable is
                // swallowed so the scroll callback does not propagate it.
                try {
                    RequestManager requestManager = Glide.with(rv);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                        // Dragging resumes loads as well, so images appear while the user moves
                        // the list slowly by hand.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            // The isPaused checks avoid redundant pause and resume calls on
                            // repeated state changes.
                            if (requestManager.isPaused()) {
                                requestManager.resumeRequests();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (!requestManager.isPaused()) {
                                requestManager.pauseRequests();
                            }
                            break;
                    }
                } catch (Throwable ignored) {
                }
            }
        });
    }
}
