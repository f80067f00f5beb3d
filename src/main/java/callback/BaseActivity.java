package callback;

/**
 * A screen with the base activity's binding, views and data steps.
 */
public interface BaseActivity {
}
