/*
 * Immutable message carrying the new on or off state of private browsing.
 */
package com.github.tvbox.osc.event;

public final class PrivateBrowsingChangedEvent {
    public final boolean privateBrowsing;

    public PrivateBrowsingChangedEvent(boolean privateBrowsing) {
        this.privateBrowsing = privateBrowsing;
    }
}
