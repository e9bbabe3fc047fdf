/*
 * Contract for transcoding into an output Okio Buffer, given an allocator and a temp buffer.
 */
package app.codec;

import alloc.Allocator;
import okio.Buffer;

public interface Transcoder {
    void transcode(Allocator allocator, Buffer output, Buffer temp);
}
