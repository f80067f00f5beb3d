package app.dispatch;

import media.event.EventInfo;

/**
 * A listener of a DRM session's events.
 */
public interface DrmEventDispatcher {

    void dispatch(EventInfo event);
}
