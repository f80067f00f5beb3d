/*
 * Pairs an encoded byte array, passed through ByteArrays.cloneBytes, with an integer encoding
 * type; equality needs both the type and the array contents to match.
 */
package crypto.keys;

import arrays.ByteArrays;

import java.util.Arrays;

public final class KeyIdentifier {
   public final byte[] encoded;
   public final int encodingType;

   public KeyIdentifier(byte[] encoded, int encodingType) {
      this.encoded = ByteArrays.cloneBytes(encoded);
      this.encodingType = encodingType;
   }

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof KeyIdentifier)) {
         return false;
      } else {
         KeyIdentifier other = (KeyIdentifier)obj;
         return other.encodingType != this.encodingType ? false : Arrays.equals(this.encoded, other.encoded);
      }
   }

   @Override
   public final int hashCode() {
      byte[] data = this.encoded;
      int hash;
      if (data == null) {
         hash = 0;
      } else {
         int index = data.length;
         hash = index + 1;

         while (--index >= 0) {
            // Bytes are folded from last to first: {1} with type 0 starts at 2, becomes 2*257 ^ 1
            // = 515, and then 515 ^ 0 = 515.
            hash = hash * 257 ^ data[index];
         }
      }

      return hash ^ this.encodingType;
   }
}
