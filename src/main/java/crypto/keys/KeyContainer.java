/*
 * Mutable holder pairing a byte array with a nested Params; both start null.
 */
package crypto.keys;

import cipher.Params;

public final class KeyContainer implements Params {
   public byte[] data;
   public Params inner;
}
