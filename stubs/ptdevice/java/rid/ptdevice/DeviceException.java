/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

/** A reader error carrying a numeric error code (e.g. 512, 514, 522, 523, 528, 529, 544, 768). */
public class DeviceException extends Exception {

    private final int errorCode;

    public DeviceException(int code) {
        super("device error " + code);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
