/*
 * Maps image types to switch case numbers by enum ordinal: WEBP gives 1, WEBP_A 2, ANIMATED_WEBP
 * 3, and every other type stays 0.
 */
package app.image;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

public abstract class ImageTypeMap {
  public static final int[] $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType = new int[ImageType.values().length];

  static {
    // Each entry has its own try, so a constant missing from the runtime enum skips only that
    // entry.
    try {
      $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageType.WEBP.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageType.WEBP_A.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageType.ANIMATED_WEBP.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
  }

}
