package core;

import android.graphics.Typeface;

/** Receives a font once it has loaded, on the thread it was posted to. */
public interface TypefaceTarget {

    void apply(Typeface typeface);
}
