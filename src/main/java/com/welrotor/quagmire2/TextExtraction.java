/*
 * Turns fetched HTML into plain text and writes it to a file.
 */
package com.welrotor.quagmire2;

import java.io.FileWriter;
import java.io.IOException;

public class TextExtraction {
  public static String extractTextFromHTML(String fileToString) {
    // The lazy pattern removes each tag up to its first closing bracket, but because the dot does
    // not match a newline, a tag split across lines is left in place.
    String[] split = fileToString.replaceAll("\\<.*?>", "").split("\n");
    StringBuilder sb = new StringBuilder();
    for (String string : split) {
      string = removePrecedingWhitespace(string);
      sb.append(string).append("\n");
    }
    String out = sb.toString();
    // One pass is not enough: in three newlines the first two become one, leaving two, so the loop
    // repeats until no blank line remains.
    while (out.contains("\n\n")) {
      out = out.replaceAll("\n\n", "\n");
    }
    // &amp; is decoded last, so "&amp;lt;" ends up as "&lt;" rather than "<".
    out = out.replaceAll("&lt;", "<");
    out = out.replaceAll("&gt;", ">");
    out = out.replaceAll("&apos;", "'");
    out = out.replaceAll("&quot;", "\"");
    out = out.replaceAll("&nbsp;", " ");
    out = out.replaceAll("&amp;", "&");
    return out;
  }

  public static String removePrecedingWhitespace(String theString) {
    while (theString.startsWith(" ") || theString.startsWith("\t")) {
      theString = theString.substring(1);
    }
    return theString;
  }

  public static void write(String filePath, String text) {

    FileWriter writer = null;
    try {

      // false truncates any existing file, so each call replaces the saved text.
      writer = new FileWriter(filePath, false);
      writer.append(text);
      writer.append("\n");
      writer.flush();
      writer.close();
    } catch (IOException e) {
      System.out.println(e.getMessage());
    } finally {
      try {
        if (writer != null) {
          writer.close();
        }
      } catch (IOException ex) {
        System.out.println(ex.getMessage());
      }
    }
  }
}
