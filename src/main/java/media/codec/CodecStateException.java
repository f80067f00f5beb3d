/*
 * IllegalStateException subtype with a message, catchable apart from other IllegalStateExceptions.
 */
package media.codec;

public final class CodecStateException extends IllegalStateException {
    public CodecStateException(String msg) {
        super(msg);
    }
}
