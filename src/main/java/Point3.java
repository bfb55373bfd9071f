/**
 * A point with a third value h, used by Node for port offsets and sizes.
 */
public class Point3 {
    /**
     * Edge reads an x of -1 as a port that is not placed.
     */
    public int x;
    public int y;
    public int h;

    public Point3(int x, int y, int h) {
	this.x = x;
	this.y = y;
	this.h = h;
    }
}
