/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/** An FDX code read in the FDXM form; id text as described in {@link ISO11784}. */
public class FDXM extends ISO11784 {

    private FDXM() {
    }

    /** From the content of an "FDXM=" record; forms accepted are listed in ISO11784.fromText. */
    public static FDXM parseRaw(String content) {
        return fromText(new FDXM(), content);
    }

    /** From raw bytes: bytes 0-7 the code, lowest byte first; bytes 8-10 (if present) the trailer. */
    public static FDXM parseRaw(int[] data) {
        return fromBytes(new FDXM(), data);
    }

    /** From a bit sequence made by {@link Assistant#createBits}; see ISO11784.codeFromBits. */
    public static FDXM parseFDX(boolean[] bits) {
        return fromBits(new FDXM(), bits);
    }
}
