/*
 * Draws a Graph into an off-screen image and turns mouse and key events into selection, node
 * dragging, lasso selection and popup menus on the owning applet. Screen pixels equal graph
 * coordinates times applet.scale. A press chooses the gesture: on a node it stores saveNode and
 * the grab offset, while elsewhere a left press anchors the lasso. Drags then either XOR-draw the
 * moved nodes into the image or stretch the lasso. The release selects lassoed nodes, ends the
 * drag or opens a right-click popup.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class VCanvas 
    extends Canvas 
    implements FocusListener, ActionListener, KeyListener, MouseListener, MouseMotionListener, ComponentListener
{
    // instance data
    static int deltaX = 0;
    /**
     * deltaX and deltaY hold the press point minus the grabbed node's scaled position, in screen
     * pixels. Being static, they and saveNode are shared by every canvas.
     */
    static int deltaY = 0;
    public Graph graph;
    private int mode;
    protected static final int EDIT = 1;
    public static int last_x,last_y,last_x2,last_y2;
    public  Image img;                  // image for double buffering
    public VertexApplet applet;
    /**
     * Node grabbed by the last press; while it is non-null, a drag moves the selection and paint
     * only copies the image.
     */
    public static Node saveNode;
    /**
     * Size the off-screen image was created with; paintParts clears exactly this area.
     */
    private Dimension imageSize;

    Point labelOffset;			// click offset from the edge label base, set in pressedOnEdgeLabel()

    // constructor
    public VCanvas(VertexApplet app) {
	super();
	graph = new Graph(app);
	mode = EDIT;
	applet = app;
	img     = null;  // set in paint(), since it has to be at least
			 // partially rendered BEFORE an image can be
			 // created
	imageSize = new Dimension(0,0);
	labelOffset = null;
	try {initListen();} catch (NullPointerException e) {}
    }

    // methods
    public void actionPerformed(ActionEvent e) {
    }

    public void adjustFont(int i) {       // +1=up, -1=down
    }

    public void adjustFonts(int i) {       // +1=up, -1=down
    }

    public boolean alt(int mod) {
	return ((mod & InputEvent.ALT_MASK) != 0);
    }

    public boolean buttonLeft(int mod) {
	return ((mod & InputEvent.BUTTON1_MASK) != 0);
    }

    public boolean buttonRight(int mod) {
	return ((mod & InputEvent.BUTTON3_MASK) != 0);
    }

    /**
     * Unselects every node and edge, then schedules an immediate repaint.
     */
    public void  clearAllSelected() {
	for (int i=0; i<graph.vertices.size(); i++) {
		Node n = (Node)(graph.vertices.elementAt(i));
		n.selected = false;
	}
	for (int i=0; i<graph.edges.size(); i++) {
		Edge e = (Edge)(graph.edges.elementAt(i));
		e.selected = false;
	}
	repaint(0);
    }

    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    /**
     * Dropping the image makes the next paint create one at the new size.
     */
    public void componentResized(ComponentEvent e) {img = null;}
    public void componentShown(ComponentEvent e) {}

    public void deleteAll() {
	graph.vertices.removeAllElements();
	graph.edges.removeAllElements();
	repaint(0);
    }

    public void deleteChar() {
    }

    public void deleteObject() {
    }

    /**
     * Turns a one-letter prefix into a word, e.g. "d3" becomes "Disk 3" and "x7" stays unchanged;
     * an empty string makes substring(0,1) throw.
     */
    String describe(String s) {
	String s1 = s.substring(0,1);
	if (s1.equals("p")) {
		return "Port "+s.substring(1);
	} else if (s1.equals("d")) {
		return "Disk "+s.substring(1);
	} else if (s1.equals("h")) {
		return "Hba "+s.substring(1);
	} else if (s1.equals("s")) {
		return "Ses "+s.substring(1);
	} else {
		return s;
	}
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Returns the first edge in list order whose label contains the point, or null.
     */
    public final Edge hitEdgeLabel(int x,int y) {
	for (int i=0, j=graph.edges.size(); i<j; i++) {
		Edge e = (Edge)(graph.edges.elementAt(i));
		if (e.hitLabel(x,y)) {
			return e;
		}
	}
	return null;
    }

    public final Edge hitErrorEdge(int x,int y) {
	for (int i=0, j=graph.edges.size(); i<j; i++) {
		Edge e = (Edge)(graph.edges.elementAt(i));
		if (e.inside(x,y) != null) {
			return e;
		}
	}
	return null;
    }

    /**
     * Returns the first node in list order that the point hits. It also stores the name of the
     * component that inside reported, which the right-click popup later shows.
     */
    public final Node hitNode(int x,int y) {
	for (int i=0, j=graph.vertices.size(); i<j; i++) {
		Node n = (Node)(graph.vertices.elementAt(i));
		String rc = null;
		if ((rc = n.inside(x,y)) != null) {
			n.clickedComponent = rc;
			return n;
		}
	}
	return null;
    }

    private final void initListen() {    // Listen to this canvas
	addFocusListener(this);
	addKeyListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);
	addComponentListener(this);
    }

    /**
     * Up and Down without modifiers adjust one font and with any modifier adjust all fonts; Delete
     * likewise picks deleteChar or deleteObject.
     */
    public void keyPressed(KeyEvent e) {
	switch (e.getKeyCode()) {
	case KeyEvent.VK_UP   : if (e.getModifiers() == 0)
	                           adjustFont(1);
	                        else
	                           adjustFonts(1);
	                        break;
	case KeyEvent.VK_DOWN : if (e.getModifiers() == 0)
	                           adjustFont(-1);
	                        else
	                           adjustFonts(-1);
	                        break;
	case KeyEvent.VK_DELETE:if (e.getModifiers() == 0)
	                           deleteChar();
	                        else
	                           deleteObject();
                                break;
        default               : ;
	}
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mouseClicked(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {
	int x = e.getX();
	int y = e.getY();
	if (mouseDraggedNode(x,y,e)) {
	} else if (graph.lasso.x != 0) {
		// Width and height follow the pointer from the anchor set on the left press.
		graph.lasso.width  = x - graph.lasso.x;
		graph.lasso.height = y - graph.lasso.y;
		repaint(0);
	}
    }

    public final boolean mouseDraggedEdge(int x,int y,MouseEvent e) {	// return true if this event was eaten by this method
	return false;
    }

    /**
     * XOR-draws each selected node into the image at the position the drag would give it; the real
     * positions are left unchanged.
     */
    public final boolean mouseDraggedNode(int x,int y,MouseEvent e) {	// return true if this event was eaten by this method
	if (saveNode == null) return false;			// leave quickly if not a node drag
	Graphics g = img.getGraphics();
	// Shift of the grabbed node from its current screen position. For example, with scale 2,
	// position.x 100 (screen 200) and a press at 210, deltaX is 10. Dragging to 250 gives 250 - 10
	// - 200 = 40, so a selected node at position.x 50 is drawn at 100 + 40 = 140.
	int deltaX1 = x - deltaX - (int)(applet.scale * saveNode.position.x);
	int deltaY1 = y - deltaY - (int)(applet.scale * saveNode.position.y);
	for (int i=0; i<graph.vertices.size(); i++) {
		Node n = (Node)(graph.vertices.elementAt(i));
		if (n.selected) {
			// The grabbed node goes at the pointer minus the grab offset, so it does not jump to
			// the pointer's corner.
			int newX = x - deltaX;
			int newY = y - deltaY;
			if (n == saveNode) {
				n.paintXOR(g, newX, newY);
			} else {
				n.paintXOR(g,deltaX1+(int)(n.position.x * applet.scale),deltaY1+(int)(n.position.y * applet.scale));
			}
		}
	}
	g.dispose();
	repaint(0);
	return true;
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {
	labelOffset = null;
    }

    public void mouseMoved(MouseEvent e){}

    /**
     * Pressing on a node records the grab offset and starts a node drag. Any other press except a
     * plain right button clears the selection, and a left one anchors a lasso at the press point.
     */
    public void mousePressed(MouseEvent e) {
	int x = e.getX();
	int y = e.getY();

	// Without Shift the old selection is cleared first; with Shift, a node press adds to it.
	if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) clearAllSelected();

	Node n;
	if (pressedOnNode(n = hitNode(x,y),e)) {
		// Grab offset in screen pixels, used by mouseDraggedNode to keep the node at the same spot
		// under the pointer.
		deltaX = (int)(x - n.position.x * applet.scale);
		deltaY = (int)(y - n.position.y * applet.scale);
		saveNode = n;
		applet.saveInfo(n.info());
		return;
	} else if (e.getModifiers() != InputEvent.BUTTON3_MASK) {
		clearAllSelected();
		saveNode = null;
		deltaX = deltaY = 0;
		// Only a left release ends a lasso, so only a left press anchors one.
		if (buttonLeft(e.getModifiers())) {
			graph.lasso.x = x;
			graph.lasso.y = y;
		}
	}
	Edge e1;
	// Edge hits are tested only when no node was hit, because a node press returns above.
	if (pressedOnErrorEdge(e1 = hitErrorEdge(x,y),e)) {
		applet.saveInfo(e1.info());
		return;
	}
	if (pressedOnEdgeLabel(e1 = hitEdgeLabel(x,y),e)) {
		return;
	}
    }

    public void mouseReleased(MouseEvent e) {
	applet.selectedNode = null;
	applet.selectedEdge = null;
	applet.selectedAlign = null;
	applet.selectedZoom = 0;

	int x = e.getX();
	int y = e.getY();
	int mod = e.getModifiers();
	if (buttonLeft(mod)) {
		if (graph.lasso.x != 0) {
			// Lasso converted back to graph coordinates by dividing by scale, so it can be
			// compared with node positions.
			Rectangle tmp = new Rectangle((int)(graph.lasso.x / applet.scale), (int)(graph.lasso.y / applet.scale),(int)(graph.lasso.width / applet.scale),(int)(graph.lasso.height / applet.scale));
			for (int i=0; i<graph.vertices.size(); i++) {
				Node n = (Node)(graph.vertices.elementAt(i));
				// Strict comparisons: a node whose position lies exactly on the lasso border is
				// not selected.
				if (n.position.x > tmp.x && n.position.y > tmp.y &&
				    n.position.x < (tmp.x + tmp.width ) && n.position.y < (tmp.y + tmp.height)) {
					n.selected = true;
				}
			}
			graph.clearLasso();
			repaint(5);
		}
		// Clearing saveNode lets the next paint redraw the whole graph, which removes the XOR drag
		// outlines.
		if (saveNode != null) {
				saveNode = null;
				repaint(5);
		}
		return;
	}
	// shift + right mouse button brings up the align popup
	if (shift(mod) && buttonRight(mod)) {
		// saveNode is set only by a press on a node, so the align popup opens only after a
		// Shift+right press on a node.
		if (saveNode == null) return;
		applet.selectedAlign = saveNode;
		applet.alignPopup.show(e.getComponent(), x,y);
		return;
	}
	if (!shift(mod) && buttonRight(mod)) {
		Node n;
		if ((n = hitNode(x,y)) != null) {
			applet.popup.setLabel(n.label);
			/*
			 *  Dynamically adjust popup label according to
			 *  items selected
			 */
			int endpoint = n.label.indexOf(":");
			if (endpoint < 0) {
				/*
				 *  Labels without a component extension
				 *  get no popup
				 */
				return;
			}
			char NodeType = n.NodeType;
			// The label text before the first colon names the type shown in every popup entry,
			// e.g. " (type:component)".
			String type = n.label.substring(0, endpoint);
			String suffix = " ("+type+":"+n.clickedComponent+")";
			String prefix = " "+n.name;

			applet.selectedNode = n;
			int index = 0;

			// dropMenus rows start at index 1, and each row's third field lists the node types
			// that hide that entry. Visible entries are packed into the lowest popup slots. For
			// example, with three rows where only row 2 lists the node's type, rows 1 and 3 fill
			// slots 0 and 1.
			for (int i = 1; i <= applet.dropMenusCnt; i++) {
				if (applet.dropMenus[i][2].length() <= 0 || applet.dropMenus[i][2].indexOf(NodeType) < 0) {
					applet.popup.getItem(index).setEnabled(true);
					applet.popup.getItem(index).setLabel(applet.dropMenus[i][0]+prefix+suffix+"   ");
					index++;
				}
			}
			// Slots left over after packing are disabled and blanked, so the popup keeps
			// dropMenusCnt items.
			for (; index < applet.dropMenusCnt; index++) {
				applet.popup.getItem(index).setEnabled(false);
				applet.popup.getItem(index).setLabel("   ");
			}
			applet.popup.show(e.getComponent(), x,y);
			return;
		}
		Edge tmp;
		// Right-clicking an edge opens the link popup, whose items are labelled from linkMenus
		// rows 1 to linkMenusCnt.
		if ((tmp = hitErrorEdge(x,y)) != null) {
			applet.linkPopup.setLabel("Link Info");

			/*
			 *  Initialize the Link popup menu ...
			 */
			for (int i = 1; i <= applet.linkMenusCnt; i++) {
				applet.linkPopup.getItem(i - 1).setLabel(applet.linkMenus[i][0]);
			}

			applet.selectedEdge = tmp;
			applet.linkPopup.show(e.getComponent(), x,y);
			return;
		}
		// A right click on empty space opens the zoom popup and records the click point as the
		// zoom position.
		applet.zoomPopup.setLabel("Zoom="+applet.zoom);
		applet.selectedZoom = 1;
		applet.zoomPosition.x = x;
		applet.zoomPosition.y = y;
		applet.zoomPopup.show(e.getComponent(), x,y);
		return;
	}
    }

    public final void paint(Graphics g) {
	// see if we can create double-buffered image
      if (img == null) {
	    imageSize = getSize();
	    img = createImage(imageSize.width, imageSize.height);
	}
	Graphics g1 = img.getGraphics();

	// During a node drag the image already holds the XOR outlines drawn by mouseDraggedNode, so it
	// is only copied to the screen. An active lasso is drawn in XOR over the existing image rather
	// than clearing it.
	if (saveNode == null) {
		if (graph.lasso.x > 0) {
			graph.paintLasso(g1);
		} else {
			paintParts(g1);
		}
	}
	g.drawImage(img, 0, 0, null);
	g1.dispose();
    }

    private final void paintParts(Graphics g) {
	g.setColor(Color.white);
	g.fillRect(0,0,imageSize.width,imageSize.height);
	graph.paint(g);
    }

    public boolean pressedOnEdge(Edge tmpE,MouseEvent e) {
	if (tmpE == null) return false;
	select(tmpE);
	return true;
    }

    public boolean pressedOnEdgeLabel(Edge tmpL,MouseEvent e) {
	if (tmpL == null) return false;
	// Offset of the click from the label's base point, kept until the mouse leaves the canvas.
	labelOffset = new Point(e.getX() - tmpL.labelBase.x,e.getY() - tmpL.labelBase.y);
	select(tmpL);
	return true;
    }

    public final boolean pressedOnErrorEdge(Edge tmpE,MouseEvent e) {
	if (tmpE == null) return false;
	select(tmpE);
	return true;
    }

    /**
     * A node press always leaves that node selected; without Shift, every other selection is
     * cleared first.
     */
    public final boolean pressedOnNode(Node tmpN,MouseEvent e) {
	if (tmpN == null) return false;
	if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
		tmpN.selected = true;
	} else {
		clearAllSelected();
		tmpN.selected = true;
	}
	return true;
    } 

    public boolean pressedOnNodeLabel(Node tmpL,MouseEvent e) {
	return false;
    }

    public void repaintGraph() {
	// change graph state in some way: call, resetVertices(), repaint()
	resetVertices();
	repaint(0);
    }

    /**
     * Ends any node drag, then resets each node.
     */
    public final void resetVertices() {
	saveNode = null;
	deltaX = deltaY = 0;
	for (int i=0; i<graph.vertices.size(); i++) {
		Node n = (Node)(graph.vertices.elementAt(i));
		n.reset();
	}
    }

    private final void select(Selectable s) {
	Selectable.select(s);
    }

    public void setEditMode() {
	mode = EDIT;
    }

    public void setViewMode() {
	mode = 0;
    }
 
    public boolean shift(int mod) {
	return ((mod & InputEvent.SHIFT_MASK) != 0);
    }

    /**
     * Calls paint directly instead of AWT's default update, which clears the background first and
     * would flicker.
     */
    public final void update(Graphics g) {
	paint(g);
    }
}
