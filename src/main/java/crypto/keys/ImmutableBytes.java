/*
 * Copies the given array at construction, so later writes to the caller's array do not reach
 * bytes.
 */
package crypto.keys;

import cipher.Params;

public class ImmutableBytes implements Params {
   public final byte[] bytes;

   public ImmutableBytes(byte[] source) {
      int length = source.length;
      this.bytes = new byte[length];
      System.arraycopy(source, 0, this.bytes, 0, length);
   }
}
