/*
 * Turns a string into one token per code point, each keeping its source text and a target that is
 * either that same text or its toneless pinyin, tagged by type. Callers share the one instance
 * from getInstance.
 */
package com.wellelor.lang;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into one token per character; Han characters get their pinyin (ASCII, no tones) from
 * the platform's ICU "Han-Latin" transliterator.
 */
public class PinyinConverter {

    private static PinyinConverter instance;

    /**
     * Han-Latin gives toned pinyin and Latin-ASCII then folds the tone marks, so a HAN character
     * such as 中 ends up as zhong.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public ArrayList<PinyinToken> getTokens(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        // Steps by code point, so a character outside the BMP, stored as a surrogate pair, becomes
        // one token rather than two halves.
        for (int i = 0; i < input.length(); ) {
            int c = input.codePointAt(i);
            i += Character.charCount(c);
            PinyinToken token = new PinyinToken();
            token.source = new String(Character.toChars(c));
            token.target = token.source;
            if (c < 0x80) {
                token.type = PinyinToken.LATIN;
            } else {
                token.type = PinyinToken.UNKNOWN;
                if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    // Spaces are removed from the result; a result that is empty or still
                    // non-ASCII leaves the token UNKNOWN with target equal to source.
                    String pinyin = transliterator.transliterate(token.source).replace(" ", "");
                    if (!pinyin.isEmpty() && pinyin.matches("\\p{ASCII}+")) {
                        token.type = PinyinToken.PINYIN;
                        token.target = pinyin;
                    }
                }
            }
            tokens.add(token);
        }
        return tokens;
    }

    public static class PinyinToken {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;
    }
}
