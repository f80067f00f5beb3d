/*
 * Reads a picture metadata block: a picture type, length-prefixed MIME type and description
 * strings, four dimension and color ints, then length-prefixed picture bytes. Equality and hashing
 * cover every field including the bytes, while writeTo emits only the picture type and data. The
 * frame wraps no other format or raw bytes.
 */
package app.metadata;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.github.tvbox.osc.ui.adapter.FileNames;

import app.media.Format;
import app.media.MetadataEntry;
import app.media.MimeTypeUtil;
import app.media.NameNormalizer;

import app.parser.NetworkState;

public final class PictureFrame implements MetadataEntry {

  public static PictureFrame parse(NetworkState input) {
    // Field order is fixed, and each string is preceded by its own length int.
    int pictureType = input.readInt();
    // The MIME type is read as ASCII and normalized; the description is read as UTF-8.
    String mimeType = MimeTypeUtil.normalize(input.readString(StandardCharsets.US_ASCII, input.readInt()));
    String description = input.readString(StandardCharsets.UTF_8, input.readInt());
    int width = input.readInt();
    int height = input.readInt();
    int depth = input.readInt();
    int colors = input.readInt();
    int length = input.readInt();
    byte[] pictureData = readPictureData(input, length);
    return new PictureFrame(pictureType, mimeType, description, width, height, depth, colors, pictureData);
  }

  private static byte[] readPictureData(NetworkState input, int length) {
    if (length < 0) {
      throw new IllegalArgumentException("Invalid picture data length: " + length);
    }
    // The buffer starts at no more than 8192 bytes and doubles as data arrives, capped at length,
    // so a large declared length is not allocated before its bytes are read. Example: length 20000
    // reads 8192, grows to 16384, then to 20000 and stops; length 0 returns an empty array.
    byte[] buffer = new byte[Math.min(length, 8192)];
    int read = 0;
    while (read < length) {
      if (read == buffer.length) {
        // Doubling in long arithmetic keeps it from overflowing before the cap to length is
        // applied.
        buffer = Arrays.copyOf(buffer, (int) Math.min((long) buffer.length * 2, length));
      }
      int count = buffer.length - read;
      // Each read asks for the whole free tail of the buffer, so read equals the buffer length
      // before the next growth.
      input.readBytes(buffer, read, count);
      read += count;
    }
    return buffer;
  }

  public final int pictureType;
  public final String mimeType;

  public final String description;
  public final int width;
  public final int height;
  public final int colorDepth;
  public final int colorCount;

  public final byte[] data;

  public PictureFrame(int pictureType, String mimeType, String description, int width, int height, int depth, int colors, byte[] data) {
    this.pictureType = pictureType;
    this.mimeType = mimeType;
    this.description = description;
    this.width = width;
    this.height = height;
    this.colorDepth = depth;
    this.colorCount = colors;
    this.data = data;
  }

  @Override
  public void writeTo(NameNormalizer out) {
    out.writeEntry(pictureType, data);
  }

  @Override
  public Format getMetadata() {
    // No wrapped format or raw bytes; both accessors return null.
    return null;
  }

  @Override
  public byte[] getWrappedMetadataBytes() {
    return null;
  }

  @Override
  public String toString() {
    return "Picture: mimeType=" + mimeType + ", description=" + description;
  }

  @Override
  public int hashCode() {
    int result = ((((FileNames.combineHash(FileNames.combineHash((527 + pictureType) * 31, 31, mimeType),
        31, description) + width) * 31 + height) * 31 + colorDepth) * 31 + colorCount) * 31;
    // Content hash of the bytes, matching the Arrays.equals check in equals.
    return Arrays.hashCode(data) + result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || PictureFrame.class != obj.getClass()) {
      return false;
    }

    PictureFrame other = (PictureFrame) obj;
    return pictureType == other.pictureType &&
      mimeType.equals(other.mimeType) &&
      description.equals(other.description) &&
      width == other.width &&
      height == other.height &&
      colorDepth == other.colorDepth &&
      colorCount == other.colorCount &&
      Arrays.equals(data, other.data);
  }

}
