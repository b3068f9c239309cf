/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

import java.util.Locale;

/**
 * An ISO 11784 animal code: a 64-bit value, bit 0 first (LSB first), with
 * bits 0-37 the national id, bits 38-47 the country code, bit 48 the data-block flag and bit 63
 * the animal flag, plus a 3-byte trailer.
 *
 * <p>The id text is the usual 15-digit electronic id: the country as 3 decimal digits followed by
 * the national id as 12 decimal digits, i.e. {@code String.format("%03d%012d", country, national)}
 * (country 76, national 12345 gives "076000000012345"). The flag bits are not part of the id.
 */
public class ISO11784 extends Tag {

    private long aid;
    private final int[] trailer = new int[3];
    /** When non-null, the id as received in a record, used instead of the formatted code. */
    String receivedId;

    public ISO11784() {
    }

    /** Sets the 64-bit code (LSB-first layout described above). */
    public void setAID(long aid) {
        this.aid = aid;
        this.receivedId = null;
    }

    /** The 3 trailer bytes; the array is live and may be written to. */
    public int[] getTrailer() {
        return trailer;
    }

    @Override
    public String getId() {
        return receivedId != null ? receivedId : formatId(aid);
    }

    /** "%03d%012d" of country (bits 38-47) and national id (bits 0-37), ASCII digits. */
    static String formatId(long code) {
        long national = code & ((1L << 38) - 1);
        long country = (code >>> 38) & 0x3FF;
        return String.format(Locale.ROOT, "%03d%012d", country, national);
    }

    /**
     * Fills tag from the content of a text record. Whitespace is ignored. Accepted forms:
     * <ul>
     * <li>15 decimal digits: already the id; used as is;</li>
     * <li>16 hex digits: the 8 code bytes, lowest byte first (country 76, national 12345 is
     * "3930000000130000"); they may be followed by up to 3 trailer bytes (at most 22 hex digits
     * in all).</li>
     * </ul>
     * Anything else is kept as received (trimmed) and becomes the id, so a tag is always returned.
     */
    static <T extends ISO11784> T fromText(T tag, String content) {
        String text = content == null ? "" : content.trim();
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        String s = sb.toString();
        if (s.length() == 15 && isDigits(s, 10)) {
            tag.receivedId = s;
        } else if (s.length() >= 16 && s.length() <= 22 && s.length() % 2 == 0 && isDigits(s, 16)) {
            int[] bytes = Assistant.hexStringToBytes(s);
            tag.setAID(Assistant.byteArrayToLong(bytes, 0, true));
            for (int i = 8; i < bytes.length; i++) {
                tag.getTrailer()[i - 8] = bytes[i];
            }
        } else {
            tag.receivedId = text;
        }
        return tag;
    }

    /** Fills tag from raw bytes: bytes 0-7 the code, lowest byte first; bytes 8-10 the trailer. */
    static <T extends ISO11784> T fromBytes(T tag, int[] data) {
        tag.setAID(codeFromBytes(data, 0));
        for (int i = 0; i < 3 && 8 + i < data.length; i++) {
            tag.getTrailer()[i] = data[8 + i] & 0xFF;
        }
        return tag;
    }

    /** Fills tag from a bit sequence made by {@link Assistant#createBits}; see codeFromBits. */
    static <T extends ISO11784> T fromBits(T tag, boolean[] bits) {
        tag.setAID(codeFromBits(bits, tag.getTrailer()));
        return tag;
    }

    /** Up to 8 bytes from off, lowest byte first; bytes past the end of the array count as 0. */
    static long codeFromBytes(int[] data, int off) {
        long code = 0;
        for (int i = 0; i < 8 && off + i < data.length; i++) {
            code |= (long) (data[off + i] & 0xFF) << (8 * i);
        }
        return code;
    }

    /**
     * The 64-bit code from a bit sequence (bit k of the code is taken LSB first).
     * <ul>
     * <li>If the sequence is at least 128 bits and starts with an FDX-B telegram (header of ten 0
     * bits and a 1, then 13 groups of 8 data bits each followed by a 1 control bit: 8 code bytes,
     * 2 CRC bytes, 3 trailer bytes), the code is the 8 code bytes and the trailer, when given, is
     * filled from the 3 trailer bytes. The CRC is not checked.</li>
     * <li>Otherwise the code is simply the first 64 bits (bit k of the code is element k; missing
     * bits count as 0).</li>
     * </ul>
     */
    static long codeFromBits(boolean[] bits, int[] trailer) {
        if (bits == null) {
            return 0;
        }
        if (isFdxTelegram(bits)) {
            long code = 0;
            for (int g = 0; g < 8; g++) {
                code |= (long) byteAt(bits, 11 + 9 * g) << (8 * g);
            }
            if (trailer != null) {
                for (int g = 0; g < 3; g++) {
                    trailer[g] = byteAt(bits, 11 + 9 * (10 + g));
                }
            }
            return code;
        }
        long code = 0;
        for (int k = 0; k < 64 && k < bits.length; k++) {
            if (bits[k]) {
                code |= 1L << k;
            }
        }
        return code;
    }

    private static boolean isFdxTelegram(boolean[] bits) {
        if (bits.length < 128) {
            return false;
        }
        for (int i = 0; i < 10; i++) {
            if (bits[i]) {
                return false;
            }
        }
        if (!bits[10]) {
            return false;
        }
        for (int g = 0; g < 13; g++) {
            if (!bits[11 + 9 * g + 8]) {
                return false;
            }
        }
        return true;
    }

    private static int byteAt(boolean[] bits, int pos) {
        int b = 0;
        for (int i = 0; i < 8; i++) {
            if (bits[pos + i]) {
                b |= 1 << i;
            }
        }
        return b;
    }

    private static boolean isDigits(String s, int radix) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0x7F || Character.digit(c, radix) < 0) {
                return false;
            }
        }
        return true;
    }
}
