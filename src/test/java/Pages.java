import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * Starts site/index.html through AppletViewer, with extra param tags that override the page's, and
 * sends MouseEvents to its canvas on the event thread.
 */
class Pages {
    static Frame last;

    static VertexApplet open(String params) throws Exception {
	String html = new String(Files.readAllBytes(new File("site/index.html").toPath()), "UTF-8");
	// The data name becomes an absolute file URI, so the temporary page still finds it. The extra
	// params come after the page's, and since later puts replace earlier ones, they win.
	html = html.replace("topology.txt", new File("site/topology.txt").toURI().toString()).replace("</applet>", params + "</applet>");
	File f = File.createTempFile("page", ".html");
	f.deleteOnExit();
	Files.write(f.toPath(), html.getBytes("UTF-8"));
	// CANVAS is static and belongs to the latest applet, so the previous frame is closed.
	if (last != null) last.dispose();
	final VertexApplet a = (VertexApplet)AppletViewer.open(f.getPath());
	last = (Frame)a.getParent();
	// Labels are placed only while painting, so tests that press on labelBase need this first
	// paint.
	paint(VertexApplet.CANVAS.getGraphics());
	return a;
    }

    /** Paints the canvas on the event thread, as its own repaints are. */
    static void paint(final Graphics g) throws Exception {
	EventQueue.invokeAndWait(new Runnable() {
		public void run() { VertexApplet.CANVAS.paint(g); }
	});
    }

    static void mouse(final int id, final int mods, final int x, final int y) throws Exception {
	EventQueue.invokeAndWait(new Runnable() {
		public void run() {
			// Click count 1 and no popup trigger; the modifiers are the old-style masks.
			VertexApplet.CANVAS.dispatchEvent(new MouseEvent(VertexApplet.CANVAS, id, 0, mods, x, y, 1, false));
		}
	});
    }

    static void click(int mods, int x, int y) throws Exception {
	mouse(MouseEvent.MOUSE_PRESSED, mods, x, y);
	mouse(MouseEvent.MOUSE_RELEASED, mods, x, y);
    }

    /** Clicks a node's screen point offset by (dx, dy) from its top left corner. */
    static void click(VertexApplet a, int mods, Node n, int dx, int dy) throws Exception {
	click(mods, (int)(n.position.x * a.scale) + dx, (int)(n.position.y * a.scale) + dy);
    }

    static Node node(String label) {
	Graph g = VertexApplet.CANVAS.graph;
	for (int i=0; i<g.vertices.size(); i++)
		if (g.node(i).label.equals(label)) return g.node(i);
	return null;
    }

    /** What the stand-in context prints while the menu item is chosen. */
    static String choose(final MenuItem m) throws Exception {
	PrintStream out = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	// AppletViewer prints showDocument calls, so stdout is captured while the item is chosen. It
	// is restored even if the choice throws.
	System.setOut(new PrintStream(b, true));
	try {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() { m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getLabel())); }
		});
	} finally {
		System.setOut(out);
	}
	// Trimmed to drop the newline println adds.
	return b.toString().trim();
    }
}
