package app.misc;

import com.bumptech.glide.manager.t_2;

/**
 * A least-recently-used cache of a fixed size.
 */
public class SizedCache extends t_2 {

    public SizedCache(int maxSize) {
        super(maxSize);
    }
}
