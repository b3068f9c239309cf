/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/**
 * Byte, hex, bit and CRC helpers. Byte arrays are int[] holding values 0..255 (only the low 8 bits
 * of each element are used).
 */
public final class Assistant {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Assistant() {
    }

    /**
     * Hex text to bytes, first pair first: "0A1B" gives {0x0A, 0x1B}. Whitespace is skipped; an odd
     * number of digits is read as if a leading '0' were present ("ABC" gives {0x0A, 0xBC}). Null
     * or empty text gives an empty array.
     *
     * @throws IllegalArgumentException if the text holds a character that is neither a hex digit
     *         nor whitespace
     */
    public static int[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new int[0];
        }
        StringBuilder digits = new StringBuilder(hex.length() + 1);
        for (int i = 0; i < hex.length(); i++) {
            char c = hex.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (Character.digit(c, 16) < 0 || c > 0x7F) {
                throw new IllegalArgumentException("not a hex string: \"" + hex + "\"");
            }
            digits.append(c);
        }
        if (digits.length() % 2 != 0) {
            digits.insert(0, '0');
        }
        int[] out = new int[digits.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (Character.digit(digits.charAt(2 * i), 16) << 4)
                    | Character.digit(digits.charAt(2 * i + 1), 16);
        }
        return out;
    }

    /** Bytes a[off..off+len-1] as upper-case hex, two digits per byte, no separators. */
    public static String toHexString(int[] a, int off, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            int b = a[i] & 0xFF;
            sb.append(HEX[b >> 4]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * The 8 bytes a[off..off+7] as a 64-bit value; with lsbFirst a[off] is the lowest byte,
     * otherwise the highest.
     */
    public static long byteArrayToLong(int[] a, int off, boolean lsbFirst) {
        return toUnsigned(a, off, 8, lsbFirst);
    }

    /**
     * The 4 bytes a[off..off+3] as an unsigned 32-bit value (0..0xFFFFFFFF); with lsbFirst a[off]
     * is the lowest byte, otherwise the highest.
     */
    public static long toUInt32(int[] a, int off, boolean lsbFirst) {
        return toUnsigned(a, off, 4, lsbFirst);
    }

    private static long toUnsigned(int[] a, int off, int n, boolean lsbFirst) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            int b = a[off + (lsbFirst ? n - 1 - i : i)] & 0xFF;
            v = (v << 8) | b;
        }
        return v;
    }

    /** Reverses the bit order inside each byte, in place: 0x01 becomes 0x80, 0x0F becomes 0xF0. */
    public static void reverseByteBits(int[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] = Integer.reverse(a[i] & 0xFF) >>> 24;
        }
    }

    /**
     * The nBytes*8 bits of a[off..off+nBytes-1] as a bit sequence, LSB first within each byte:
     * bit i is bit (i % 8) of byte a[off + i / 8]. So for 8 bytes, bit k of
     * byteArrayToLong(a, off, true) is element k of the result.
     */
    public static boolean[] createBits(int[] a, int off, int nBytes) {
        boolean[] bits = new boolean[nBytes * 8];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = ((a[off + i / 8] >> (i % 8)) & 1) != 0;
        }
        return bits;
    }

    /**
     * CRC-8 over a[off..off+len-1]: polynomial 0x31 (x^8+x^5+x^4+1), MSB first (not reflected),
     * starting value init, no final XOR. Returns 0..255. The polynomial is a plain choice of this
     * stand-in; the real reader firmware's polynomial is not known from the app.
     */
    public static int getCrc8(int init, int[] a, int off, int len) {
        int crc = init & 0xFF;
        for (int i = off; i < off + len; i++) {
            crc ^= a[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x31) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }
}
