/*
 * Declares callbacks for a slider's interaction state and for value changes with a fromUser flag.
 */
package app.slider;

/** Callback for slider changes. */
public interface SliderListener {
  void onStateChanged(final boolean interacting, final float value);

  void onValueChanged(final Object slider, final float value, final boolean fromUser);
}
