package app.image;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import app.pool.BufferPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Each query comes in a stream form and a ByteBuffer form; orientation lookups also take a
 * BufferPool.
 */
public interface ImageHeaderParser {

  ImageHeaderParser$ImageType getTypeFromStream(InputStream is) throws IOException;

  ImageHeaderParser$ImageType getTypeFromBuffer(ByteBuffer buffer) throws IOException;

  int getOrientationFromStream(InputStream is, BufferPool pool)
      throws IOException;

  int getOrientationFromBuffer(ByteBuffer buffer, BufferPool pool)
      throws IOException;
}
