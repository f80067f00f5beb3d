package media;

import common.TransformHolder;

/** Tells the holder's listener, on its handler's thread, that the value changed. */
public final class ValueUpdate implements Runnable {
    public final TransformHolder holder;
    public final Object value;
    public final int kind;

    public ValueUpdate(TransformHolder holder, Object value, int kind) {
        this.holder = holder;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (holder.listener != null) holder.listener.accept(value);
    }
}
