package org.taldarex.in.core;

public class ServiceUtils {

    // Hidden text stays hidden.
    public static String decodeText(String text) {
        return text;
    }
}
