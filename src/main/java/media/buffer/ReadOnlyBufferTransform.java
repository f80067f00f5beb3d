/*
 * Either passes a Glide resource through unchanged or turns the GIF data in a GifDrawable resource
 * into a BytesResource. The constructor's mode picks the path: 0 is pass-through, as in IDENTITY,
 * and any other value reads the drawable's buffer. The Options argument is not read.
 */
package media.buffer;

import buffer.ArraySlice;
import buffer.BufferUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

public final class ReadOnlyBufferTransform implements BufferTransform {

    public static final ReadOnlyBufferTransform IDENTITY = new ReadOnlyBufferTransform(0);

    /**
     * 0 returns the input resource as it is; any other value extracts bytes.
     */
    public final int mode;

    public ReadOnlyBufferTransform(int mode) {
        this.mode = mode;
    }

    @Override
    public final Resource transform(Resource buffer, Options holder) {
        switch (this.mode) {
            case 0: {
                return buffer;
            }
            default: {
                // Requires the resource to hold a GifDrawable; anything else throws
                // ClassCastException.
                ByteBuffer readOnlyBuffer = ((GifDrawable) buffer.get()).getBuffer().asReadOnlyBuffer();
                AtomicReference sharedBuffer = BufferUtils.sharedBuffer;
                ArraySlice arrayWrapper;
                if (!readOnlyBuffer.isReadOnly() && readOnlyBuffer.hasArray()) {
                    // The backing array, its offset and the buffer's limit are kept in an
                    // ArraySlice for the size check below.
                    byte[] array = readOnlyBuffer.array();
                    int arrayOffset = readOnlyBuffer.arrayOffset();
                    int limit = readOnlyBuffer.limit();
                    arrayWrapper = new ArraySlice();
                    arrayWrapper.data = array;
                    arrayWrapper.offset = arrayOffset;
                    arrayWrapper.limit = limit;
                } else {
                    arrayWrapper = null;
                }
                // Use the backing array directly only when it covers exactly the whole buffer
                byte[] result;
                if (arrayWrapper != null && arrayWrapper.offset == 0 && arrayWrapper.limit == ((byte[]) arrayWrapper.data).length) {
                    result = readOnlyBuffer.array();
                } else {
                    // Copies from index 0 up to the limit, whatever the buffer's position. For
                    // example, a limit of 1024 gives a 1024-byte array.
                    ByteBuffer buf2 = readOnlyBuffer.asReadOnlyBuffer();
                    result = new byte[buf2.limit()];
                    ((Buffer) buf2).position(0);
                    buf2.get(result);
                }
                return new BytesResource(result);
            }
        }
    }
}
