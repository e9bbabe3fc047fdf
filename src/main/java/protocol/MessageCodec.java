package protocol;

import com.easysocket.interfaces.conn.IMessageProtocol;

import java.util.Arrays;

/**
 * Reader protocol of the chat link: each frame is JSON text followed by "$". A "$" inside a JSON
 * string or object does not end the frame.
 */
public class MessageCodec implements IMessageProtocol {

    @Override
    public int frameLength(byte[] data, int length) {
        int depth = 0;
        boolean inString = false;
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            if (inString) {
                if (b == '\\') {
                    i++;
                } else if (b == '"') {
                    inString = false;
                }
            } else if (b == '"') {
                inString = true;
            } else if (b == '{' || b == '[') {
                depth++;
            } else if (b == '}' || b == ']') {
                depth--;
            } else if (b == '$' && depth <= 0) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public byte[] body(byte[] data, int frameLength) {
        return Arrays.copyOf(data, frameLength - 1);
    }
}
