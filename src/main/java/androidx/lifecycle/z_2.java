package androidx.lifecycle;

/**
 * A LiveData observer under its shrunk name: x(value) is the callback; onChanged hands on to it.
 */
public interface z_2 extends Observer<Object> {

    void x(Object value);

    @Override
    default void onChanged(Object value) {
        x(value);
    }
}
