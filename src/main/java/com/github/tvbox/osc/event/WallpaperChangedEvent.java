/*
 * Stateless message type that exposes one shared instance, so callers need not allocate a new one.
 */
package com.github.tvbox.osc.event;

public final class WallpaperChangedEvent {
    public static final WallpaperChangedEvent INSTANCE = new WallpaperChangedEvent();
}
