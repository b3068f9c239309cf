/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/** A record of a type the app does not handle; its id is the record data as received. */
public class UnknownTag extends Tag {

    private final String data;

    public UnknownTag(String type, String data) {
        this.data = data == null ? "" : data;
    }

    @Override
    public String getId() {
        return data;
    }
}
