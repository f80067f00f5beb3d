package text;

/** Finishes a URL whose prefix is already in the builder. */
public abstract class PageTemplate {
    public static String build(StringBuilder prefix, String host, String rest) {
        return prefix.append(host).append(rest).toString();
    }
}
