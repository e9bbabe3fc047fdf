/*
 * Exercises the byte and character stream helpers together and separately. The tests cover a byte
 * resource read through a length limit into a peeking reader, the limit alone under bulk and
 * single-byte reads, and look-ahead deep into a long text.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.bytes.ByteArrayResource;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/** ByteArrayResource holds bytes, LimitedInputStream stops at its limit, PeekableReader looks ahead without consuming. */
public class ByteStreamsTest {

    @Test(timeout = 5000)
    public void resourceBytesReadThroughLimitAndPeek() throws IOException {
        ByteArrayResource resource = new ByteArrayResource("ab\r\ncd\nrest".getBytes(StandardCharsets.UTF_8));
        // "ab\r\ncd\nrest" is 11 bytes. The limit of 7 keeps "ab\r\ncd\n" and cuts off "rest".
        assertEquals(11, resource.getSize());
        PeekableReader reader = new PeekableReader(new InputStreamReader(
                new LimitedInputStream(new ByteArrayInputStream(resource.get()), 7), StandardCharsets.UTF_8));
        assertEquals('a', reader.peek(0));
        assertEquals('b', reader.peek(1));
        // readLine ends at \r\n and consumes both characters, so the next read gives 'c'.
        assertEquals("ab", reader.readLine());
        assertEquals('c', reader.read());
        assertEquals("d", reader.readLine());
        // null because the limit ends the stream before "rest".
        assertNull(reader.readLine());
    }

    @Test(timeout = 5000)
    public void limitEndsBulkAndSingleReads() throws IOException {
        InputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}), 3);
        // available reports the limit of 3 rather than the 5 bytes underneath.
        assertEquals(3, in.available());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[2];
        // With a 2-byte buffer the reads return 2, then 1, then -1, so the limit holds for a read
        // that would cross it.
        for (int n; (n = in.read(buf, 0, buf.length)) != -1; )
            out.write(buf, 0, n);
        assertEquals(3, out.size());
        assertEquals(-1, in.read());
    }

    @Test
    public void peekScansAheadAcrossBufferRefills() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40000; i++)
            text.append((char) ('a' + i % 26));
        PeekableReader reader = new PeekableReader(new StringReader(text + "12;z"));
        char[] chunk = new char[1000];
        int total = 0;
        // read may return fewer chars than asked for, so the loop adds up what it got until
        // exactly 39990 are consumed. That leaves 10 letters before "12;z".
        while (total < 39990)
            total += reader.read(chunk, 0, Math.min(chunk.length, 39990 - total));
        assertEquals(text.charAt(39990), reader.peek(0));
        // Ten letters remain, so offset 10 lands on '1' without consuming anything.
        assertEquals('1', reader.peek(10));
        assertEquals(text.substring(39990), reader.readWhileIn("abcdefghijklmnopqrstuvwxyz"));
        // readUntil leaves the ';' unread, as the next read shows.
        assertEquals("12", reader.readUntil(';'));
        assertEquals(';', reader.read());
        assertEquals('z', reader.read());
        assertEquals(-1, reader.peek(0));
    }
}
