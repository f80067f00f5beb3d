/*
 * Two notifications: input available and output available.
 */
package media.codec;

public interface CodecCallback {

    void onInputAvailable();

    void onOutputAvailable();
}
