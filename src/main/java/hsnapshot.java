/*
 * Loads the page at the URL given as the first argument, lets its background scripts run, then
 * empties each script element and prints the resulting DOM as XML to standard output.
 */
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.DomNodeList;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.net.MalformedURLException;

public class hsnapshot {
    public static void main(String[] args) {
        String url = args[0];
        int wait = 5000;
        WebClient webClient = new WebClient();
        // Script errors on the page are ignored, so a failing script does not abort the load.
        webClient.setThrowExceptionOnScriptError(false);

        HtmlPage page = null;
        try {
            page = webClient.getPage(url);
        } catch (MalformedURLException e) {
            System.err.println("malformed url: " + url);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("IO error");
            System.exit(1);
        }

        // Blocks for up to wait milliseconds (5000) so scripts can finish changing the DOM before
        // it is read.
        webClient.waitForBackgroundJavaScript(wait);

        // Strip script contents and sources so the snapshot stays static
        DomNodeList<HtmlElement> nodelist = page.getElementsByTagName("script");
        HtmlElement e;
        for (int i=0 ; i < nodelist.getLength() ; i++) {
            e = nodelist.get(i);
            e.removeAllChildren();
            e.removeAttribute("type");
            e.removeAttribute("src");
        }
        
        // Serializes the DOM as it stands after the script elements were emptied.
        String pageAsXml = page.asXml();
        System.out.print(pageAsXml);
        
        webClient.closeAllWindows();
    }
}
