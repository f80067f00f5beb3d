/*
 * Static RSA helpers that encrypt and decrypt strings with either a private or a public key given
 * as Base64 text. Each method parses the key through parsePrivateKey or parsePublicKey and builds
 * a Cipher from the caller's transformation string. It then either runs one doFinal over the whole
 * input (keyType 1) or splits the input into fixed-size blocks and joins the output of each block.
 * Ciphertext is carried as Base64 without line breaks and plaintext as UTF-8. Every failure goes
 * to logError and the method returns null instead of throwing.
 */
package com.github.tvbox.osc.util.rsa;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncrypt {
    /**
     * Decrypts Base64 ciphertext with a PKCS#8 private key. The single-call path (keyType 1)
     * decodes the plaintext with the platform default charset; the chunked path uses UTF-8.
     */
    public static String privateDecrypt(String data, String privateKey, String padding, int keyType, boolean checkType) {
        try {
            // Flag 2 is Base64.NO_WRAP, the same encoding the encrypt methods produce.
            byte[] buf = Base64.decode(data.getBytes(), 2);
            Cipher cipher = Cipher.getInstance(padding);
            RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) parsePrivateKey(privateKey);
            cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);

            if (keyType == 1) {
                return new String(cipher.doFinal(buf));
            }

            // Each RSA ciphertext block is as long as the key modulus, and 128 bytes fits a
            // 1024-bit key. With checkType the size comes from the key: a 2048-bit modulus gives
            // 2048 / 8 = 256 bytes.
            int blockLength = 128;
            if(checkType) {
                blockLength = rsaPrivateKey.getModulus().bitLength() / 8;
            }

            int offset = 0;
            byte[] cache;
            int i = 0;

            int inputLen = buf.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // The offset is recomputed as i * blockLength, and the last block takes whatever
            // remains. For example, 512 bytes in 256-byte blocks decrypt at offsets 0 and 256, and
            // the loop ends at 512.
            while (inputLen - offset > 0) {
                if (inputLen - offset > blockLength) {
                    cache = cipher.doFinal(buf, offset, blockLength);
                } else {
                    cache = cipher.doFinal(buf, offset, inputLen - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * blockLength;
            }

            out.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            logError(e);
        }

        return null;
    }

    /**
     * Same block handling as privateDecrypt but with an X.509 public key, reversing
     * privateEncrypt.
     */
    public static String publicDecrypt(String data, String publicKey, String padding, int keyType, boolean checkType) {
        try {
            byte[] buf = Base64.decode(data.getBytes(), 2);
            Cipher cipher = Cipher.getInstance(padding);
            RSAPublicKey rsaPublicKey = (RSAPublicKey) parsePublicKey(publicKey);
            cipher.init(Cipher.DECRYPT_MODE, rsaPublicKey);

            if (keyType == 1) {
                return new String(cipher.doFinal(buf));
            }

            int blockLength = 128;
            if(checkType) {
                blockLength = rsaPublicKey.getModulus().bitLength() / 8;
            }

            int offset = 0;
            byte[] cache;
            int i = 0;

            int inputLen = buf.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while (inputLen - offset > 0) {
                if (inputLen - offset > blockLength) {
                    cache = cipher.doFinal(buf, offset, blockLength);
                } else {
                    cache = cipher.doFinal(buf, offset, inputLen - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * blockLength;
            }
            out.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            logError(e);
        }

        return null;
    }

    /**
     * Encrypts the UTF-8 bytes of data with a private key and returns Base64 without line breaks.
     */
    public static String privateEncrypt(String data, String privateKey, String padding, int keyType, boolean checkType) {
        try {
            byte[] buf = data.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance(padding);
            RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) parsePrivateKey(privateKey);
            cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);

            if (keyType == 1) {
                return Base64.encodeToString(cipher.doFinal(buf), Base64.NO_WRAP);
            }

            // PKCS#1 v1.5 padding takes 11 bytes of each block, so plaintext chunks are modulus
            // bytes minus 11: 117 for a 1024-bit key and 245 for 2048 bits. With a 2048-bit key,
            // 300 bytes become chunks of 245 and 55, each encrypted to 256 bytes, giving 512 bytes
            // before Base64.
            int blockLength = 117;
            if(checkType) {
                blockLength = (rsaPrivateKey.getModulus().bitLength() / 8) - 11;
            }

            int offset = 0;
            byte[] cache;
            int i = 0;

            int inputLen = buf.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Each chunk is a separate doFinal, so the result is a run of independent RSA blocks
            // that the decrypt methods split again by modulus length.
            while (inputLen - offset > 0) {
                if (inputLen - offset > blockLength) {
                    cache = cipher.doFinal(buf, offset, blockLength);
                } else {
                    cache = cipher.doFinal(buf, offset, inputLen - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * blockLength;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    /**
     * Public-key counterpart of privateEncrypt with the same chunk sizes; privateDecrypt reverses
     * it.
     */
    public static String publicEncrypt(String data, String publicKey, String padding, int keyType, boolean checkType) {
        try {
            byte[] buf = data.getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance(padding);
            RSAPublicKey rsaPublicKey = (RSAPublicKey) parsePublicKey(publicKey);
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

            if (keyType == 1) {
                return Base64.encodeToString(cipher.doFinal(buf), Base64.NO_WRAP);
            }

            int blockLength = 117;
            if(checkType) {
                blockLength = (rsaPublicKey.getModulus().bitLength() / 8) - 11;
            }

            int offset = 0;
            byte[] cache;
            int i = 0;

            int inputLen = buf.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while (inputLen - offset > 0) {
                if (inputLen - offset > blockLength) {
                    cache = cipher.doFinal(buf, offset, blockLength);
                } else {
                    cache = cipher.doFinal(buf, offset, inputLen - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * blockLength;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            logError(e);
        }

        return null;
    }

    /**
     * Decodes a Base64 PKCS#8 DER private key. A null input, an unknown algorithm or an invalid
     * spec is logged and yields null. Other exceptions, such as IllegalArgumentException from
     * malformed Base64, reach the caller.
     */
    public static PrivateKey parsePrivateKey(String privateKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey.getBytes(), 2));
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            logError(new Exception("无此算法"));
        } catch (InvalidKeySpecException e) {
            logError(new Exception("私钥非法"));
        } catch (NullPointerException e) {
            logError(new Exception("私钥数据为空"));
        }
        return null;
    }


    /**
     * Same as parsePrivateKey but for an X.509-encoded public key.
     */
    public static PublicKey parsePublicKey(String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey.getBytes(), 2));
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            logError(new Exception("无此算法"));
        } catch (InvalidKeySpecException e) {
            logError(new Exception("公钥非法"));
        } catch (NullPointerException e) {
            logError(new Exception("公钥数据为空"));
        }
        return null;
    }

    /**
     * Prints the stack trace and writes the exception text to the Android error log.
     */
    public static void logError(Exception e) {
        e.printStackTrace();
        Log.e("RSAEncrypt --> ", "RSAEncrypt --> " + e);
    }
}
