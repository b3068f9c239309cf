/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/** An ISO 11784 HDX transponder; id text as described in {@link ISO11784}. */
public class HDX extends ISO11784 {

    private HDX() {
    }

    /** From the content of an "HDX=" record; forms accepted are listed in ISO11784.fromText. */
    public static HDX parseRaw(String content) {
        return fromText(new HDX(), content);
    }
}
