/*
 * File encoder that also derives an encode quality from the given options.
 */
package app.image;

public interface OptionedFileEncoder extends FileEncoder {
    int getEncodeQuality(Options options);
}
