package function;

/** Turns a value into a new one. */
public interface ValueMapper {
    Object apply(Object value);
}
