/*
 * Mutable holder for key, IV and MAC bytes plus a round count.
 */
package crypto.keys;

import cipher.KeyMaterial;

public final class SecretState implements KeyMaterial {
   public byte[] ivBytes;
   public byte[] keyBytes;
   public byte[] macBytes;
   public int rounds;
}
