/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/** A scanned barcode; its id is the barcode text as received. */
public class Barcode extends Tag {

    private final String text;

    public Barcode(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String getId() {
        return text;
    }
}
