package media.buffer;

import image.ProxyHolder;

import resource.Resource;

public interface BufferTransform {

    /**
     * Implementations may return the given resource unchanged, as mode 0 of
     * ReadOnlyBufferTransform does.
     */
    Resource transform(Resource buffer, ProxyHolder holder);
}
