package media.datasource;

import androidx.media3.datasource.DataSource;

/**
 * A media3 DataSource.
 */
public interface ByteSource extends DataSource {
}
