/*
 * Parses PHP serialize text into org.json values. unserialize turns the string into UTF-8 bytes
 * and hands a Cursor to readValue, which reads one value by its type letter and calls itself for
 * array members. String lengths in this format are byte counts, which is why parsing works on
 * bytes and not characters. The Cursor holds the bytes and a single position shared by all nested
 * reads, and each malformed input ends in a JSONException carrying that position. A top-level
 * array with all-string keys comes back as is; any other top-level value is wrapped under
 * "__php__".
 */
package com.github.tvbox.osc.util;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PHP serialize 字符串反序列化，输出 JSON 兼容结构。
 */
public final class PhpUnserialize {

    /**
     * 将 PHP serialize 字符串反序列化为 JSONObject
     */
    public static JSONObject unserialize(String phpStr) throws JSONException {
        // Empty input is rejected before any parsing.
        if (phpStr.isEmpty()) {
            throw new JSONException("PhpUnserialize: empty input");
        }
        byte[] bytes = phpStr.getBytes(StandardCharsets.UTF_8);
        Cursor cursor = new Cursor(bytes);
        Object value = readValue(cursor);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        JSONObject result = new JSONObject();
        // For example i:5; yields {"__php__":5} and N; yields {"__php__":null}.
        result.put("__php__", value == null ? JSONObject.NULL : value);
        return result;
    }

    /**
     * 读取 PHP 值；返回 String / Long / Double / Boolean / JSONObject.NULL / JSONArray / JSONObject
     */
    public static Object readValue(Cursor cursor) throws JSONException {
        if (cursor.isEof()) {
            throw cursor.error("unexpected EOF");
        }
        // The type letter is only peeked here and then consumed by expect in each case, so the
        // cursor moves past it.
        byte marker = cursor.peek();
        switch (marker) {
            case 'N':
                cursor.expect('N');
                cursor.expect(';');
                return JSONObject.NULL;
            case 'b': {
                cursor.expect('b');
                cursor.expect(':');
                byte raw = cursor.readByte();
                cursor.expect(';');
                // Any byte other than '1' reads as false.
                return raw == '1' ? Boolean.TRUE : Boolean.FALSE;
            }
            case 'i': {
                cursor.expect('i');
                cursor.expect(':');
                // The number runs up to the ';', e.g. i:-42; gives Long -42; text that is not a
                // valid long throws.
                String numStr = cursor.readUntil((byte) ';');
                cursor.expect(';');
                try {
                    return Long.parseLong(numStr);
                } catch (NumberFormatException e) {
                    throw cursor.error("bad int: " + numStr);
                }
            }
            case 'd': {
                cursor.expect('d');
                cursor.expect(':');
                // Read up to ';' and parsed as a double, e.g. d:0.5; gives 0.5.
                String numStr = cursor.readUntil((byte) ';');
                cursor.expect(';');
                try {
                    return Double.parseDouble(numStr);
                } catch (NumberFormatException e) {
                    throw cursor.error("bad double: " + numStr);
                }
            }
            case 's': {
                cursor.expect('s');
                cursor.expect(':');
                // The declared length is a UTF-8 byte count, e.g. s:6:"中文"; reads six bytes that
                // decode to two characters.
                int length = readLength(cursor);
                cursor.expect(':');
                cursor.expect('"');
                byte[] bytes = cursor.readBytes(length);
                String result = new String(bytes, StandardCharsets.UTF_8);
                cursor.expect('"');
                cursor.expect(';');
                return result;
            }
            case 'a': {
                cursor.expect('a');
                cursor.expect(':');
                int count = readLength(cursor);
                cursor.expect(':');
                cursor.expect('{');
                // 每个元素至少包含键和值各 2 字节（如 "N;"）
                int remaining = cursor.data.length - cursor.position;
                // For example with 40 bytes left a count above 10 is rejected before the key and
                // value arrays are allocated.
                if (count > remaining / 4) {
                    throw cursor.error("array count " + count + " exceeds available data " + remaining);
                }

                Object[] keys = new Object[count];
                Object[] values = new Object[count];

                // Keys are read with readValue too, so a key may be of any type.
                boolean allStringKeys = true;
                for (int i = 0; i < count; i++) {
                    Object key = readValue(cursor);
                    Object val = readValue(cursor);
                    keys[i] = key;
                    values[i] = val;
                    if (!(key instanceof String)) {
                        allStringKeys = false;
                    }
                }
                cursor.expect('}');

                // An array whose keys are all strings becomes a JSONObject, and a later duplicate
                // key overwrites an earlier one; a:0:{} therefore gives an empty JSONObject.
                if (allStringKeys) {
                    JSONObject obj = new JSONObject();
                    for (int i = 0; i < count; i++) {
                        String k = (String) keys[i];
                        Object v = values[i];
                        obj.put(k, v != null ? v : JSONObject.NULL);
                    }
                    return obj;
                }

                // Otherwise keys are dropped and values kept in order, e.g.
                // a:2:{i:0;s:1:"x";i:1;s:1:"y";} becomes ["x","y"].
                JSONArray arr = new JSONArray();
                for (int i = 0; i < count; i++) {
                    Object v = values[i];
                    arr.put(v != null ? v : JSONObject.NULL);
                }
                return arr;
            }
            default:
                throw cursor.error("unsupported type marker: " + (char) (marker & 0xff));
        }
    }

    /**
     * 读取数字长度，直到下一个 ':' 为止
     */
    public static int readLength(Cursor cursor) throws JSONException {
        // The ':' is left unread for the caller's expect; negative or non-numeric lengths throw.
        String digits = cursor.readUntil((byte) ':');
        try {
            int length = Integer.parseInt(digits);
            if (length < 0) {
                throw cursor.error("negative length: " + digits);
            }
            return length;
        } catch (NumberFormatException e) {
            throw cursor.error("bad length: " + digits);
        }
    }

    /**
     * 内部游标
     */
    public static final class Cursor {
        /**
         * All nested reads of one parse share this array and position, and the position only moves
         * forward.
         */
        public final byte[] data;
        public int position;

        public Cursor(byte[] data) {
            this.data = data;
            this.position = 0;
        }

        boolean isEof() {
            return position >= data.length;
        }

        byte peek() throws JSONException {
            if (isEof()) throw error("peek past end");
            return data[position];
        }

        byte readByte() throws JSONException {
            if (isEof()) throw error("read past end");
            return data[position++];
        }

        byte[] readBytes(int n) throws JSONException {
            // Comparing with the bytes remaining instead of position + n keeps a very large n from
            // overflowing int.
            if (n > data.length - position) {
                throw error("readBytes overflow: need " + n + " from " + position + ", have " + (data.length - position));
            }
            byte[] result = new byte[n];
            System.arraycopy(data, position, result, 0, n);
            position += n;
            return result;
        }

        /**
         * Stops at the delimiter without consuming it, so the caller checks it with expect;
         * reaching the end first throws.
         */
        public final String readUntil(byte delimiter) throws JSONException {
            int start = position;
            while (position < data.length && data[position] != delimiter) {
                position++;
            }
            if (position >= data.length) {
                throw error("readUntil '" + (char) (delimiter & 0xff) + "' missing");
            }
            return new String(data, start, position - start, StandardCharsets.UTF_8);
        }

        /**
         * One byte is consumed even on a mismatch, so the error reports the offending byte at
         * position - 1.
         */
        public final void expect(char expected) throws JSONException {
            if (isEof()) {
                throw error("expect '" + expected + "' but EOF");
            }
            byte got = data[position++];
            int expectedByte = expected & 0xff;
            int gotByte = got & 0xff;
            if (gotByte != expectedByte) {
                throw error("expect '" + expected + "' but got '" + (char) gotByte + "' at " + (position - 1));
            }
        }

        /**
         * Only builds the exception, tagged with the current position; callers throw it
         * themselves.
         */
        public final JSONException error(String message) {
            return new JSONException("PhpUnserialize @" + position + ": " + message);
        }
    }
}
