/*
 * Opens the site's page through Pages and checks the result. The tests compare loaded counts
 * against the data file, look for pixels painted in an offscreen image, and send synthetic mouse
 * presses and drags to the canvas. They then assert on selection, positions and the info area
 * text. Each test reopens the page, which replaces the static canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import org.junit.Test;

public class CanvasTest {
    static final int LEFT = InputEvent.BUTTON1_MASK, SHIFT = InputEvent.SHIFT_MASK;

    @Test
    public void pageLoadsAndDrawsEveryDeviceAndLink() throws Exception {
	VertexApplet a = Pages.open("");
	int v = 0, e = 0;
	// One node is expected per "v|" line and one edge per "e|" line. This holds only if the file
	// repeats no link, since a repeat replaces the old edge.
	for (Iterator i = Files.readAllLines(new File("site/topology.txt").toPath()).iterator(); i.hasNext(); ) {
		String line = (String)i.next();
		if (line.startsWith("v|")) v++;
		if (line.startsWith("e|")) e++;
	}
	Graph g = VertexApplet.CANVAS.graph;
	assertEquals(v, g.vertices.size());
	assertEquals(e, g.edges.size());
	BufferedImage im = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB);
	Pages.paint(im.getGraphics());
	for (int i=0; i<v; i++) {
		Node n = g.node(i);
		// Checks the top row of each node, from x to x + width, at zoom 0 where scale is 1.
		assertTrue(n.label, drawn(im, n.position.x, n.position.y, n.width, 0));
	}
	for (int i=0; i<e; i++) {
		Edge l = g.edge(i);
		java.awt.Point p = l.portPoint(l.start, l.startPos), q = l.portPoint(l.end, l.endPos);
		// Checks a 3 by 3 square at the point a quarter of the way along the line, away from the
		// middle where the label is drawn. For example, ends (0,0) and (100,40) give x 24 to 26
		// and y 9 to 11.
		assertTrue(l.info(), drawn(im, (3*p.x + q.x)/4 - 1, (3*p.y + q.y)/4 - 1, 2, 2));
	}
    }

    /**
     * Both bounds are inclusive, so h = 0 checks one row; a pixel counts as drawn when it is not
     * pure white.
     */
    static boolean drawn(BufferedImage im, int x, int y, int w, int h) {
	for (int i=x; i<=x+w; i++)
		for (int j=y; j<=y+h; j++)
			if ((im.getRGB(i, j) & 0xffffff) != 0xffffff) return true;
	return false;
    }

    @Test
    public void pressOnAPortShowsItsDetails() throws Exception {
	VertexApplet a = Pages.open("");
	Node n = Pages.node("h:host1");
	// The offset is from the node's top left corner; adding 2 lands inside the port.
	Point3 p = n.portOffset(1,0,0,0,null,null,null,null);
	Pages.click(a, LEFT, n, p.x + 2, p.y + 2);
	assertEquals("h: host1 [port-1]\nhba1 slow", a.infoArea.getText());
	// with the "+" prefix a disk's id is its index over all rows; the top row is the last
	Node d = new Node(a, "a", "FC4", "f0f0ff", "array.gif", "+", "", "", "", "", "", "", 0, 4, 0, 0, 700, 300, 'v',
		"14", "0", "", "0,0,0,0,0,0,0,0", "", "", "", "d0,d1,d2,d3,d4,d5,d6,d7", "", "", "", "array3", "a:array3", "", "", "", "bay", 2);
	VertexApplet.CANVAS.graph.addNode(d);
	Pages.paint(VertexApplet.CANVAS.getGraphics());
	Pages.click(a, LEFT, d, d.portSize + 2, 2);
	assertEquals("a: array3 [bay-5]\nd5", a.infoArea.getText());
    }

    @Test
    public void pressOnALinkShowsItsDetailsAndSelectsIt() throws Exception {
	VertexApplet a = Pages.open("");
	Edge l = VertexApplet.CANVAS.graph.edge(0);
	// Edge.paint put labelBase at the middle of the line, so the press lands on the line itself.
	Pages.click(LEFT, l.labelBase.x, l.labelBase.y);
	assertTrue(l.selected);
	assertEquals("hba0-p1 host1 port 0 state 0 count 0, switch1 port 1 state 0 count 0", a.infoArea.getText());
    }

    @Test
    public void pressShiftPressAndLassoSelect() throws Exception {
	VertexApplet a = Pages.open("");
	Node h1 = Pages.node("h:host1"), h2 = Pages.node("h:host2"), s1 = Pages.node("s:switch1");
	// A plain press selects only the pressed node, dropping host1; a shift press adds to the
	// selection.
	Pages.click(a, LEFT, h1, 20, 40);
	Pages.click(a, LEFT, s1, 20, 40);
	assertFalse(h1.selected);
	assertTrue(s1.selected);
	Pages.click(a, LEFT | SHIFT, h1, 20, 40);
	assertTrue(h1.selected && s1.selected);
	// a shift+right press on empty space leaves no lasso behind, as its release does not end one
	Pages.click(SHIFT | InputEvent.BUTTON3_MASK, 20, 20);
	// A lasso x of 0 means no lasso is in progress.
	assertEquals(0, VertexApplet.CANVAS.graph.lasso.x);
	// a lasso from above host1 to below host2 picks both hosts and nothing else
	Pages.mouse(MouseEvent.MOUSE_PRESSED, LEFT, 20, 20);
	Pages.mouse(MouseEvent.MOUSE_DRAGGED, LEFT, 200, 300);
	Pages.mouse(MouseEvent.MOUSE_RELEASED, LEFT, 200, 300);
	assertTrue(h1.selected && h2.selected);
	assertFalse(s1.selected);
	assertEquals(0, VertexApplet.CANVAS.graph.lasso.x);
    }

    @Test
    public void dragMovesTheSelectedDevicesByTheTravelOverScale() throws Exception {
	// The expected positions imply scale 2/3 at zoom 2, so a 30 by 20 pixel drag moves nodes 45 by
	// 30 units.
	VertexApplet a = Pages.open("<param name=\"zoom\" value=\"2\">");
	Node h1 = Pages.node("h:host1"), h2 = Pages.node("h:host2"), s1 = Pages.node("s:switch1");
	Pages.click(a, LEFT, h1, 10, 10);
	int x = (int)(h2.position.x * a.scale) + 10, y = (int)(h2.position.y * a.scale) + 10;
	// The shift press adds host2 to host1, and the drag then moves both while switch1 stays at x
	// 300.
	Pages.mouse(MouseEvent.MOUSE_PRESSED, LEFT | SHIFT, x, y);
	Pages.mouse(MouseEvent.MOUSE_DRAGGED, LEFT, x + 30, y + 20);
	Pages.mouse(MouseEvent.MOUSE_RELEASED, LEFT, x + 30, y + 20);
	assertEquals(60 + 45, h1.position.x, 1);
	assertEquals(80 + 30, h1.position.y, 1);
	assertEquals(60 + 45, h2.position.x, 1);
	assertEquals(270 + 30, h2.position.y, 1);
	assertEquals(300, s1.position.x);
    }
}
