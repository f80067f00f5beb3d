package media.datasource;

import androidx.media3.datasource.DataSource;

/**
 * A media3 DataSource.Factory whose sources are made by createSource().
 */
public interface SourceFactory extends DataSource.Factory {

    ByteSource createSource();

    @Override
    default DataSource createDataSource() {
        return createSource();
    }
}
