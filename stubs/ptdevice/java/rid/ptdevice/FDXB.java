/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/** An ISO 11784 FDX-B transponder; id text as described in {@link ISO11784}. */
public class FDXB extends ISO11784 {

    private FDXB() {
    }

    /** From the content of an "FDXB=" record; forms accepted are listed in ISO11784.fromText. */
    public static FDXB parseRaw(String content) {
        return fromText(new FDXB(), content);
    }

    /** From a bit sequence made by {@link Assistant#createBits}; see ISO11784.codeFromBits. */
    public static FDXB parseFDX(boolean[] bits) {
        return fromBits(new FDXB(), bits);
    }
}
