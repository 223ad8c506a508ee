/*
 * Checks two helpers on plain strings without Android: the full regex a Source builds from its
 * list of extensions, and the text extracted from an HTML fragment.
 */
package com.welrotor.quagmire2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RulesTest {

    @Test
    public void fullRegexFindsLinksWithAnyListedExtension() {
        Source src = new Source();
        src.setRegex("jpg png");
        Matcher matcher = Pattern.compile(src.getFullRegex()).matcher(
            "<img src=\"http://a.test/x/one.jpg\"> <a href='https://b.test/two_2.png'>"
                + " http://a.test/three.gif http://a.test:8080/four.jpg");
        List<String> found = new ArrayList<>();
        while (matcher.find()) {
            found.add(matcher.group());
        }
        // With "jpg png" listed, three.gif is left out because its extension is not listed.
        // four.jpg is also left out, and its URL differs from the matched ones only by its port.
        assertEquals(List.of("http://a.test/x/one.jpg", "https://b.test/two_2.png"), found);
    }

    @Test
    public void textExtractionDropsTagsIndentsAndBlankLinesAndDecodesEntities() {
        // Tags go, the indent before Tom and the tab before &lt; go, and the three newlines shrink
        // to one. Each entity is decoded, with &nbsp; becoming a plain space.
        assertEquals("\nTom & Jerry\n<3> \"'\n",
            TextExtraction.extractTextFromHTML(
                "<p>\n   <b>Tom</b> &amp; Jerry\n\n\n\t&lt;3&gt;&nbsp;&quot;&apos;</p>"));
    }
}
