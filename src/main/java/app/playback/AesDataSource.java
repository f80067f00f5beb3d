/*
 * Wraps another DataSource and decrypts its bytes with AES in CBC mode, using a key and IV fixed
 * at construction. open builds a new Cipher on each call, wraps upstream in a
 * DataSourceInputStream and a CipherInputStream, and opens upstream. read then pulls decrypted
 * bytes through that stream until close drops it and closes upstream. The URI and response headers
 * come straight from upstream.
 */
package app.playback;

import android.net.Uri;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

/**
 * Data source that AES/CBC-decrypts the upstream stream while reading.
 */
public final class AesDataSource implements DataSource {

    public final byte[] key;
    public final byte[] iv;
    public final DataSource upstream;
    /** Decrypting reader over {@code upstream}, or {@code null} before open / after close. */
    public CipherInputStream cipherStream;

    public AesDataSource(DataSource upstream, byte[] key, byte[] iv) {
        this.upstream = upstream;
        this.key = key;
        this.iv = iv;
    }

    @Override
    public void addTransferListener(TransferListener listener) {
        // getClass() throws NullPointerException for a null listener before the listener reaches
        // upstream.
        listener.getClass();
        upstream.addTransferListener(listener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        Cipher cipher;
        try {
            // Failures to get or initialize the cipher, such as a key length that AES rejects, are
            // rethrown unchecked rather than as IOException.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
        SecretKeySpec key = new SecretKeySpec(this.key, "AES");
        IvParameterSpec iv = new IvParameterSpec(this.iv);
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        DataSourceInputStream dataSource = new DataSourceInputStream(upstream, dataSpec);
        cipherStream = new CipherInputStream(dataSource, cipher);

        // open the upstream before reading
        dataSource.open();

        // -1 is media3's unset length, so callers keep reading until read reports end of input.
        return -1L;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        cipherStream.getClass();
        int read = cipherStream.read(buffer, offset, readLength);
        // Any negative count becomes -1, media3's end-of-input value.
        return read < 0 ? -1 : read;
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        // Only a source that was opened closes upstream; a second close call does nothing.
        if (cipherStream != null) {
            cipherStream = null;
            upstream.close();
        }
    }
}
