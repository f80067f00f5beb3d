package app.async;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

/**
 * Holds the key pair and the shared credential helper.
 */
public abstract class CredentialKeys {
    public static KeyPair keyPair;

    /** Shared credential helper. */
    public static volatile CredentialHelper helper = new CredentialHelper();

    /** Returns the encoded SHA-256 digest of the public key. */
    public static String fingerprint(PublicKey publicKey) throws NoSuchAlgorithmException {
        g4.c base = g4.e_2.f;
        g4.e_2 encoding = base;
        if (encoding.b != null) encoding = base.g(encoding.a);
        // Hashes the key's standard encoded form, so equal public keys always give the same
        // fingerprint.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(publicKey.getEncoded());
        return encoding.c(digest.length, digest);
    }
}
