package holder;

import java.util.Random;

/**
 * A per-thread value chosen by kind: kind 5 gives each thread its own java.util.Random.
 */
public final class ThreadLocalHolder extends ThreadLocal<Object> {
    public final int kind;

    public ThreadLocalHolder(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        return kind == 5 ? new Random() : null;
    }
}
