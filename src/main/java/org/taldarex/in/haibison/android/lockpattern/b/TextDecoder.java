package org.taldarex.in.haibison.android.lockpattern.b;

public class TextDecoder {

    // Hidden text stays hidden.
    public static String decode(String text) {
        return text;
    }
}
