/*
 * Reads the applet parameters, builds the canvas, the info area and the popup menus, then loads
 * the topology data file into the canvas's graph. All of this happens in init. A menu choice
 * arrives in actionPerformed, which finds the chosen item's index within its popup. It then zooms,
 * aligns the selected nodes or opens a page built from a menu row. After every choice it repaints
 * the canvas. Failures while loading or in a menu action are written to the info area instead of
 * being thrown. CANVAS and smallFont are static so that Edge and Selectable can reach them.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The applet: a storage network's topology drawn on a VCanvas in a ScrollPane, with an info area
 * under it and four right-click menus.
 */
public class VertexApplet extends Applet implements ActionListener {
    /**
     * Unscaled canvas size from the parameters; setZoom multiplies both by scale.
     */
    public static int canvas_W, canvas_H;
    /**
     * Set by each init, so after a second page opens it holds only the newest applet's canvas.
     */
    public static VCanvas CANVAS;
    public static Font smallFont = new Font("Dialog", Font.PLAIN, 10);
    public static Font tinyFont = new Font("Dialog", Font.PLAIN, 8);

    /**
     * Ratio of the icon width at the current zoom to that at zoom 0, so zoom 0 gives 1.0.
     */
    public double scale;
    public int zoom;
    public char orientation;
    public boolean gif_flag;
    public String browser, circleDevice;

    public Node selectedNode, selectedAlign;
    public Edge selectedEdge;
    public int selectedZoom;
    public Point zoomPosition = new Point(0,0);
    public PopupMenu popup, linkPopup, zoomPopup, alignPopup;
    /**
     * Row 0 of each table is null, so row i comes from the parameter numbered i.
     */
    public String[][] dropMenus, linkMenus;
    public int dropMenusCnt, linkMenusCnt;

    TextArea infoArea;
    Hashtable images = new Hashtable();

    /**
     * s split at each delim; empty fields are kept, so "" gives one field and "a//b" three.
     */
    public static Vector parseData(String s, String delim) {
	Vector v = new Vector();
	int st = 0, i;
	// For example, "a//b/" split at "/" gives "a", "", "b" and "".
	while ((i = s.indexOf(delim, st)) >= 0) {
		v.addElement(s.substring(st, i));
		st = i + delim.length();
	}
	v.addElement(s.substring(st));
	return v;
    }

    String param(String n, String d) {
	String s = getParameter(n);
	return (s == null) ? d : s;
    }

    /**
     * Rows prefix1, prefix2, ... as long as they are present, each "label|url|node types that hide
     * it"; row 0 is left empty.
     */
    String[][] menus(String prefix) {
	Vector v = new Vector();
	v.addElement(null);
	// Reading stops at the first missing number, so with dropMenu1 and dropMenu3 only row 1 is
	// kept.
	for (String s; (s = getParameter(prefix + v.size())) != null; ) {
		// Missing fields stay "" and fields after the third are dropped; an empty third field
		// hides the row for no node type.
		String[] row = {"", "", ""};
		Vector f = parseData(s, "|");
		for (int j=0; j<f.size() && j<3; j++) row[j] = (String)f.elementAt(j);
		v.addElement(row);
	}
	String[][] rows = new String[v.size()][];
	v.copyInto(rows);
	return rows;
    }

    PopupMenu newPopup(String[][] rows, int from) {
	PopupMenu p = new PopupMenu();
	// from is 1 for the parameter tables, to skip the null row 0, and 0 for the fixed menus.
	for (int i=from; i<rows.length; i++) {
		MenuItem mi = new MenuItem(rows[i][0]);
		mi.addActionListener(this);
		p.add(mi);
	}
	// The popup is attached to the canvas, so the canvas must exist before this call.
	CANVAS.add(p);
	return p;
    }

    public void init() {
	// A value that is not a number throws NumberFormatException out of init.
	canvas_W = Integer.parseInt(param("canvasWidth", "800"));
	canvas_H = Integer.parseInt(param("canvasHeight", "600"));
	orientation = param("orientation", "v").charAt(0);
	// Only the exact text "true" turns the flag on.
	gif_flag = param("gif", "").equals("true");
	browser = param("browser", "");
	circleDevice = getParameter("circle");
	dropMenus = menus("dropMenu");
	dropMenusCnt = dropMenus.length - 1;
	linkMenus = menus("linkMenu");
	linkMenusCnt = linkMenus.length - 1;

	setLayout(new BorderLayout());
	// The canvas is created before setZoom, which resizes it, and before newPopup, which attaches
	// to it.
	CANVAS = new VCanvas(this);
	setZoom(Integer.parseInt(param("zoom", "0")));
	ScrollPane sp = new ScrollPane();
	sp.add(CANVAS);
	add(sp, BorderLayout.CENTER);
	infoArea = new TextArea(4, 80);
	infoArea.setEditable(false);
	add(infoArea, BorderLayout.SOUTH);
	popup = newPopup(dropMenus, 1);
	linkPopup = newPopup(linkMenus, 1);
	// Item k selects zoom level k in actionPerformed.
	zoomPopup = newPopup(new String[][] {{"0"}, {"1"}, {"2"}, {"3"}, {"4"}}, 0);
	alignPopup = newPopup(new String[][] {{"Horizontal"}, {"Vertical"}}, 0);

	// One record a line: "v|" and Node's 36 values, or "e|label|node|port|node|port|state|count|state|count".
	Graph graph = CANVAS.graph;
	// Any failure is reported and ends the read, including a missing data parameter, a record with
	// too few fields or a bad number. Nodes and edges read before it stay in the graph.
	try {
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(getDocumentBase(), getParameter("data")).openStream()));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.trim().length() == 0) continue;
			Vector f = parseData(line, "|");
			String[] s = new String[f.size()];
			f.copyInto(s);
			// Records whose first field is neither "v" nor "e" are ignored.
			if (s[0].equals("v")) {
				graph.addNode(this, s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11],
					Integer.parseInt(s[12]), Integer.parseInt(s[13]), Integer.parseInt(s[14]), Integer.parseInt(s[15]),
					Integer.parseInt(s[16]), Integer.parseInt(s[17]), s[18].charAt(0),
					s[19], s[20], s[21], s[22], s[23], s[24], s[25], s[26], s[27], s[28], s[29], s[30], s[31], s[32], s[33], s[34], s[35],
					Integer.parseInt(s[36]));
			} else if (s[0].equals("e")) {
				// The ends are node numbers looked up with graph.node when the line is read, so
				// they must name nodes added by earlier lines.
				graph.addEdge(this, s[1], graph.node(Integer.parseInt(s[2])), Integer.parseInt(s[3]),
					graph.node(Integer.parseInt(s[4])), Integer.parseInt(s[5]), s[6], s[7], s[8], s[9]);
			}
		}
		in.close();
	} catch (Exception e) {
		saveInfo("Error reading " + getParameter("data") + ": " + e);
	}
    }

    /**
     * Image sizes are scaled by the icon width at zoom z relative to the largest one, and the canvas
     * with them.
     */
    void setZoom(int z) {
	zoom = z;
	// For example, zoom 1 gives 50/60. A 1600 by 1200 canvas then becomes 1333 by 1000.
	scale = (double)Node.iconWidth[zoom] / Node.iconWidth[0];
	CANVAS.setSize((int)(canvas_W * scale), (int)(canvas_H * scale));
    }

    public void saveInfo(String s) {
	infoArea.setText(s);
    }

    /**
     * name + ".gif" from the code base, loaded once and waited for so that its size is known.
     */
    public Image getImage(String name) {
	// The cache key is the name without ".gif".
	Image im = (Image)images.get(name);
	if (im == null) {
		im = getImage(getCodeBase(), name + ".gif");
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(im, 0);
		// If the wait is interrupted, the image is cached anyway, possibly before its size is
		// known.
		try {mt.waitForID(0);} catch (InterruptedException e) {}
		images.put(name, im);
	}
	return im;
    }

    void open(String url) throws Exception {
	getAppletContext().showDocument(new URL(getDocumentBase(), url), "_blank");
    }

    public void actionPerformed(ActionEvent e) {
	MenuItem mi = (MenuItem)e.getSource();
	PopupMenu p = (PopupMenu)mi.getParent();
	int k = 0;
	while (p.getItem(k) != mi) k++;
	try {
		if (p == zoomPopup) {
			// The old scale is kept so the remembered point can be moved to the new scale.
			double old = scale;
			setZoom(k);
			ScrollPane sp = (ScrollPane)CANVAS.getParent();
			// Laying out first makes the viewport reflect the resized canvas before scrolling.
			sp.doLayout();
			Dimension v = sp.getViewportSize();
			// For example, a point at (660, 470) at scale 1, zoomed to 50/60, maps to (550, 391),
			// and that point is centred in the viewport.
			sp.setScrollPosition((int)(zoomPosition.x * scale / old) - v.width/2, (int)(zoomPosition.y * scale / old) - v.height/2);
		} else if (p == alignPopup) {
			for (int i=0; i<CANVAS.graph.vertices.size(); i++) {
				Node n = CANVAS.graph.node(i);
				if (!n.selected) continue;
				// Horizontal copies the reference node's y, so every selected node joins its row.
				if (k == 0) n.position.y = selectedAlign.position.y;
				else n.position.x = selectedAlign.position.x;
			}
		} else if (p == popup) {
			// The k-th item is the k-th row that VCanvas showed for the node's type.
			for (int i=1, n=0; i<=dropMenusCnt; i++) {
				// A row is shown when its hide field is empty or does not contain the node type.
				// Because indexOf is used, the type only has to appear somewhere in that field.
				if (dropMenus[i][2].length() <= 0 || dropMenus[i][2].indexOf(selectedNode.NodeType) < 0) {
					// n counts only the shown rows. For example, if row 1 hides type "h", item 0
					// for an "h" node opens row 2.
					if (n++ == k) open(dropMenus[i][1] + "?label=" + URLEncoder.encode(selectedNode.label, "UTF-8")
						+ "&comp=" + URLEncoder.encode(selectedNode.clickedComponent, "UTF-8"));
				}
			}
		} else if (p == linkPopup) {
			Edge l = selectedEdge;
			// k + 1 skips the null row 0. Each end is sent as "label:port", for example
			// "h:host1:0" encoded as h%3Ahost1%3A0.
			open(linkMenus[k + 1][1] + "?from=" + URLEncoder.encode(l.start.label + ":" + l.startPos, "UTF-8")
				+ "&to=" + URLEncoder.encode(l.end.label + ":" + l.endPos, "UTF-8"));
		}
	} catch (Exception ex) {
		saveInfo("Error in menu: " + ex);
	}
	// The repaint runs even after an error.
	CANVAS.repaintGraph();
    }
}
