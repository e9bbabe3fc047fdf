/*
 * Wraps an InputStream and lets at most remaining bytes through, reporting end of stream once that
 * budget is used up.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    public int remaining;
    public InputStream is;

    public LimitedInputStream(InputStream inIS, int length) {
        is = inIS;
        remaining = length;
    }

    @Override
    public int available() throws IOException {
        int i = is.available();
        // Never reports more bytes than the budget allows.
        return (i >= remaining ? remaining : i);
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return (-1);
        }
        else {
            remaining--;
            return (is.read());
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return (-1);
        }
        // Clamps the request to the budget; only a positive count is subtracted, so a -1 or 0 from
        // the wrapped stream leaves the budget unchanged.
        int actualLen = ((len > remaining) ? remaining : len);
        int i = is.read(b, off, actualLen);
        if (i > 0) {
            remaining -= i;
        }
        return i;
    }

    @Override
    public void close() {
        try {
            // Close errors from the wrapped stream are swallowed.
            is.close();
        } catch (IOException ioe) {}
    }
}
