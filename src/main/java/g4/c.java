package g4;

/** The Base64 member of {@link e_2}. */
public final class c extends e_2 {

    public c(String alphabet, Character padding) {
        super(alphabet, padding);
    }
}
