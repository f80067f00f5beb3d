package app.image;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Each query comes in a stream form and a ByteBuffer form; orientation lookups also take a
 * ArrayPool.
 */
public interface ImageHeaderParser {

  ImageType getTypeFromStream(InputStream is) throws IOException;

  ImageType getTypeFromBuffer(ByteBuffer buffer) throws IOException;

  int getOrientationFromStream(InputStream is, ArrayPool pool)
      throws IOException;

  int getOrientationFromBuffer(ByteBuffer buffer, ArrayPool pool)
      throws IOException;
}
