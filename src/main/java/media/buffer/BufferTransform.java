/*
 * Interface for a step that turns one Glide resource into another.
 */
package media.buffer;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

public interface BufferTransform {

    Resource transform(Resource buffer, Options holder);
}
