package androidx.base;

/**
 * String joining helper of the live favourites.
 */
public final class g {

    public static String j(String first, String second, String third) {
        return first + second + third;
    }
}
