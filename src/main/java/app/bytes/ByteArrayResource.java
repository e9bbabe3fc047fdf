/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length; recycling does
 * nothing, so the array stays usable.
 */
package app.bytes;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource<byte[]> {

    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        Objects.requireNonNull(bytes, "Bytes must not be null");
        this.bytes = bytes;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public byte[] get() {
        return bytes;
    }
}
