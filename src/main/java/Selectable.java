import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Base of everything the user can pick: its selection, name, colour and label box.
 */
public class Selectable {
    public boolean selected;
    public String name = "";
    public int size = 10;
    public Color color = Color.black;
    public Point labelBase = new Point(0,0);
    public Rectangle labelBounds = new Rectangle(0,0,0,0);

    /**
     * Only sets this part; other selections are left as they are.
     */
    public static void select(Selectable s) {
	s.selected = true;
    }

    /**
     * A selected part is drawn in blue; otherwise in c.
     */
    public Color getColor(Color c) {
	return selected ? Color.blue : c;
    }

    public final void moveLabel(int x, int y) {
	labelBase.x = x;
	labelBase.y = y;
    }

    /**
     * labelBase is the baseline start of name written in the small font.
     */
    public final void validateLabelBounds() {
	FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(VertexApplet.smallFont);
	// The box starts one ascent above the baseline and is one line high, so a press at labelBase
	// itself is inside it.
	labelBounds.setBounds(labelBase.x, labelBase.y - fm.getAscent(), fm.stringWidth(name), fm.getHeight());
    }
}
