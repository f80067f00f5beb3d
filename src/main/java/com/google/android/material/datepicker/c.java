package com.google.android.material.datepicker;

/**
 * The app's load callback (kept under the name the code gives it): a config or live load, or a
 * settings action, reports back through it on the main thread. A: loaded; B: loaded with the
 * config's notice; x: failed, with the message to show. Each user overrides what it needs.
 */
public class c {
    public c() {
    }

    /** Its users pass their kind (1: a load callback); the callback keeps nothing of it. */
    public c(int kind) {
    }

    public void A() {
    }

    public void B(String notice) {
    }

    public void x(String message) {
    }
}
