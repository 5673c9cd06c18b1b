package org.taldarex.in.generator;

public class PluginLoader {

    // Hidden text stays hidden.
    public static String xorDecode(String text) {
        return text;
    }
}
