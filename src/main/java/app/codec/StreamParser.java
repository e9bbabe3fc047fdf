package app.codec;

import source.Source;

public interface StreamParser<T> {

    T parse(Source inputStream);

    Source getSource();
}
