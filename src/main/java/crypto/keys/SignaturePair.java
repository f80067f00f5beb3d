/*
 * Holds r, s and an optional nonce. equals compares the nonce null-safely, so a null nonce matches
 * only another null, while r and s are compared directly; hashCode XORs the three hashes and uses
 * 0 for a missing nonce.
 */
package crypto.keys;

import cipher.Params;

import java.math.BigInteger;

public final class SignaturePair implements Params {
   public BigInteger nonce;
   public BigInteger r;
   public BigInteger s;

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof SignaturePair)) {
         return false;
      } else {
         SignaturePair other = (SignaturePair)obj;
         BigInteger nonce = this.nonce;
         if (nonce != null) {
            if (!nonce.equals(other.nonce)) {
               return false;
            }
         } else if (other.nonce != null) {
            return false;
         }

         return other.s.equals(this.s) && other.r.equals(this.r);
      }
   }

   @Override
   public final int hashCode() {
      BigInteger nonce = this.nonce;
      int hash = this.s.hashCode() ^ this.r.hashCode();
      return hash ^ (nonce != null ? nonce.hashCode() : 0);
   }
}
