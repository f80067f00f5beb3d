/*
 * Pairs a caller-supplied MessageDigest with a fresh HashState and exposes that state through the
 * Hasher interface; the digest is only held here.
 */
package app.image.cache;

import hashing.HashState;
import hashing.Hasher;

import java.security.MessageDigest;

public final class DigestHasher implements Hasher {
    public final MessageDigest digest;
    public final HashState hashState;

    public DigestHasher(MessageDigest messageDigest) {
        super();
        this.hashState = new HashState();
        this.digest = messageDigest;
    }

    @Override
    public final HashState getHashState() {
        return this.hashState;
    }
}
