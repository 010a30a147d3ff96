/*
 * Splits separator-delimited byte arrays into fields and converts fields or byte runs into ints
 * and strings. The int[] that parseInts returns has the shape splitByCounts takes as counts, and
 * the byte[][] results of split and splitByCounts are what parseInts and decodeStrings take.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class ByteUtils {

    /** All fields of bytes between the separators. */
    public static final byte[][] split(byte[] bytes, char sep) {
        int count = 1;
        for (int i = 0; i < bytes.length; i++) {
            // The separator is compared as a byte value, so a sep above 127 never matches. An
            // empty array has no separators and gives one empty field, and "1,22,3" gives 3
            // fields.
            if (bytes[i] == sep) {
                count++;
            }
        }
        return split(bytes, sep, count);
    }

    /** Exactly n fields; the last one keeps the rest, separators included. */
    public static final byte[][] split(byte[] bytes, char sep, int n) {
        byte[][] fields = new byte[n][];
        int start = 0;
        int field = 0;
        // The loop stops after n-1 separators so the last field keeps everything after them:
        // "a,b,c" with n 2 gives "a" and "b,c".
        for (int i = 0; i < bytes.length && field < n - 1; i++) {
            if (bytes[i] == sep) {
                fields[field++] = copy(bytes, start, i - start);
                start = i + 1;
            }
        }
        // Fewer than n-1 separators cannot fill n fields.
        if (field < n - 1) {
            throw new IllegalArgumentException("fields: " + (field + 1) + " < " + n);
        }
        // With n of 0 the array has no slot, and this store throws ArrayIndexOutOfBoundsException.
        fields[field] = copy(bytes, start, bytes.length - start);
        return fields;
    }

    public static final int[] parseInts(byte[][] fields) {
        int[] values = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Each field is decoded with the platform's default charset, and a non-numeric field
            // throws NumberFormatException.
            values[i] = Integer.parseInt(new String(fields[i]));
        }
        return values;
    }

    /** Consecutive parts of bytes with the given lengths. */
    public static final byte[][] splitByCounts(int[] counts, byte[] bytes) {
        byte[][] parts = new byte[counts.length][];
        int start = 0;
        for (int i = 0; i < counts.length; i++) {
            // Parts are taken back to back from index 0. Bytes past the sum of the counts are
            // ignored, and a sum larger than the array makes arraycopy throw.
            parts[i] = copy(bytes, start, counts[i]);
            start += counts[i];
        }
        return parts;
    }

    public static final String[] decodeStrings(byte[][] parts, String enc) throws UnsupportedEncodingException {
        String[] strings = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            strings[i] = new String(parts[i], enc);
        }
        return strings;
    }

    public static final void checkCount(byte[] bytes, int n) {
        // This is the same default-charset parse as parseInts, so a non-numeric field throws
        // NumberFormatException rather than the count error.
        if (Integer.parseInt(new String(bytes)) != n) {
            throw new IllegalArgumentException("count != " + n);
        }
    }

    private static byte[] copy(byte[] bytes, int start, int length) {
        byte[] part = new byte[length];
        System.arraycopy(bytes, start, part, 0, length);
        return part;
    }
}
