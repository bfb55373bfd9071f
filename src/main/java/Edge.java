import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A link between a port of one node and a port of another. Each end has a state (0 green,
 * 1 yellow, 2 and 3 red, anything else unknown) and an error count.
 */
public class Edge extends Selectable {
    public VertexApplet applet;
    public Node start, end;
    public int startPos, endPos;
    public String label2;
    String E1State, E1Count, E2State, E2Count;

    public Edge(VertexApplet a, String label, Node n1, int nn1, Node n2, int nn2,
		String E1State, String E1Count, String E2State, String E2Count) {
	applet = a;
	label2 = name = label;
	start = n1; startPos = nn1;
	end = n2; endPos = nn2;
	this.E1State = E1State; this.E1Count = E1Count;
	this.E2State = E2State; this.E2Count = E2Count;
    }

    /**
     * The screen point in the middle of port p of node n, or the node's middle when portOffset
     * does not place the port.
     */
    final Point portPoint(Node n, int p) {
	int x = (int)(n.position.x * applet.scale), y = (int)(n.position.y * applet.scale);
	Point3 p3 = n.portOffset(p,0,0,0,null,null,null,null);
	// portOffset returns x of -1 for a port it does not place; the line then ends at the node's
	// centre.
	if (p3.x == -1) return new Point(x + n.width/2, y + n.height/2);
	return new Point(x + p3.x + n.portSize/2, y + p3.y + n.portSize/2);
    }

    public final void paint(Graphics g) {
	Point p1 = portPoint(start, startPos), p2 = portPoint(end, endPos);
	// The larger of the two end values picks the colour, so one red end colours the whole line. A
	// value outside 0 to 3 leaves it black.
	int s = Math.max(Node.st_val(E1State), Node.st_val(E2State));
	Color c = Color.black;
	if (s == 2 || s == 3) c = new Color(255,120,120);
	else if (s == 1) c = Color.yellow;
	else if (s == 0) c = Color.green;
	g.setColor(getColor(c));
	g.drawLine(p1.x, p1.y, p2.x, p2.y);
	if (label2.length() > 0) {
		Font f = g.getFont();
		// The caller's font is put back after the label, so later drawing keeps its font.
		g.setFont(VertexApplet.smallFont);
		moveLabel((p1.x + p2.x)/2, (p1.y + p2.y)/2);
		// The bounds are measured from name, which the constructor sets equal to label2. hitLabel
		// then matches the drawn text only while the two stay equal.
		validateLabelBounds();
		g.drawString(label2, labelBase.x, labelBase.y);
		g.setFont(f);
	}
    }

    /**
     * "1" when the point is within 3 pixels of the line and nearer its start, "2" when nearer its
     * end, else null.
     */
    public final String inside(int x, int y) {
	Point p1 = portPoint(start, startPos), p2 = portPoint(end, endPos);
	double dx = p2.x - p1.x, dy = p2.y - p1.y, len = dx*dx + dy*dy;
	// t is the fraction along the line of the nearest point. For a line from (0,0) to (10,0), the
	// point (4,2) gives t 0.4 and distance 2, so "1". A zero-length line uses t 0, which avoids
	// dividing by zero.
	double t = (len == 0) ? 0 : ((x - p1.x)*dx + (y - p1.y)*dy) / len;
	// Clamping measures the distance to the segment, not to the endless line.
	if (t < 0) t = 0; else if (t > 1) t = 1;
	if (Point.distance(x, y, p1.x + t*dx, p1.y + t*dy) > 3) return null;
	// A point exactly halfway counts as the start.
	return (t <= 0.5) ? "1" : "2";
    }

    public final boolean hitLabel(int x, int y) {
	return label2.length() > 0 && labelBounds.contains(x, y);
    }

    public String info() {
	return label2 + " " + start.name + " port " + startPos + " state " + E1State + " count " + E1Count
	    + ", " + end.name + " port " + endPos + " state " + E2State + " count " + E2Count;
    }
}
