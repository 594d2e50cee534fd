package net.minecraft.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's utilities: the platform opener. */
public class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    /** Stand-in for the platform's file and link opener: it records and prints what it is asked to open. */
    public static class OS {
        public final List<String> opened = new ArrayList<>();

        public void openFile(File file) {
            openUri(file.toURI().toString());
        }

        public void openUri(String uri) {
            opened.add(uri);
            System.out.println("Open: " + uri);
        }
    }
}
