/*
 * Contract for parsing a T from an Okio Source.
 */
package app.codec;

import okio.Source;

public interface StreamParser<T> {

    T parse(Source inputStream);

    Source getSource();
}
