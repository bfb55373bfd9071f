/*
 * Checks separate rules: a link added again replaces the old one, a node's size stays the same
 * across paints, an error marker names itself when pressed, and parseData keeps empty fields.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.Test;

public class RulesTest {
    @Test
    public void aLinkGivenAgainInEitherDirectionReplacesTheOldOne() throws Exception {
	VertexApplet a = Pages.open("");
	Graph g = VertexApplet.CANVAS.graph;
	Node h1 = Pages.node("h:host1"), s1 = Pages.node("s:switch1");
	int n = g.edges.size();
	// The same ports in reverse order count as the same link. The new edge takes the old one's
	// place at index 0.
	Edge e = g.addEdge(a, "again", s1, 1, h1, 0, "1", "2", "0", "0");
	assertEquals(n, g.edges.size());
	assertEquals(e, g.edge(0));
	g.addEdge(a, "and again", h1, 0, s1, 1, "0", "0", "1", "2");
	assertEquals(n, g.edges.size());
    }

    @Test
    public void aZonedSwitchHasItsHorizontalSizeFromTheFirstPaint() throws Exception {
	VertexApplet a = Pages.open("<param name=\"orientation\" value=\"h\">");
	Node s = new Node(a, "s", "switch", "ffe8c8", "switch.gif", "", "", "", "", "", "F", "Fan", 5, 5, 0, 0, 300, 270, 'v',
		"4", "3", ",0,1,2,-1,0", "", "2", "", "", "", "", "", "Z1-2-3/4-5", "switch2", "s:switch2", "", "", "", "", 0);
	Graphics g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
	// The first paint fixes the size, and the second paint must leave it unchanged.
	s.paint(g);
	int w = s.width, h = s.height;
	s.paint(g);
	assertEquals(s.width, w);
	assertEquals(s.height, h);
    }

    @Test
    public void pressOnAnErrorMarkersBoxNamesIt() throws Exception {
	VertexApplet a = Pages.open("");
	Pages.click(a, InputEvent.BUTTON1_MASK, Pages.node("x:err1"), 6, 6);
	assertEquals("x: err1 [x]\n", a.infoArea.getText());
    }

    @Test
    public void parseDataKeepsEmptyFields() {
	// An empty string still gives one empty field.
	assertEquals(1, VertexApplet.parseData("", "/").size());
	Vector v = VertexApplet.parseData("a//b/", "/");
	assertEquals(4, v.size());
	assertEquals("", v.elementAt(1));
	assertEquals("b", v.elementAt(2));
	assertEquals("", v.elementAt(3));
    }
}
