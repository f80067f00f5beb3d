/*
 * Groups three BigInteger values with a KeyIdentifier. equals and hashCode use only prime,
 * cofactor and order, so two instances that differ only in curve are equal; the XOR hash agrees
 * with that equality.
 */
package crypto.keys;

import cipher.Params;

import java.math.BigInteger;

public final class DomainParams implements Params {
   public final BigInteger cofactor;
   public final KeyIdentifier curve;
   public final BigInteger order;
   public final BigInteger prime;

   /**
    * Argument order differs from field order: prime, cofactor, order, then curve.
    */
   public DomainParams(BigInteger prime, BigInteger cofactor, BigInteger order, KeyIdentifier curve) {
      this.order = order;
      this.prime = prime;
      this.cofactor = cofactor;
      this.curve = curve;
   }

   @Override
   public final boolean equals(Object obj) {
      if (!(obj instanceof DomainParams)) {
         return false;
      } else {
         DomainParams other = (DomainParams)obj;
         if (other.prime.equals(this.prime) && other.cofactor.equals(this.cofactor)) {
            return other.order.equals(this.order);
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      return this.prime.hashCode() ^ this.cofactor.hashCode() ^ this.order.hashCode();
   }
}
