/*
 * Contract for writing data to a file, returning a boolean result.
 */
package app.image;

import java.io.File;

public interface FileEncoder {
  boolean encode(Object data, File file, Options options);
}
