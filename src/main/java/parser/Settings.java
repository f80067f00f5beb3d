package parser;

/** Settings of an HTML parse (tag and attribute names are normalised to lower case). */
public final class Settings {
}
