/*
 * Stand-in for the maker's own HTTP helper library, which no registry serves: the three calls
 * ProcessorThread makes, done with the JDK's HTTP client.
 */
package com.welrotor.eden;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class HTTPUtils {

    /** The body of the page at the URL, read as UTF-8. */
    public static String httpToString(String pageURL) throws IOException {
        try (InputStream in = new URL(pageURL).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** True when a file of that name is already in the folder. */
    public static boolean checkFileExistence(String theDir, String fileName) {
        return new File(theDir, fileName).exists();
    }

    /** Downloads the URL into the folder under the given name; a failed download throws. */
    public static boolean acquireFile(String theUrl, String theDir, String fileName) throws IOException {
        try (InputStream in = new URL(theUrl).openStream()) {
            Files.copy(in, new File(theDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return true;
    }
}
