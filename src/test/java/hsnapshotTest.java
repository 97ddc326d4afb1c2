/*
 * Tests the hsnapshot command-line entry point in two ways. One test calls main in-process with
 * System.out redirected and checks the printed page. The other launches a child JVM on the same
 * classpath and checks its stderr and exit status.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.Scanner;
import org.junit.Test;

public class hsnapshotTest {
    @Test
    public void printsPageAfterScriptsWithScriptsStripped() throws Exception {
        Path dir = Files.createTempDirectory("hsnapshot");
        Files.write(dir.resolve("a.js"), "var t = 'made';".getBytes());
        Path page = dir.resolve("p.html");
        // The body text exists only after onload runs, and the hr only 200 ms later, so the output
        // must reflect both.
        Files.write(page, ("<script src='a.js'></script><script type='text/javascript'>onload = function() {"
            + " document.body.innerHTML = t; setTimeout(function() {"
            + " document.body.appendChild(document.createElement('hr')); }, 200); };</script>").getBytes());
        PrintStream out = System.out;
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        System.setOut(new PrintStream(xml));
        try {
            hsnapshot.main(new String[] {page.toUri().toString()});
        } finally {
            // Restoring in finally keeps a throwing main from leaving stdout captured for later
            // tests.
            System.setOut(out);
        }
        String s = xml.toString();
        assertTrue(s, s.contains("made") && s.contains("<hr"));
        assertFalse(s, s.contains("a.js") || s.contains("text/javascript") || s.contains("onload"));
    }

    @Test
    public void badUrlsPrintErrorAndExitWithOne() throws Exception {
        assertEquals("malformed url: nowhere", run("nowhere"));
        // Port 1 is expected to refuse connections, which exercises the IO path rather than the
        // malformed-URL path.
        assertEquals("IO error", run("http://localhost:1/"));
    }

    private static String run(String url) throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), "hsnapshot", url).start();
        // With the "\A" delimiter, next() returns all of stderr as one token. Reading it before
        // waitFor keeps a full pipe from blocking the child.
        String err = new Scanner(p.getErrorStream()).useDelimiter("\\A").next();
        assertEquals(1, p.waitFor());
        return err.trim();
    }
}
