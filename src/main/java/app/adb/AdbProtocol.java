/*
 * ADB command words and message encoding. buildMessage lays out a 24-byte little-endian header of
 * six ints, followed by the payload.
 */
package app.adb;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ADB transport constants and message building.
 */
public final class AdbProtocol {
    public static final int CNXN = 0x4e584e43;
    public static final int AUTH = 0x48545541;
    public static final int OPEN = 0x4e45504f;
    public static final int OKAY = 0x59414b4f;
    public static final int WRTE = 0x45545257;
    public static final int CLSE = 0x45534c43;
    public static final int VERSION = 0x01000000;
    public static final int MAX_DATA = 256 * 1024;

    /** A message: header (command, args, length, byte sum, inverted command) and payload. */
    public static byte[] buildMessage(int command, byte[] payload, int arg0, int arg1) {
        // A null payload gives length 0 and sum 0, which yields a bare 24-byte header.
        int length = payload == null ? 0 : payload.length;
        int sum = 0;
        // The checksum sums the bytes as unsigned values, the same sum the read loop checks for
        // incoming packets.
        for (int i = 0; i < length; i++) sum += payload[i] & 0xFF;
        ByteBuffer buffer = ByteBuffer.allocate(24 + length).order(ByteOrder.LITTLE_ENDIAN);
        // The last header word is the bitwise inverse of the command; readers validate a packet by
        // checking command == ~magic.
        buffer.putInt(command).putInt(arg0).putInt(arg1).putInt(length).putInt(sum).putInt(~command);
        if (length > 0) buffer.put(payload);
        return buffer.array();
    }
}
