/*
 * Stand-in of the Bluetooth RFID reader vendor's SDK (package rid.ptdevice) for this project.
 * Written from the calls the app makes (BTManager, CommandHandler, ActivityMainRfid), not from the
 * vendor's code; only the members the app calls are provided.
 */
package rid.ptdevice;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * Splits the reader's byte stream into text records and reports each one to
 * {@link #onReceive(String, String)}.
 *
 * <p>Wire format: one record per line, {@code TYPE=DATA}, ended by CR, LF or CR LF (UTF-8 text).
 * The type is the text before the first '=', trimmed and upper-cased ("fdxb" gives "FDXB"); the
 * content is the rest of the line, trimmed. Empty lines, lines with no '=' and lines with an empty
 * type are skipped. Bytes may arrive in chunks of any size; a partial line is kept until its end
 * arrives. A line longer than {@value #MAX_LINE} bytes without an end is dropped.
 *
 * <p>Not thread-safe: feed one parser from one thread.
 */
public class TTFParser {

    private static final int MAX_LINE = 4096;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private byte[] line = new byte[128];
    private int lineLen;
    private boolean overflow;

    public TTFParser() {
    }

    /**
     * Feeds buf[off..off+len-1]. {@link #onReceive} is called, on this thread, once for every
     * record completed by these bytes, in order.
     */
    public void input(byte[] buf, int off, int len) {
        if (off < 0 || len < 0 || off + len > buf.length) {
            throw new IndexOutOfBoundsException("off=" + off + " len=" + len + " size=" + buf.length);
        }
        for (int i = off; i < off + len; i++) {
            byte b = buf[i];
            if (b == '\r' || b == '\n') {
                endLine();
            } else if (overflow) {
                // skipping the rest of an over-long line
            } else if (lineLen == MAX_LINE) {
                overflow = true;
                lineLen = 0;
            } else {
                if (lineLen == line.length) {
                    line = Arrays.copyOf(line, Math.min(line.length * 2, MAX_LINE));
                }
                line[lineLen++] = b;
            }
        }
    }

    private void endLine() {
        boolean skip = overflow;
        String text = new String(line, 0, lineLen, UTF8);
        lineLen = 0;
        overflow = false;
        if (skip) {
            return;
        }
        int eq = text.indexOf('=');
        if (eq < 0) {
            return;
        }
        String type = text.substring(0, eq).trim().toUpperCase(Locale.ROOT);
        if (type.isEmpty()) {
            return;
        }
        onReceive(type, text.substring(eq + 1).trim());
    }

    /**
     * Called once per complete record. The default does nothing; subclasses override it.
     *
     * @param type    record type, trimmed and upper-cased, e.g. "FDXB"
     * @param content record content, trimmed, e.g. "3930000000130000"
     */
    public void onReceive(String type, String content) {
    }
}
