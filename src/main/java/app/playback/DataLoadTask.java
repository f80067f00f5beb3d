/*
 * A media3 chunk that reads its whole DataSpec into memory and exposes the bytes as result once a
 * load finishes without cancellation. cancelLoad may run on another thread, so the volatile flag
 * is checked before each read.
 */
package app.playback;

import androidx.media3.common.Format;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.chunk.Chunk;

import java.io.IOException;
import java.util.Arrays;

public final class DataLoadTask extends Chunk {

    public byte[] buffer;

    public byte[] result;

    public volatile boolean cancelled;

    @Override
    public void cancelLoad() {
        cancelled = true;
    }

    @Override
    public void load() throws IOException {
        try {
            dataSource.open(dataSpec);
            // read the whole stream, growing the buffer in 16384-byte steps
            int nread = 0;
            int writeOffset = 0;
            while (nread != -1 && !cancelled) {
                // Room for a full 16384-byte read is ensured before each read. For 20000 bytes:
                // grow to 16384 and read 16384; grow to 32768 and read 3616; grow to 49152 and get
                // -1; result is the first 20000 bytes.
                if (buffer.length < writeOffset + 16384) {
                    buffer = Arrays.copyOf(buffer, buffer.length + 16384);
                }
                nread = dataSource.read(buffer, writeOffset, 16384);
                if (nread != -1) {
                    writeOffset += nread;
                }
            }
            // A cancelled load does not set result.
            if (!cancelled) {
                result = Arrays.copyOf(buffer, writeOffset);
            }
        } finally {
            DataSourceUtil.closeQuietly(dataSource);
        }
    }

    public DataLoadTask(DataSource dataSource, DataSpec dataSpec, int n, Format format, int n2, Object object, long l, long l2, String string) {
         super(dataSource, dataSpec, n, format, n2, object, l, l2);
         buffer = new byte[0];
    }
}
