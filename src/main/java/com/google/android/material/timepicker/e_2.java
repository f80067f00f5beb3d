package com.google.android.material.timepicker;

/**
 * A time picker part whose shown value is brought up to date once its view is laid out
 * (DispatchRunnable kind 18 posts f()).
 */
public abstract class e_2 {
    public abstract void f();
}
