package media.function;

import com.google.common.base.Function;

/**
 * A Guava function from any value to any value.
 */
public interface Mapper extends Function<Object, Object> {

    @Override
    Object apply(Object input);
}
