/*
 * Checks what each popup menu does: which page the node and link menus open, and how zoom and
 * align change the canvas and the nodes. Page opens are read from what the applet host prints
 * during Pages.choose.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.InputEvent;
import org.junit.Test;

public class MenusTest {
    static final int LEFT = InputEvent.BUTTON1_MASK, RIGHT = InputEvent.BUTTON3_MASK, SHIFT = InputEvent.SHIFT_MASK;

    @Test
    public void nodeMenuOpensTheShownRowsPageSkippingHiddenRows() throws Exception {
	// Row 1 is hidden for type "h", so item 0 for host1 is row 2.
	VertexApplet a = Pages.open("<param name=\"dropMenu1\" value=\"Hosts hide this|hidden.html|h\">\n"
		+ "<param name=\"dropMenu2\" value=\"Shown|shown.html|gxu\">\n");
	Pages.click(a, RIGHT, Pages.node("h:host1"), 10, 40);
	String out = Pages.choose(a.popup.getItem(0));
	assertTrue(out, out.startsWith("showDocument file:"));
	assertTrue(out, out.endsWith("/shown.html?label=h%3Ahost1&comp=e _blank"));
    }

    @Test
    public void linkMenuOpensThePageWithBothEnds() throws Exception {
	VertexApplet a = Pages.open("");
	Edge l = VertexApplet.CANVAS.graph.edge(0);
	Pages.click(RIGHT, l.labelBase.x, l.labelBase.y);
	String out = Pages.choose(a.linkPopup.getItem(0));
	assertTrue(out, out.endsWith("/link.html?from=h%3Ahost1%3A0&to=s%3Aswitch1%3A1 _blank"));
    }

    @Test
    public void zoomSetsScaleResizesAndCentresTheClickedPoint() throws Exception {
	VertexApplet a = Pages.open("<param name=\"canvasWidth\" value=\"1600\">\n<param name=\"canvasHeight\" value=\"1200\">\n");
	// At scale 1 this is the point that zooming must keep centred.
	Pages.click(RIGHT, 660, 470);
	Pages.choose(a.zoomPopup.getItem(1));
	assertEquals(1, a.zoom);
	assertEquals(50.0 / 60, a.scale, 1e-9);
	assertEquals(new Dimension(1333, 1000), VertexApplet.CANVAS.getSize());
	ScrollPane sp = (ScrollPane)VertexApplet.CANVAS.getParent();
	Dimension v = sp.getViewportSize();
	// 660 × 50/60 = 550 and 470 × 50/60 = 391.67, which truncates to 391.
	assertEquals(new Point(550 - v.width/2, 391 - v.height/2), sp.getScrollPosition());
    }

    @Test
    public void alignGivesTheSelectedDevicesTheClickedOnesRowOrColumn() throws Exception {
	VertexApplet a = Pages.open("");
	Node h1 = Pages.node("h:host1"), s3 = Pages.node("s:switch3"), a2 = Pages.node("a:array2");
	Pages.click(a, LEFT, h1, 10, 40);
	Pages.click(a, LEFT | SHIFT, s3, 20, 40);
	// A right shift press on host1 makes it the reference node for the align menu.
	Pages.click(a, RIGHT | SHIFT, h1, 10, 40);
	Pages.choose(a.alignPopup.getItem(0));
	// switch3 takes host1's y of 80.
	assertEquals(new Point(300, 80), s3.position);
	assertEquals(new Point(60, 80), h1.position);
	Pages.click(a, RIGHT | SHIFT, s3, 20, 40);
	Pages.choose(a.alignPopup.getItem(1));
	assertEquals(new Point(300, 80), h1.position);
	// array2 was never selected, so it stays where it was.
	assertEquals(new Point(560, 290), a2.position);
    }
}
