/*
 * Keeps a diagram's nodes and edges in two Lists, plus the rectangles used for lasso selection,
 * and draws them onto a Graphics. The add methods append to the lists, and addEdge also links the
 * two end nodes to each other. Painting draws a scaled border, then ordinary nodes, then edges,
 * then nodes of type 'x', so those sit on top. The caller updates the lasso, and it is drawn in
 * XOR so that each redraw erases the previous outline.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Graph extends Selectable {
    public List vertices;
    public List edges;
    public VertexApplet applet;
    /**
     * Current lasso in screen pixels, anchored and stretched by the canvas; while x is 0 no lasso
     * is in progress.
     */
    public Rectangle lasso;
    /**
     * Outline drawn by the previous paintLasso call, kept so that the next XOR draw can erase it.
     */
    public Rectangle lastLasso;
    
    public Graph(VertexApplet applet) {
	vertices = new List(50,50);
	edges = new List(50,50);
	this.applet = applet;
	lasso = new Rectangle(0,0,0,0);
	lastLasso = new Rectangle(0,0,0,0);
    }

    public final Node node(int i) {
	return (Node)vertices.elementAt(i);
    }

    /**
     * Looks for an edge that already joins the new edge's start and end at the same ports, in
     * either direction, and overwrites it in place. For example, a stored edge from A port 2 to B
     * port 5 is replaced by a new edge from B port 5 to A port 2, so repeated adds do not pile up
     * duplicates.
     */
    public final Edge addEdge(VertexApplet vApplet, String labelBase, Node n1, int nn1, Node n2, int nn2,String E1State,String E1Count,String E2State,String E2Count) {
	Edge e = new Edge(vApplet,labelBase,n1,nn1,n2,nn2,E1State,E1Count,E2State,E2Count);
	// Nodes can have multiple edges; an existing edge between the same ports is replaced.
	int j = edges.size();
	Object[] elements = edges.elements;
	int i = 0;
	for (;i<j;i++) {
		Edge tmp = (Edge)elements[i];
		if (e.start.equals(tmp.start) && nn1 == tmp.startPos && nn2 == tmp.endPos && e.end.equals(tmp.end)) {
			edges.setElementAt(e,i);
			break;
		} else if (e.start.equals(tmp.end) && nn1 == tmp.endPos && nn2 == tmp.startPos && e.end.equals(tmp.start)) {
			edges.setElementAt(e,i);
			break;
		}
	}
	// The loop reaches j only when no break happened, that is, when no matching edge was found.
	if (i == j) edges.addElement(e);
	// Both nodes record each other at their port numbers, even when an existing edge was replaced
	// rather than appended.
	n1.addOutEdge(nn1,n2);
	n2.addOutEdge(nn2,n1);
	return e;
    }

    public final Node addNode() {
	Node n = new Node(1);
	vertices.addElement(n);
	return n;
    }

    public final Node addNode(Node n) {
	vertices.addElement(n);
	return n;
    }
  
    public final Node addNode(VertexApplet vApplet, String nodeLabel, String c,
                        String ec, String g, String p,
                        String zZ, String nameZ, String lp1, String lp2, String ot, String long_ot, 
                        int m1, int m2, int m3, int m4,int X,int Y,
			char o,
			String 	nu, 
				String 	sS, 
				String 	pS, 
				String 	dS, 
				String 	oS, 
				String 	eInfo, 
				String 	poInfo, 
				String 	diIn, 
				String 	oI, 
				String 	test, 
				String 	zones, 
				String 	nodeName, 
				String 	lab, 
				String 	lab2, 
				String 	lab3, 
				String 	ctrl, 
				String 	slot, 
				int diskAttached) {

	Node n = new Node(vApplet,nodeLabel,c,
                        ec,g,p,
                        zZ,nameZ,lp1,lp2,ot,long_ot, 
                        m1, m2, m3, m4,X,Y,
			o,
			nu, 
				sS, 
				pS, 
				dS, 
				oS, 
				eInfo, 
				poInfo, 
				diIn, 
				oI, 
				test, 
				zones, 
				nodeName, 
				lab, 
				lab2, 
				lab3, 
				ctrl, 
				slot, 
				diskAttached);

	vertices.addElement(n);
	return n;
    }

    public final void clearLasso() {
	lasso.x = 0;
	lasso.y = 0;
	lasso.width = 0;
	lasso.height = 0;
	lastLasso.x = 0;
	lastLasso.y = 0;
	lastLasso.width = 0;
	lastLasso.height = 0;
    }


    public final void delEdge(Edge e) {
	edges.removeElement(e);
    }

    public final void delNode(Node n) {
	vertices.removeElement(n);
    }

    public final Edge edge(int i) {
	return (Edge)edges.elementAt(i);
    }



    public final void moveRelative(int dx, int dy) {
	for (int i=0, j=edges.size(); i<j; i++)
	    ;
	for (int i=0, j=vertices.size(); i<j; i++)
	    ;
    }

    public final void paint(Graphics g) {
	// The border is the fixed canvas size multiplied by the applet's current scale.
	g.drawRect(0,0,(int)(VertexApplet.canvas_W * applet.scale),(int)(VertexApplet.canvas_H * applet.scale));

	Node node;
	// Nodes of type 'x' are skipped here and drawn after the edges, so edge lines never cover
	// them.
	for (int i=0, j=vertices.size(); i<j; i++) {
		node = (Node)vertices.elementAt(i);
		if (node.NodeType != 'x') node.paint(g);
	}
	for (int i=0, j=edges.size(); i<j; i++) {
		((Edge)edges.elementAt(i)).paint(g);
	}
	for (int i=0, j=vertices.size(); i<j; i++) {
		node = (Node)vertices.elementAt(i);
		if (node.NodeType == 'x') node.paint(g);
	}
    }

    /**
     * In XOR mode, drawing the same gray rectangle twice restores the pixels underneath. Redrawing
     * lastLasso therefore erases the old outline while the current lasso is drawn, and copying
     * lasso into lastLasso sets up the next erase. A rectangle whose x is not positive is skipped.
     */
    public final void paintLasso(Graphics g) {
	g.setXORMode(Color.black);
	g.setColor(Color.gray);
	if (lasso.x > 0) g.drawRect(lasso.x,lasso.y,lasso.width,lasso.height);
	if (lastLasso.x > 0) g.drawRect(lastLasso.x,lastLasso.y,lastLasso.width,lastLasso.height);
	lastLasso.x = lasso.x;
	lastLasso.y = lasso.y;
	lastLasso.width = lasso.width;
	lastLasso.height = lasso.height;
	g.setPaintMode();
    }

    /**
     * Writes "(graph", the vertex list, the edge list and ")" on separate lines, using each List's
     * own toString.
     */
    public String toString() {
	String s = "(graph\n";
	s += vertices.toString();
	s += "\n";
	s += edges.toString();
	s += "\n)";
	return s;
    }
}
