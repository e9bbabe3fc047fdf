/*
 * Contract for a sized byte source read as ints in a chosen byte order.
 */
package app.codec;

import java.nio.ByteOrder;

public interface OrderedByteSource {

    int length();

    int readInt(byte[] cachedBytes, ByteOrder order);
}
