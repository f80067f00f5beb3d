package app.common;

import android.util.SparseArray;

import java.util.Random;

/** Process-wide shared state used across the app. */
public abstract class GlobalState {
    /**
     * Single instances for the whole process; every caller shares them.
     */
    public static final SparseArray sparseCache = new SparseArray();
    public static final Random random = new Random();
}
