// Stand-in for the browser's applet host (a web browser with a Java plug-in), which no registry
// serves for this Java: it reads a page's applet tag and params, starts the applet in a Frame, and
// prints showDocument / showStatus calls where a browser would act on them.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext {
    Applet applet;
    URL page;
    Hashtable params = new Hashtable();

    public static void main(String[] args) throws Exception {
	open(args[0]);
    }

    static String attr(String tag, String name) {
	Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(tag);
	if (!m.find()) return null;
	return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    /**
     * Opens the page's applet in a Frame of its size, calls init() then start(), and returns it.
     */
    public static Applet open(String path) throws Exception {
	File f = new File(path);
	String html = new String(Files.readAllBytes(f.toPath()), "UTF-8");
	Matcher m = Pattern.compile("(?is)<applet\\b[^>]*>").matcher(html);
	if (!m.find()) throw new Exception("no applet tag in " + path);
	String tag = m.group();
	AppletViewer v = new AppletViewer();
	v.page = f.getAbsoluteFile().toURI().toURL();
	Matcher p = Pattern.compile("(?is)<param\\b[^>]*>").matcher(html.substring(m.end()));
	while (p.find()) v.params.put(attr(p.group(), "name").toLowerCase(), attr(p.group(), "value"));
	v.applet = (Applet)Class.forName(attr(tag, "code").replaceAll("\\.class$", "")).getDeclaredConstructor().newInstance();
	v.applet.setStub(v);
	Frame frame = new Frame(f.getName());
	frame.add(v.applet);
	frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) { System.exit(0); }
	});
	v.applet.init();
	frame.setSize(Integer.parseInt(attr(tag, "width")), Integer.parseInt(attr(tag, "height")));
	frame.setVisible(true);
	v.applet.start();
	return v.applet;
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() {
	try { return new URL(page, "."); } catch (Exception e) { return page; }
    }
    public String getParameter(String name) { return (String)params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    /**
     * Any name gives null here, whereas a browser returns the page's applet of that name.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration getApplets() { Vector v = new Vector(); v.addElement(applet); return v.elements(); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * A browser would load the URL into the target window; here the URL and target are only
     * printed, which is what Pages.choose captures.
     */
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) { System.out.println("showStatus " + status); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return new Vector().iterator(); }
}
