/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/**
 * A 64-bit animal code read as 8 bytes. The code has the ISO 11784 layout and the id text is
 * formed as described in {@link ISO11784} (15 digits: country, then national id).
 */
public class ID64 extends Tag {

    private final long code;

    /**
     * The 8 bytes bytes[off..off+7], lowest byte first (the hex content "3930000000130000" gives
     * country 76, national 12345). Bytes past the end of the array count as 0.
     */
    public ID64(int[] bytes, int off) {
        this(ISO11784.codeFromBytes(bytes, off));
    }

    private ID64(long code) {
        this.code = code;
    }

    /** From a bit sequence made by {@link Assistant#createBits}; see ISO11784.codeFromBits. */
    public static ID64 parseFDX(boolean[] bits) {
        return new ID64(ISO11784.codeFromBits(bits, null));
    }

    @Override
    public String getId() {
        return ISO11784.formatId(code);
    }
}
