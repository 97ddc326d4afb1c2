import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.Scanner;
import org.junit.Test;

public class hsnapshotTest {
    @Test
    public void printsPageAfterScriptsWithScriptsStripped() throws Exception {
        Path dir = Files.createTempDirectory("hsnapshot");
        Files.write(dir.resolve("a.js"), "var made = 'made by script';".getBytes());
        Path page = dir.resolve("p.html");
        Files.write(page, ("<html><head><script src='a.js'></script><script type='text/javascript'>"
            + "window.onload = function() { document.getElementById('t').innerHTML = made;"
            + " setTimeout(function() { document.body.appendChild(document.createElement('hr')); }, 200); };"
            + "</script></head><body><p id='t'>x</p></body></html>").getBytes());
        PrintStream out = System.out;
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        System.setOut(new PrintStream(xml));
        try {
            hsnapshot.main(new String[] {page.toUri().toString()});
        } finally {
            System.setOut(out);
        }
        String s = xml.toString();
        assertTrue(s, s.contains("made by script") && s.contains("<hr"));
        assertFalse(s, s.contains("a.js") || s.contains("text/javascript") || s.contains("onload"));
    }

    @Test
    public void badUrlsPrintErrorAndExitWithOne() throws Exception {
        assertEquals("malformed url: nowhere", run("nowhere"));
        assertEquals("IO error", run("http://localhost:1/"));
    }

    private static String run(String url) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "hsnapshot", url).start();
        String err = new Scanner(p.getErrorStream()).useDelimiter("\\A").next();
        assertEquals(1, p.waitFor());
        return err.trim();
    }
}
