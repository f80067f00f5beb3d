package support;

import app.slider.SliderListener;

/**
 * The default way a slider listener takes a value change: it reports it as a state change, the
 * user's own changes (D-pad or touch) counting as done.
 */
public final class ListenerDefaults {
    private ListenerDefaults() {
    }

    public static void forwardValueChange(SliderListener listener, Object slider, float value, boolean fromUser) {
        listener.onStateChanged(fromUser, value);
    }
}
