package app.adb;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The app's RSA-2048 ADB key, kept in two files, and its public key in adbd's format.
 */
public final class AdbKey {
    /** PKCS#1 v1.5 padding of a SHA-1 digest for a 2048-bit key: the token is the digest. */
    public static final byte[] signaturePadding;

    static {
        byte[] prefix = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
        signaturePadding = new byte[256 - 20];
        signaturePadding[0] = 0;
        signaturePadding[1] = 1;
        for (int i = 2; i < signaturePadding.length - prefix.length - 1; i++) signaturePadding[i] = (byte) 0xFF;
        signaturePadding[signaturePadding.length - prefix.length - 1] = 0;
        System.arraycopy(prefix, 0, signaturePadding, signaturePadding.length - prefix.length, prefix.length);
    }

    public final KeyPair keyPair;

    public AdbKey(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /** Reads file and file.pub, or makes and saves a new pair. */
    public static AdbKey load(File file) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        File pub = new File(file.getPath() + ".pub");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (file.exists() && pub.exists()) {
            return new AdbKey(new KeyPair(
                    factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(pub.toPath()))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(file.toPath())))));
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pair.getPrivate().getEncoded());
        }
        try (FileOutputStream out = new FileOutputStream(pub)) {
            out.write(pair.getPublic().getEncoded());
        }
        return new AdbKey(pair);
    }

    /** adbd's key format (word count, n0inv, n and R^2 mod n as little-endian words, e), Base64, a name, NUL. */
    public byte[] publicKeyBytes() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        int words = 2048 / 32;
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        BigInteger n = key.getModulus();
        BigInteger n0inv = n.remainder(r32).modInverse(r32).negate().mod(r32);
        BigInteger rr = BigInteger.ONE.shiftLeft(2048 * 2).mod(n);
        ByteBuffer buffer = ByteBuffer.allocate(4 * (3 + 2 * words)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(words).putInt(n0inv.intValue());
        for (int i = 0; i < words; i++) buffer.putInt(n.shiftRight(32 * i).remainder(r32).intValue());
        for (int i = 0; i < words; i++) buffer.putInt(rr.shiftRight(32 * i).remainder(r32).intValue());
        buffer.putInt(key.getPublicExponent().intValue());
        String text = Base64.encodeToString(buffer.array(), Base64.NO_WRAP) + " tvbox@tv\u0000";
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
