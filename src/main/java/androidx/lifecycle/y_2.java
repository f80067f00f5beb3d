package androidx.lifecycle;

/**
 * The view models' live data: f posts a value from any thread, h sets it on the main thread.
 */
public class y_2<T> extends MutableLiveData<T> {

    public void f(T value) {
        postValue(value);
    }

    public void h(T value) {
        setValue(value);
    }
}
