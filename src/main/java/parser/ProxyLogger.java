package parser;

import java.util.ArrayList;

/** The errors an HTML parse collects, in the order they are met. */
public final class ProxyLogger extends ArrayList<String> {
}
