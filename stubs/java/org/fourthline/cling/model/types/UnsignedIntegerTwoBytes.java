package org.fourthline.cling.model.types;

/**
 * Stand-in for cling's UnsignedIntegerTwoBytes (org.fourthline.cling, not served here): a UPnP
 * ui2 value, 0 to 65535, as the renderer's volume (RenderingControl) carries it.
 */
public final class UnsignedIntegerTwoBytes {

    private final Long value;

    public UnsignedIntegerTwoBytes(long value) {
        if (value < 0 || value > 0xFFFFL) {
            throw new NumberFormatException("Value must be between 0 and 65535: " + value);
        }
        this.value = value;
    }

    public Long getValue() {
        return value;
    }
}
