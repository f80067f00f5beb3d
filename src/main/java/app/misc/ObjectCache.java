package app.misc;

import com.bumptech.glide.manager.t_2;

/**
 * A cache without a size bound.
 */
public class ObjectCache extends t_2 {

    public ObjectCache() {
        super(Integer.MAX_VALUE);
    }
}
