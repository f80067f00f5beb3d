/*
 * Pairs a class with a handler that the constructor always sets to J_2.i.
 */
package app.reflect;

import app.function.Initializer;

import androidx.lifecycle.J_2;

public final class ClassRef {
    public final Class<?> type;
    public final Initializer handler;

    public ClassRef(Class<?> type) {
        J_2 defaultValue = J_2.i;
        this.type = type;
        this.handler = defaultValue;
    }
}
