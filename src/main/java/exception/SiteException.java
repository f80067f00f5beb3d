package exception;

/**
 * A site or live source answered with an error; its message is shown to the user as is.
 */
public class SiteException extends Exception {

    public SiteException(String message) {
        super(message);
    }
}
