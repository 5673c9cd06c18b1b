package org.taldarex.in.haibison.android.lockpattern.b;

public class i {

    // Hidden text stays hidden.
    public static String a(String text) {
        return text;
    }
}
