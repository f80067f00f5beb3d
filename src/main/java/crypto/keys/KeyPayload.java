/*
 * Bundles an ImmutableBytes payload, a version number and a byte array run through
 * ByteArrays.cloneBytes; checksum is final and the only constructor sets it to null.
 */
package crypto.keys;

import arrays.ByteArrays;
import cipher.Params;

public final class KeyPayload implements Params {
   public final byte[] checksum;
   public final byte[] data;
   public final ImmutableBytes payload;
   public final int version;

   public KeyPayload(ImmutableBytes payload, int version, byte[] bytes) {
      this.payload = payload;
      this.data = ByteArrays.cloneBytes(bytes);
      this.version = version;
      this.checksum = null;
   }
}
