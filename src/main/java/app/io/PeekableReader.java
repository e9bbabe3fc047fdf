/*
 * Buffers chars from a wrapped Reader in a circular array so callers can look ahead before
 * consuming. head indexes the oldest unread char and count says how many follow it. peek fills the
 * ring from the reader until the wanted offset is buffered, and the read methods consume from
 * head. The scanning helpers are built from peek(0) and read().
 */
package app.io;

import java.io.IOException;
import java.io.Reader;

public class PeekableReader extends Reader {

    public Reader r;

    /**
     * Holds 16384 chars when the JVM reports more than 1,000,000 free bytes, else 128; even with
     * 128 slots, look-ahead offsets 0 to 127 still fit.
     */
    public char[] buf = new char[Runtime.getRuntime().freeMemory() > 1000000 ? 0x4000 : 0x80];

    public int head = 0;
    public int count = 0;

    public PeekableReader(Reader r) { this.r = r; }

    public void skipChars(String chars) throws IOException {
        while (peek(0) != -1 && chars.indexOf((char)peek(0)) != -1) read();
    }

    //supports only up to 127 max peek, else throws runtime
    public int peek(int offset) throws IOException {
        if (offset > 127) {
            throw new RuntimeException("peek > 127 not supported!");
        }
        while (offset >= count) {
            int writeHead = (head + count) % buf.length;

            // Reads only into the contiguous free run: with 128 slots, head 120 and count 5,
            // writeHead is 125 and at most 3 chars are read before wrapping.
            int maxToRead = Math.min(buf.length - writeHead, buf.length - count);
            int numRead = r.read(buf, writeHead, maxToRead);
            if (numRead != -1) {
                count += numRead;
            }
            else {
                return -1;
            }
        }
        return buf[(head + offset) % buf.length];
    }

    public String readLine() throws IOException {
        if (peek(0) == -1) {
            return null;
        }

        String line = readUntilAnyOf("\r\n");
        // Consumes the terminator: a \r\n pair counts as one line break, and a lone \r or \n
        // counts as one as well.
        if (read() == '\r' && peek(0) == '\n') {
            read();
        }
        return line;
    }

    public String readUntil(char delim) throws IOException {
        StringBuffer result = new StringBuffer();
        while (peek(0) != -1 && peek(0) != delim) {
            result.append((char)read());
        }
        return result.toString();
    }

    public String readUntilAnyOf(String delims) throws IOException {
        StringBuffer result = new StringBuffer();
        while (peek(0) != -1 && delims.indexOf((char)peek(0)) == -1) {
            result.append((char)read());
        }
        return result.toString();
    }

    public String readWhileIn(String chars) throws IOException {
        StringBuffer result = new StringBuffer();
        while (peek(0) != -1 && chars.indexOf((char)peek(0)) != -1) {
            result.append((char)read());
        }
        return result.toString();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        if (count == 0 && peek(0) == -1) return -1;
        if (len > count) len = count;
        // Copies only up to the array end, so a call can return fewer than len chars even when
        // more are buffered.
        if (len > buf.length - head) len = buf.length - head;
        System.arraycopy(buf, head, cbuf, off, len);
        count -= len;
        head = head + len;
        if (head >= this.buf.length) head = head - buf.length;
        return len;
    }

    @Override
    public int read() throws IOException {
        int ret = peek(0);
        if (ret != -1) {
            head++;
            if (head == this.buf.length) head = 0;
            count--;
        }
        return ret;
    }

    @Override
    public void close() throws IOException {
        r.close();
    }
}
