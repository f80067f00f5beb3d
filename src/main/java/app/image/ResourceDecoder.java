package app.image;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder {
    /**
     * canHandle answers before decode is tried; decode also takes the target width and height.
     */
    boolean canHandle(Object source, Options options) throws IOException;

    Resource decode(Object source, int width, int height, Options options) throws IOException;
}
