package app.python;

import java.lang.reflect.Method;

/**
 * The Python spider engine's loader: the engine object and its warm-up method once the engine is
 * loaded. This build has no Python runtime (see app.async.PythonLoader), so both stay null and a
 * warm-up is skipped.
 */
public final class PyLoader {
    public volatile Object instance;
    public volatile Method warmupMethod;
}
