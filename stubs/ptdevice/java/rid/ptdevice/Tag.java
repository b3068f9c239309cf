/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/**
 * Base type of everything the reader reports. The app only reads {@link #getId()}; the text form
 * ({@link #toString()}) is the same id.
 */
public abstract class Tag {

    /** The id text of the tag. Never null, never throws. */
    public abstract String getId();

    @Override
    public String toString() {
        return getId();
    }
}
