/*
 * Immutable message carrying an integer refresh kind, fixed at construction.
 */
package com.github.tvbox.osc.event;

public final class RefreshHomeEvent {
    public final int refreshType;

    public RefreshHomeEvent(int refreshType) {
        this.refreshType = refreshType;
    }
}
