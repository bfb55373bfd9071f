/*
 * Models one device drawn on a VertexApplet canvas, together with the status of its ports, disks
 * and other parts, which arrive as comma-separated strings. paintNode first calls calculateSize to
 * set width, height and portSize from NodeType and applet.zoom, then draws the body, the status
 * boxes through displayStatus, and the labels. portOffset places each port, and inside uses it
 * too, so what is drawn and what a click hits share one layout. inside returns a code such as
 * "p3", "h0", "d…", "e" or a letter from others, and info and clearComp read that same format from
 * clickedComponent. Positions are stored unscaled and are multiplied by applet.scale to get
 * pixels.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Node extends Selectable implements Serializable
{
 /**
  * Base icon size at zoom 0. The per-zoom tables are derived from it, and DISK is a sixth of it,
  * 10.
  */
 public static int FULL=60;
 public static int DISK = FULL/6;
 /**
  * First switch port index used by the port loops in inside and paintNode.
  */
 static int OFF=0;

  /**
   * Indexed by applet.zoom, so zoom must lie in 0..4. With FULL=60 the widths are
   * {60,50,40,30,25}. Image sizes are scaled by iconWidth[zoom]/iconWidth[0].
   */
  public  static int[] iconWidth = {FULL,FULL*5/6,FULL*4/6,FULL*3/6,FULL*25/60};
  /**
   * Side of one port or disk box in pixels for each zoom level.
   */
  int[] iconPort = {9,8,6,5,4};
  /**
   * Per-zoom heights {90,75,60,45,35}.
   */
  int[] iconHeight = {FULL*3/2,FULL*5/4,FULL*6/6,FULL*3/4,35};

  public VertexApplet applet;
  /**
   * max2 is the number of disk boxes per row and diskRows is the number of rows. base is 0, or 1
   * when disks are numbered from 1. port_rows is max1 capped at 2. width and height are set by
   * calculateSize on every paint.
   */
  public int loop=1,max1,port_rows,max2,max3,max4,height,width,base,diskRows;
  /**
   * status is the node's own state: 0 green, 1 yellow, 2 or 3 red, and -2 when the text could not
   * be parsed.
   */
  public int status,portSize;
  public String encInfo, portInfo, diskInfo, otherInfo,testInfo,number,zones;
  public String ctrlNames,slotName;
  public char NodeType;
  /**
   * Indexed by port number. Holds the neighbouring Node stored by addOutEdge, which portOffset
   * reads to choose the side a port is drawn on.
   */
  public List portNode;
 /**
  * One entry per comma field. -1 hides or crosses out a box, and -2 marks an empty or unparsable
  * field.
  */
 public int[] portStatus;
 public int[] diskStatus;
 public int[] otherStatus;
 /**
  * Ecolor is six hex digits RRGGBB, read by paintNode. gif is the image base name.
  */
 String code,Ecolor,gif,longPrefix1,longPrefix2,others,longOthers;
 public  Vector prefixV;
 /**
  * position is in unscaled canvas units. lastPosition is the last XOR outline in scaled pixels,
  * and x=0 means no outline is on screen.
  */
 public Point position,lastPosition;
 /**
  * When solid is false the node is painted as a small circle instead of a device.
  */
 public boolean solid,done,disk_add;
 /**
  * orientation is refreshed from the applet on every paint. org_orientation keeps the value given
  * to the constructor.
  */
 public char orientation,org_orientation;
 /**
  * clickedComponent uses the code format returned by inside and must be non-empty before info or
  * clearComp is called.
  */
 public String clickedComponent,label,label2,label3;

 /**
  * Builds a bare solid node at the origin and places its label. applet stays null here, so calls
  * that read applet need it set first.
  */
 Node (int b){solid = true;position = new Point(0, 0);lastPosition = new Point(0, 0);defaultLabel();}

 Node(VertexApplet a,String nodeLabel, String c, String ec, String g,
                    String p,String zZ,String nameZ,String lp1,String lp2,String ot,String long_ot,
	   int m1,int m2,int m3,int m4,
	   int X,int Y, char o,String nu,String sS,String pS,String dS,String oS,
   String eInfo,String poInfo,String diIn,String oI,String test,
   String zones,String nodeName,String lab,String lab2,String lab3,String ctrl,String slot,int diskAttached)
 {
  applet = a;
  // Drops the last four characters, for example "switch.gif" becomes "switch". A name of four
  // characters or fewer gives "".
  gif = ((g.length()>4)?g.substring(0,g.length()-4):"");
  // The first character picks the kind of node: 'h', 's', 'g', 'a', 'x' or 'u'. An empty nodeLabel
  // throws.
  NodeType = nodeLabel.charAt(0);
  code=c;
  Ecolor=ec;
  // prefixV holds one disk-row prefix per row; inside and info index it up to diskRows, so it
  // needs at least diskRows entries; the single "+" prefix is repeated for each row.
  prefixV = VertexApplet.parseData(p,"/");
  // A "+" prefix means disk ids are numbered straight across all rows rather than by a per-row
  // prefix plus a column.
  disk_add = false;if(p.equals("+")) disk_add = true;
  longPrefix1=lp1; longPrefix2=lp2;
  others=ot; longOthers=long_ot;

  // Only up to two controller rows are laid out when there are more than four ports, so port_rows
  // is capped at 2.
  max1=m1;base=0;port_rows = (max1>2?2:max1);
  max2=m2; max3=m3;
  // negative disk counts mean numbering starts at 1
  if(max2<0) {max2=-max2;max3=-max3;base = 1;}
  diskRows = diskAttached;
  if(disk_add) for(int i=1;i<diskRows;i++) prefixV.addElement(p);
  max4=m4;
  org_orientation=o;
  // Any applet orientation other than 'h' is treated as vertical.
  orientation=((applet.orientation =='h')? 'h':'v');
  number=nu;
  ctrlNames=ctrl;  slotName=slot;
  // s2i turns a non-numeric status into -2 instead of throwing.
  status = s2i(sS); name=nodeName; label=lab;label2=lab2; label3=lab3;
  // Each array has one entry per comma field, so "0,,1" gives {0,-2,1}.
  portStatus = parseToInt(pS,",");
  diskStatus = parseToInt(dS,",");
  otherStatus = parseToInt(oS,",");
  encInfo=eInfo;
  portInfo=poInfo;
  diskInfo=diIn;
  otherInfo=oI;
  testInfo=test;
  this.zones=zones;
  portNode = new List(10, 10);
  solid = true;
  position = new Point(X,Y);
  lastPosition = new Point(0, 0);defaultLabel();
 }

private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {}

/**
 * When b1 is set, each "/" field of s1 is added to the matching field of tVec; a missing field or
 * one of s1 that cannot be parsed counts as 0.
 */
public void NUprocess1(Vector tVec,String s1,boolean b1){
if(b1){
   Vector nVec = iValues(s1,",");
   int nDAE;
// Runs over the longer of the two lists. Fields beyond the end of tVec are appended unchanged.
if(tVec.size()>nVec.size())nDAE = tVec.size(); else nDAE=nVec.size();
for(int n=0;n<nDAE;n++){
if(n<tVec.size()){
Vector dVec = iValues((String)tVec.elementAt(n),"/");
Vector eVec = iValues((String)nVec.elementAt(n),"/");
String t1 = "";
int nDrawer = dVec.size();if(dVec.size()<eVec.size())nDrawer = eVec.size();
for(int j =0;j<nDrawer;j++)
{
// Sums drawer by drawer. Example: a tVec entry "3/1" plus the s1 field "2/4/5" gives "5/5/5",
// because the missing third drawer counts as 0.
int z1 = (j<dVec.size()?Integer.parseInt((String)dVec.elementAt(j)):0);
int z2 = z1;
try  {z2 = z1 + Integer.parseInt((String)eVec.elementAt(j));}
		catch (Exception e) {}
		if(t1.equals("")) t1=z2+""; else t1 = t1+"/"+z2;

}

// Writes the sum back in place, so the caller's vector is changed.
tVec.setElementAt(t1,n);
}else tVec.addElement(nVec.elementAt(n));
}
}else iValues(s1,",");
	}

 public final void addOutEdge(int i,Node vN) { portNode.setElementAt(vN, i); }

 /**
  * The label offset depends on solid, so it is recomputed after the toggle.
  */
 public final void alter() { solid = !solid; defaultLabel(); }

 /**
  * Converts a pixel position to unscaled units by dividing by applet.scale, then clamps it to the
  * canvas with 5/40 margins horizontally and 10/50 vertically. Example: at scale 2, x=20 gives
  * position.x 10.
  */
 public final void calcPosition(int x, int y) {
    Dimension Size=VertexApplet.CANVAS.getSize();
	position.x = (int)((x ) / applet.scale);
 	position.y = (int)((y ) / applet.scale);
 	if(position.x < 5) position.x = 5;
 	if(position.x + 40 > Size.width) position.x = Size.width - 40;
 	if(position.y < 10) position.y = 10;
 	if(position.y + 50 > Size.height)  position.y = Size.height - 50;
 }

/**
 * Sets width, height and portSize from NodeType and zoom, and returns the gif image when
 * applet.gif_flag is set, otherwise null. It fills point3 with x = 2, or the highest port number
 * for switches, y = 8, 4 or 2 by zoom, and h = 1 when an image was loaded.
 */
public Image calculateSize(Point3 point3)
{
int x = 2,y = 8, h = 0;Image im = null;
  if(applet.zoom==1) y = 4; else if(applet.zoom>=2)y = 2;
 if(NodeType == 'h')
  {
   width= (iconWidth[applet.zoom]*8/10);
   portSize=iconPort[applet.zoom];
   // Port id 10000 never matches, so portOffset returns the y below the last visible port. Example
   // at zoom 0 with max1=3: width 48, portSize 9, yOff=2+4*9=38, height 47. That is under 48, so
   // height becomes 72.
   int yOff = portOffset(10000,0,0,0,null,null,portStatus,null).y;
   height =  portSize+yOff;if(height<width) height = width+width/2;
   if(applet.gif_flag)
   {
 	 im = applet.getImage(gif);
	// Scales the image by the zoom ratio, for example by 40/60 at zoom 2. Height keeps the image's
	// aspect ratio unless the ports need more room.
	width = im.getWidth(applet)*iconWidth[applet.zoom]/iconWidth[0];
	int h1 = width*im.getHeight(applet)/im.getWidth(applet);
	if(height<h1) height = h1;
  	 h = 1;
   }
  }else if(NodeType== 's')
   {
    portSize=iconPort[applet.zoom]; int wFactor = 9;if(applet.gif_flag)wFactor = 6;
    // No port matches, so pSh.h carries the vertical extent of the zone layout and pSh.y the
    // highest port number.
    Point3 pSh = portOffset(10000,0,0,0,null,null,null,null);
    // set_wh swaps the two sizes for horizontal orientation.
    if(applet.zoom>3) set_wh(iconWidth[applet.zoom],portSize*5);
    else set_wh(iconWidth[applet.zoom]*wFactor/10,pSh.h+portSize+portSize+3);
    if(applet.gif_flag)
    {
 	 im = applet.getImage(gif+orientation);
    int w = im.getWidth(applet)*iconWidth[applet.zoom]/iconWidth[0];
   if(w>width) width = w;
   if(applet.zoom>3 &&  orientation == 'v') width=width/2;
       height = width*im.getHeight(applet)/im.getWidth(applet);
   	h = 1;
    }

   // for switches the highest port number is passed back in x
   x=pSh.y;
 }else if(NodeType == 'g')
 {height=iconWidth[applet.zoom];
     height = height + height/3;
     portSize = iconPort[applet.zoom];
    if(code.equals("rack"))
    {
    width = height/2;
    portSize += portSize/2;
	  }
  	else if(code.equals("building")||code.equals("room"))
    {
      width = iconWidth[applet.zoom];
      height = 8 * width/10;
      portSize += portSize/2;
	}
  	else if(code.equals("cloud"))
    {
      width = iconWidth[applet.zoom]*12/10;
      height = 6 * width/10;
      portSize += portSize/2;
	}
    else
     {
      width=2*height/3;
      portSize += portSize/2;
	 }

   if(applet.gif_flag)
    {
      im = applet.getImage(gif);
      height = im.getHeight(applet)*iconWidth[applet.zoom]/iconWidth[0];
      int w1 = height*im.getWidth(applet)/im.getHeight(applet);
      if(width<w1) width = w1;
      h = 1;
    }
 }else if(NodeType =='a')
 {
   if(applet.gif_flag)
    {
      im = applet.getImage(gif);
      portSize=iconPort[applet.zoom];
      int w = im.getWidth(applet),h1 = im.getHeight(applet);
      // A landscape image is widened so that max2 disk boxes fit in a row.
      if(w>h1){
      width = portSize*max2;
      int w1 = im.getWidth(applet)*iconWidth[applet.zoom]/iconWidth[0];
      if(w1>width)width = w1;
      height = width*im.getHeight(applet)/im.getWidth(applet);
       }
      else {
        height = h1*iconWidth[applet.zoom]/iconWidth[0];
        width = height*w/h1;}
      h = 1;
    }
    else{
     portSize = iconPort[applet.zoom];
   // "SE" codes lay disks out as columns at the right edge, so the box is 12 ports tall and
   // 3+diskRows ports wide.
   if(code.substring(0,2).equals("SE"))
     	{height = 12 * portSize;width = (3+(diskRows)) * portSize;
   		}
     else if(max3+max2==0){height = iconWidth[applet.zoom]/2; width = 2*height;}
     else
     {
     // More than four ports are stacked in two columns, so height grows with max1/2. Example at
     // zoom 1 with max1=6: portSize 8 and height (3+4)*8=56. Zoom 0 shrinks portSize by one first.
     if(max1>4) {if(applet.zoom==0)portSize--;
      height = (max1/2+4)*portSize;} else height = iconWidth[applet.zoom];
      // Each disk row beyond the second adds one box height.
      if(diskRows>2) height = height + portSize*(diskRows-2);
     if(max4>0) height = height + 8;

   // From five disks per row the width is set to fit them exactly.
   if(max2<5) width = iconWidth[applet.zoom]; else width = portSize*max2;}
    }

 }else if(NodeType == 'x')
    {
    // Both sizes are half the icon width, and port boxes are a third of the zoom's port size.
    width = height = iconWidth[applet.zoom]/2;
    portSize=iconPort[applet.zoom]/3;
 }else
    {
    width = height = iconWidth[applet.zoom]/2;
    portSize=iconPort[applet.zoom]/2;
 }
point3.x=x; point3.y=y; point3.h=h;
   return im;
}

public boolean category(String a)
{
  // Case-insensitive prefix test on label. An empty a matches, and an a longer than label does
  // not.
  if(label.length()>=a.length()&&label.substring(0,a.length()).equalsIgnoreCase(a))
	return true;
 return false;
}

/**
 * Only the status arrays and their texts change. Geometry is recomputed on the next paint.
 */
public  void  changeStatus(String sS,String pS,String dS,String oS,
   String eInfo,String poInfo,String diIn,String oI)
{status=s2i(sS);portStatus=parseToInt(pS,",");diskStatus=parseToInt(dS,",");otherStatus=parseToInt(oS,",");encInfo=eInfo;portInfo=poInfo;diskInfo=diIn;otherInfo=oI;}
public void clearComp(String a){
		String s = "";
		// Read outside the try, so clickedComponent must be non-empty.
		String ch = clickedComponent.substring(0,1);
	try {
        if(ch.equals("e")) s= label + " "+encInfo;
        else if(ch.equals("d")){
        String p1 = clickedComponent.substring(1,2);int disk = Integer.parseInt(clickedComponent.substring(1));

         for(int i = 1;i<=diskRows;i++)
		{
         // When the second character equals a row's prefix, the index becomes the remaining digits
         // plus max2 for each earlier row.
         if(p1.equals(prefixV.elementAt(i-1)))
		{disk = Integer.parseInt(clickedComponent.substring(2))+max2*(i-1);break;}
	}
         s= label + " disk-"+(clickedComponent.substring(1)) + " "+getInfo(diskInfo,disk,diskStatus);
		return;
        }
        else if(ch.equals("p")||ch.equals("h")||ch.equals("s")) {
         int port = Integer.parseInt(clickedComponent.substring(1));
         String type = "port-";
         if(ch.equals("h")) type = "hba-";
         else if(ch.equals("s")) {type = "port-";port = port-1;}
         else type = "port-";
         s= label + " "+type+ (clickedComponent.substring(1)) + " "+getInfo(portInfo,port,portStatus);
        }
        }catch(Exception e) {applet.saveInfo("Error in Node.info:"+e);}
}

/**
 * Only the node's own state is set to 0. The component arrays are unchanged.
 */
public void clearStatus(){status=0;}

/**
 * A solid node gets its label 2 px above its position. Otherwise the label is centred on the
 * position. Example: label bounds 21×11 shift it 9 left and 4 down. moveLabel and labelBounds are
 * inherited.
 */
public final void defaultLabel() { int x=position.x,y=position.y;
 if(solid){moveLabel(x,y-2);}
 else
   {
    moveLabel(x,y);
    validateLabelBounds();
    if(labelBounds.width>2)
        moveLabel(x-((labelBounds.width-1)/2-1),y+((labelBounds.height-1)/2-1));
 }
}

public void displayCounters(Vector vector,Graphics g,int c,int x,int y,int w,int h){
   // Returns before touching the colour when c is past the end. Otherwise the colour is reset to
   // the node colour at the end.
   if(c>=vector.size()) return;
 try{
   Vector counters = iValues((String)vector.elementAt(c),"/");
   int total = 0;
   for(int i=0;i<counters.size();i++){}
   if(total>0)
    {
     g.setColor(Color.red);
     g.fillRect(x+2, y+1, w-3, h-1);
    }
   else if(total<0)
    {
     g.setColor(Color.black);
     g.drawLine(x, y, x+w, y+h);
     g.drawLine(x+w, y, x, y+h);
    }
 }catch (Exception eb){}
   g.setColor(getColor(color));
}

public int displayStatus(Color EC,int[] a,Graphics g,int c,int x,int y,int w,int h,int rep){
   // Returns -2 without drawing when c is outside the array.
   if(c>=a.length) return -2;
   // Boxes two pixels wide or less are drawn as 4×4.
   if(w<=2) {h=4;w=4;}
   int portStat=a[c];
   // Fill by state: -1 is a black cross (skipped when images are used), 2 or 3 light red, 1
   // yellow, 0 green. Any other value leaves the box empty.
   if(portStat==-1&&!applet.gif_flag)
    {
     g.setColor(Color.black);
     g.drawLine(x+2, y+2, x+w-2, y+h-2);
     g.drawLine(x+w-2, y+2, x+2, y+h-2);
    }
   else if(portStat==2||portStat==3)
    {
     g.setColor(new Color(255,120,120));
     g.fillRect(x+1, y+1, w-1, h-1);
    }
   else if(portStat==1)
    {
     g.setColor(Color.yellow);
     g.fillRect(x+1, y+1, w-1, h-1);
    }
   else if(portStat==0)
    {
     g.setColor(Color.green);
     g.fillRect(x+1, y+1, w-1, h-1);
    }
   g.setColor(getColor(EC));
   // rep==1 adds a mark showing the state inside the box
   if(rep==1)
    {
     // The marks are a diagonal for 1, a horizontal line for 0 and a vertical line for 2 or 3. rep
     // 0, as used by others, draws none.
     if(portStat==1) g.drawLine(x+w-2, y+2, x+2, y+h-2);
     else if(portStat==0) g.drawLine(x+2, y+h/2, x+w-2, y+h/2);
     else if(portStat==2) g.drawLine(x+w/2, y+2, x+w/2, y+h-2);
     else if(portStat==3) g.drawLine(x+w/2, y+2, x+w/2, y+h-2);
    }
   return portStat;
}

  /**
   * Takes the highest state across all three arrays, starting from -2, and fills one framed box
   * with that colour. Below 0 nothing is drawn. The order of the arrays does not matter. x1 and y1
   * are width and height, not a corner.
   */
  public int displayWorstStatus(Color EC,int[] b,int[] a,int[] c,Graphics g,int x0,int y0,int x1,int y1)
 {
	int portStat;
        int wstat = -2;
	for(int i=0;i<a.length;i++)
        {
	portStat=a[i];
        if(portStat>wstat) wstat = portStat;
	}
	for(int i=0;i<b.length;i++)
	{
	portStat=b[i];
        if(portStat>wstat) wstat = portStat;
        }
	for(int i=0;i<c.length;i++)
	{
	portStat=c[i];
        if(portStat>wstat) wstat = portStat;
        }
	g.setColor(Color.black);
	if(wstat>=2)
     	{
	 g.drawRect(x0, y0, x1, y1);
	 g.setColor(new Color(255,120,120));
         g.fillRect(x0+1, y0+1, x1-1, y1-1);
   	}else if(wstat==1){
 	 g.drawRect(x0, y0, x1, y1);
   	 g.setColor(Color.yellow);
         g.fillRect(x0+1, y0+1, x1-1, y1-1);
	}else if(wstat==0){
 	 g.drawRect(x0, y0, x1, y1);
   	 g.setColor(Color.green);
         g.fillRect(x0+1, y0+1, x1-1, y1-1);
	}
   g.setColor(getColor(EC));
   return wstat;
   }

public final double distance(double x, double y){
// Euclidean distance in unscaled units from the stored position.
double dx = x-this.position.x, dy = y-this.position.y;
return Math.sqrt(dx*dx + dy*dy);
}

public void drawPort(int i,int portOffX,int portOffY, int x0,int y0,int boxWidth,Graphics g,Color EC,int[] portStatus,FontMetrics fm){

	  // The box is at the port's offset from the node corner x0,y0, and its fill comes from states
	  // at index i.
	  g.drawRect(x0+portOffX, y0+portOffY, portSize, portSize);
          displayStatus(EC,portStatus,g,i,x0+portOffX,y0+portOffY,portSize,portSize,1);
          // Numbers are drawn only at zoom 2 or less without images.
          if(applet.zoom<=2&&!applet.gif_flag)
		{
if(orientation =='h')
{
  int yP=0;if(applet.zoom==2)yP=2;
  // Two-digit numbers start one pixel left of the box instead of one right.
  int Xadj = 1;if(i>9) Xadj = -1;
  // In horizontal layout a port on the top edge gets its number below it, two box heights down,
  // and other ports get it above.
  if(portOffY==0)
    g.drawString(""+i,x0+portOffX+Xadj, portSize*2+y0+portOffY+yP);
  else g.drawString(""+i,x0+portOffX+Xadj, y0+portOffY);
 }else{
  // A left-column port's number goes to the right of the box. A right-column port's number is
  // right-aligned to the left of it using fm.
  if(portOffX==0)
    g.drawString(""+i,x0+portOffX+portSize+1, y0+portOffY+portSize);
  else
    g.drawString(""+i,x0+portOffX-fm.stringWidth(""+i)-1, y0+portOffY+portSize);
	}
	}
}

 public String getInfo(String infoS,int i,int[] ps)
      {
      String s1 = "";

   Vector vector =  iValues(infoS,",");
   // Returns the i-th comma field, or "" when i is negative or past the end.
   if(i>=0&&vector.size()>i)	s1=(String)vector.elementAt(i);
	return s1;
}

 public static Vector iValues(String s,String del)
 {
// All splitting in this class goes through VertexApplet.parseData.
return VertexApplet.parseData(s,del);
 }
 public static Vector iValuesNU(String s,String del)
 {Vector vector = new Vector();
	try
	{
 	// Splits only when the delimiter appears after position 0, so ",a" stays one element.
 	// StringTokenizer drops empty fields, so "a,,b" gives [a,b]. A null s is caught, printed, and
 	// gives an empty vector.
 	if(s.indexOf(del)>0)
  	{
   	StringTokenizer st = new StringTokenizer(s, del);
   	while (st.hasMoreTokens()) vector.addElement(st.nextToken());
  	}else vector.addElement(s);
	}catch (Exception e) {System.out.println("failed to iValues "+s+" "+e);}
	return vector;
 }

String iVectorToString(int[] a){
String S ="";
// Joins the values with commas. Example: {0,-1,2} gives "0,-1,2", and an empty array gives "".
for(int i=0;i<a.length;i++)
{if(i==0) S =a[i]+"";
else  S =S+","+a[i];
}
return S;
}

 public String info() {
   String DeviceDetails = "";
   // The type is the part of label before ':', or "s" when the colon is missing or first. Example:
   // label "sw:core1" with name "core1" gives "sw: core1". A different name adds the label part in
   // brackets.
   int index = label.indexOf(":");
   String type="s",label1=label.substring(index+1);
   if (index>0) type = label.substring(0,index);
   String Details = type+": "+name;
   // Lines are joined with a space instead of a newline when the browser mode is "window".
   String br = "\n";if(applet.browser.equals("window"))br = " ";
   if(!name.equals(label1)) Details=Details+" ["+label1+"] ";
   if (applet.zoom>3)
   {
   // when zoomed out only the details of the worst component are shown
   int max = -2;
   Vector information =  iValues(portInfo,",");
   for (int i = 0; i<portStatus.length; i++)
   {
    // Only a strictly higher state replaces the current worst, so ties keep the earlier component.
    // Empty texts never replace a found one. Each array must have at least as many info fields as
    // entries.
    if(portStatus[i]>max) {max = portStatus[i];
	String text=(String)information.elementAt(i);if(!text.equals("")) DeviceDetails = text;}
   }
    information =  iValues(diskInfo,",");
   for (int i = 0; i<diskStatus.length; i++)
   	if(diskStatus[i]>max) {max = diskStatus[i];
	String text=(String)information.elementAt(i);if(!text.equals("")) DeviceDetails = text;}
    information =  iValues(otherInfo,",");
   for (int i = 0; i<otherStatus.length; i++)
   	  if(otherStatus[i]>max) {max = otherStatus[i];
	String text=(String)information.elementAt(i);if(!text.equals("")) DeviceDetails = text;}
   // The node's own status wins only when it is strictly worse than every component.
   if(status>max) DeviceDetails=encInfo;
	  if(label3.length()>0) DeviceDetails=DeviceDetails+" [monitored by "+label3+"]";
   return Details+" "+DeviceDetails;
  }

String show="";
   // Read outside the try, so an empty clickedComponent throws to the caller.
   char c=clickedComponent.charAt(0);
try{
	   if(c=='e') show = Details+" "+ encInfo;
      else if(c=='d')
	{
	int disk = 0,offset = 0;String diskS=clickedComponent.substring(1);
	for(int i = 1;i<=diskRows;i++)
	{
	 // The clicked string must start with one of the row prefixes; the rows before the match add
	 // max2 each to the index. With the "+" prefix the id is already the overall index.
	 if(disk_add){disk = Integer.parseInt(diskS);break;}
	 String preS = (String)prefixV.elementAt(i-1);int lP = preS.length();
	 String sS = diskS.substring(0,lP);
    	 if(sS.equals(preS)){disk = Integer.parseInt(diskS.substring(lP));break;}
	 offset = offset+max2;
	}
	 // The disk text shown is the info field at the row offset plus the column number, labelled
	 // with slotName and the clicked id.
	 show = Details+" ["+ slotName+"-"+clickedComponent.substring(1)+"]"+br+getInfo(diskInfo,disk+offset,diskStatus);
	}
	else if (c=='p'||c=='h'||c=='s')
		{
		// 's' codes are 1-based and are shifted down one before the lookup. 'p' and 'h' use the
		// number directly.
		int port = Integer.parseInt(clickedComponent.substring(1));
		String portType = "port-";
         if(c=='h') portType = "port-";
         else if(c=='s') {portType = "port-";port = port-1;}
		else portType = "port-";
	 show = Details+" ["+ portType+clickedComponent.substring(1)+"]"+br+ getInfo(portInfo,port,portStatus);
	}
else  {
// The letter's position in others picks both its long name from the "/" list and its status text.
// Example: others "FP", longOthers "Fan/Power" and click "P" give "[Power]" and otherInfo field 1.
int i = others.indexOf(c);
String other = String.valueOf(c);
   Vector information =  iValues(longOthers,"/");
if(i>=0&&information.size()>i)	other = (String)information.elementAt(i);
show = Details+" ["+ other+"]"+br+ getInfo(otherInfo,i,otherStatus);
}
        }catch(Exception e) {applet.saveInfo("Error in Node.info:"+e);}
 if(label3.length()>0) show=show+" [monitored by "+label3+"]";
   return show;
 }


 public String inside(int x,int y)
 {
// Hit test in screen pixels. Returns null outside the box, which extends 10*scale below the icon.
// Otherwise part letters are tested first, then ports, then disks, and "e" for the body.
int x0 = (int)(position.x*applet.scale),y0 = (int)(position.y*applet.scale);
     if(x < x0) return null;
     if(x > x0 + width) return null;
     if(y < y0) return null;
	if(y > y0 + height+10*applet.scale) return null;

    // A group node reports every hit as its single port.
    if(NodeType == 'g') return "p1";
    else if(NodeType =='a') {
	 String o = others;
	 // Part letters sit centred along the bottom edge, each portSize+1 apart. Example: width 60,
	 // two letters and portSize 9 give a start 20 px from the left.
	 int str,xP = width/2 -o.length()*(portSize+1)/2;
	 for(int i=0;i<o.length();i++)
	{
	  str = x0 + xP;
	 if(x >= str&&x <= str+portSize&&y>y0 + height-portSize&&y<y0 + height)
	return o.substring(i,i + 1);
	  xP = xP+portSize+1;
 	}
        Point3 point3;
 	   for(int i=1; i<=max1; i++)
	   {point3 = portOffset(i,0,0,0,null,null,null,null);
 	   if(x >= x0+point3.x&&x <= x0+point3.x+portSize&&y>=y0+point3.y&&y<=y0+point3.y+portSize) {
      		System.out.println("s_"+i);
     		return "s"+i; }
            // With more than two ports, the box right of port 1 or 2 is port 3 or 4, matching
            // paintNode's paired layout.
            if(max1>2 &&i<3&&x >= x0+point3.x+portSize&&x <= x0+point3.x+portSize+portSize&&y>=y0+point3.y&&y<=y0+point3.y+portSize){
     		return "s"+(i+2); }

	 }
         int yP = 0;
 	 // Disk rows for "SE" codes are columns counted in from the right edge. The code is "d" plus
 	 // the prefix and column, or, with "+", the overall index j+max2*(i-1).
 	 if(code.substring(0,2).equals("SE"))
          {
      		for(int i=1;i<=diskRows;i++)
	   {
	    String sS = (String)prefixV.elementAt(i-1);
	    for(int j=0; j<max2; j++)
	   {
    	    xP = x0+width-(diskRows+1-i)*portSize;
    	    int yPos = y0+j*(portSize);
	    if(x >= xP&&x <= xP+portSize&&y>=yPos&&y<=yPos+portSize)
		return "d"+(disk_add?""+(j+max2*(i-1)):sS+j);
	   }
  	   yP = yP + portSize;
     	  }
 	}else {
	       // Rows are laid out from the top starting with row diskRows. Example: diskRows 2, max2
	       // 8, "+" prefix and base 0 make the top-left box "d8".
	       for(int i=diskRows;i>=1;i--)
    	     {
	       String sS = (String)prefixV.elementAt(i-1);
    	       for(int j=0; j<max2; j++)
	    	{
    		xP = x0+j*(portSize);
    		int yPos = y0+yP;
	    	if(x >= xP&&x <= xP+portSize&&y>=yPos&&y<=yPos+portSize){
             if(disk_add==true)return "d"+(j+base+max2*(i-1));
		   else return "d"+sS+(j+base);
		}
                 }
	     yP = yP + portSize;
    	    }

	}
            return "e";}

   else if(NodeType == 'x') {
   Point3 point3 = portOffset(0,0,0,0,null,null,null,null);
   if(x >= x0+point3.x &&x <= x0+point3.x+portSize&&y>=y0+point3.y&&y<=y0+point3.y+portSize)
     return "x0";

    }
    else if(NodeType == 'h') {
    // Hub ports are numbered from 0. Hidden ports (-1) get no box from portOffset and so never
    // match.
    for(int i=0; i<max1; i++)
     {
	Point3 point3 = portOffset(i,0,0,0,null,null,portStatus,null);
	if(x >= x0+point3.x&&x <= x0+point3.x+portSize&&y>=y0+point3.y&&y<=y0+point3.y+portSize)
     	return "h"+i;
     }
     String o = others;
     int str,xP = width/2 -o.length()*(portSize+1)/2;
	 for(int i=0;i<o.length();i++)
	{
	str = x0 + xP;
	 if(x >= str&&x <= str+portSize&&y>y0 + height-portSize&&y<y0 + height)
	return o.substring(i,i + 1);
	  xP = xP+portSize+1;
 	}

         	   return "e";
   }

   else if(NodeType == 's') {
  String o = others;
    int str,xP = width/2 -o.length()*(portSize+1)/2;
  // In horizontal orientation the part letters run down the right edge instead.
  if(orientation == 'h') xP = height/2 -o.length()*(portSize+1)/2;
	 for(int i=0;i<o.length();i++)
	{
    if(orientation == 'h')
	{str = y0 + xP;
	 if(y >= str&&y <= str+portSize&&x>x0 + width-portSize&&x<x0 + width)
	return o.substring(i,i + 1);}
	else
	{str = x0 + xP;
	 if(x >= str&&x <= str+portSize&&y>y0 + height-portSize&&y<y0 + height)
	return o.substring(i,i + 1);}
	  xP = xP+portSize+1;
          }
	 // Ports missing from the zone layout come back with x=-1 and are skipped.
	 for(int i=OFF;i<=max2+max2;i++)
	 {
	Point3 point3 = portOffset(i,0,0,0,null,null,null,null);
	if(point3.x ==-1) continue;
	if(x >= x0+point3.x&&x <= x0+point3.x+portSize&&y>=y0+point3.y&&y<=y0+point3.y+portSize)
     	return "p"+i;
     }
          return "e";
   }

return "e";
}

public final void move(int x, int y) {
  // Clamps into the canvas and then repositions the label.
  calcPosition(x, y);
        defaultLabel();
 }

 public final void moveRelative(int dx, int dy) {
        // Unscaled shift with no clamping. The label is not moved.
        position.x+=dx;
        position.y+=dy;
 }

public void others(Color EC,Graphics g,String o,int x0,int y0,char c){
  // One status box per letter of o, portSize+1 wide, centred along the bottom edge, or down the
  // right edge when c is 'h'. In vertical mode the frame is one pixel taller and raised by one.
  int n = o.length(),str = portSize+1,xP;
  if(c == 'h') xP = height/2 - n*str/2;
  else xP = width/2 - n*str/2;
for(int i=0;i<n;i++)
{
  int x1,y1,yText;
 if(c == 'h') {
 		x1 = x0+width-str;
		y1 = y0+xP;
		yText = y1+str-1;
     }else {
                x1 = x0+xP;
		y1 = y0+height-str;
		yText = y0+height-1;
           }
  xP += str;
  int dd = 0;
        if(!applet.gif_flag)
	{
       if(c == 'h') g.drawRect(x1, y1, str, str);
       else {g.drawRect(x1, y1-1, str, str+1);dd = -1;}
	 }
       // The letter's index in o selects its entry in otherStatus.
       displayStatus(EC,otherStatus,g,i,x1,y1+dd,str,str-dd,0);
        if(applet.zoom<2&&!applet.gif_flag)
        g.drawString(o.substring(i,i+1),x1+1, yText);
   }
 }

public final void paint(Graphics G) {
       paintNode(G);
}

public final void paintNode(Graphics g)
{
 // size is inherited. At zero or below nothing is painted.
 if(size<=0) return;
  Image im = null;
  int size1=2*size+2,off =0,x=0;Point3 point3 = new Point3(0,0,0);
  // Must run first, because width, height and portSize feed every offset below.
  im = calculateSize(point3);
  x=point3.x;
  int t=(int)(position.x*applet.scale);
  int t1=(int)(position.y*applet.scale);
  orientation=((applet.orientation =='h')? 'h':'v');

  Font aFont = g.getFont();
  FontMetrics fm = g.getFontMetrics(aFont);
  int r=250,gr=250,b=250;
  FontMetrics aFmB = g.getFontMetrics(VertexApplet.smallFont);
  FontMetrics aFmT = g.getFontMetrics(VertexApplet.tinyFont);
  if(applet.zoom>3) {aFont = VertexApplet.smallFont;fm=aFmT;}else if(applet.zoom==3) {aFont = VertexApplet.smallFont;fm=aFmB;}
  try {
  	// Any bad Ecolor leaves the fill at 250,250,250.
  	r=Integer.parseInt(Ecolor.substring(0, 2),16);
	gr=Integer.parseInt(Ecolor.substring(2, 4),16);
	b=Integer.parseInt(Ecolor.substring(4, 6),16);
 	}catch (Exception e){}
   	Color EC;
    // A red byte of 242 (Ecolor starting "F2") draws the outline in gray.
    if(r==242) EC=Color.gray;else EC=color;
   g.setColor(getColor(EC));
if(solid)
    {
         // Status 2 or 3 gives a single red frame, and 3 also gets a black box at the top-left
         // corner marked with white lines. Status 1 or 0 gives a double yellow or green frame.
         if(status==2 || status ==3)
     	{
 	 g.setColor(Color.red);
         g.drawRect(t-2, t1-2, width+5, height+5);
         if(status ==3)
         {
             g.drawRect(t-portSize-3, t1-portSize-3, portSize+1, portSize+1);
     	 g.setColor(Color.black);
	 g.fillRect(t-portSize-2, t1-portSize-2, portSize, portSize);
	 g.setColor(Color.white);
	 g.drawLine(t-portSize/2-3, t1-portSize-2,t-portSize/2-3, t1-3);
	 int adj=0;if(applet.zoom==1||applet.zoom==2)adj=1;
         g.drawLine(t-portSize-1-adj, t1-portSize/2-2,t-portSize/2-3, t1-3);
         g.drawLine(t-4, t1-portSize/2-2,t-portSize/2-3, t1-3);
             }
         }
    else if(status==1)
     	{
 	 g.setColor(new Color(255,255,0));
         g.drawRect(t-2, t1-2, width+5, height+5);
         g.drawRect(t-3, t1-2, width+7, height+5);
     }
    else if(status==0)
     	{
 	 g.setColor(Color.green);
         g.drawRect(t-2, t1-2, width+5, height+5);
         g.drawRect(t-3, t1-2, width+7, height+5);
     }
     if(NodeType == 'u')
     {
 	 g.setColor(new Color(200,200,100));
	  g.fillRoundRect(t+1,t1+1,width-1, height-1,width,height);
 	 g.setColor(getColor(color));
	  g.drawRoundRect(t,t1,width, height,width,height);
    	g.setFont(VertexApplet.smallFont);
    	}
    else if(NodeType == 'g')
     {
     if(applet.gif_flag) {
      g.drawImage(im,t, t1,width,height, applet);
        g.setColor(getColor(EC));
     } else
    if(code.equals("rack"))
    {
 	  int corner=2;
 	  g.setColor(getColor(color));
	  g.drawRoundRect(t-1, t1+3,width+2, height-6,corner,corner);
 	  g.setColor(new Color(r,gr,b));
	  g.fillRoundRect(t+1, t1,width-1, height,corner,corner);
 	  g.setColor(getColor(color));
	  g.drawRoundRect(t, t1,width, height,corner,corner);
	  int s1 = height/5;
	  g.drawRect(t+3, t1+s1-3, width-6, 4);
	  g.drawRect(t+3, t1+s1+s1-4, width-6, 4);
	  g.drawRect(t+3, t1+s1*3-1, width-6, 4);
	  g.drawRect(t+3, t1+s1*4-2, width-6, 4);
	}
  	else if(code.equals("cloud"))
    	  {
	   int xP=width/4,yP=height/8;
   	   g.setColor(getColor(color));
	   g.drawOval(t+xP, t1,width-xP-xP, height);
	   g.drawOval(t, t1+yP,width/2, height-yP-yP);
	   g.drawOval(t+width/2, t1+yP,width/2, height-yP-yP);
 	  g.setColor(new Color(r,gr,b));
	  g.fillOval(t+xP+1, t1+1,width-xP-xP-1, height-2);
	  g.fillOval(t+1, t1+1+yP,width/2-2, height-2-yP-yP);
	  g.fillOval(t+width/2+1, t1+1+yP,width/2-2, height-2-yP-yP);
 	  g.setColor(getColor(color));
	}
	else if(code.equals("building"))
    	  {int roofH=height/4;
 	  g.setColor(new Color(r,gr,b));
	  g.fillRect(t+1, t1+roofH+1,width-1, height-roofH-2);
 	  g.setColor(getColor(color));
	  g.drawRect(t, t1+roofH,width, height-roofH);
	  g.drawLine(t+width+1, t1+roofH, t+width+1, t1+height);
	  g.drawLine(t-3, t1+roofH+1, t+width/2, t1);
	  g.drawLine(t+width+3, t1+roofH+1, t+width/2, t1);
	  g.drawLine(t+width+4, t1+roofH+1, t+width/2+1, t1);
	}
	else if(code.equals("room"))
   	  {
	   int s1 = 3,s2=6;
	   g.setColor(getColor(color));
	   g.drawRect(t-1, t1+s1,width+2, height-s2);
 	  g.setColor(new Color(r,gr,b));
	  g.fillRect(t+1, t1,width-1, height);
 	  g.setColor(getColor(color));
	  g.drawRect(t, t1,width, height);
	}
   	else {
	   int corner=width/2;
   	   g.setColor(getColor(color));
	   g.drawRoundRect(t-1, t1,width+2, height,corner,corner);
 	  g.setColor(new Color(r,gr,b));
	  g.fillRoundRect(t, t1,width, height,corner,corner);
 	  g.setColor(getColor(color));
	  g.drawRoundRect(t, t1,width, height,corner,corner);
	}
	g.setFont(aFont);
 	// Group nodes show their max1 count near the bottom centre, and their one port in the middle.
 	g.drawString(""+max1,t+width/2-5,t1+height-1);
	point3 = portOffset(1,0,0,0,null,null,null,null);
	if(point3.x !=-1){
	  g.drawRect(t+point3.x, t1+point3.y,portSize,point3.h);
	  displayStatus(EC,portStatus,g,1,t+point3.x,t1+point3.y,portSize,point3.h,1);
	}
    }
       else if(NodeType == 'a')
       {  if(applet.gif_flag){
      g.drawImage(im,t, t1,width,height, applet);

        g.setColor(getColor(EC));
     	}
	else
   {
  	  g.setColor(new Color(r,gr,b));
	  g.fillRect(t+1, t1+1,width-1, height-1);
 	  g.setColor(getColor(EC));
	  g.drawRect(t, t1,width, height);
	  g.drawLine(t+width+1, t1+1, t+width+1, t1+height);
	if(applet.zoom>3)g.drawLine(t+1, t1+height-1, t+width+1, t1+height-1);
	else g.drawLine(t+1, t1+height+1, t+width+1, t1+height+1);
	}
        g.setFont(VertexApplet.smallFont);
	if(applet.zoom<4){
    int s,wL=portSize;
	if(max1>2) {s=portSize;wL=portSize;}else {s=0;wL=portSize;}
    // More than four ports are drawn in the two columns from portOffset, and port i reads status
    // index i-1.
    if(max1>4){
	for(int i =1;i<=max1;i++){
	point3 = portOffset(i,0,0,0,null,null,null,null);
	g.drawRect(t+point3.x, t1+point3.y,wL,portSize);
	displayStatus(EC,portStatus,g,i-1,t+point3.x,t1+point3.y,wL,portSize,1);}
	}
	else for(int i =1;i<=port_rows;i++){
	point3 = portOffset(i,0,0,0,null,null,null,null);
	g.drawRect(t+point3.x, t1+point3.y,wL,portSize);
	displayStatus(EC,portStatus,g,i-1,t+point3.x,t1+point3.y,wL,portSize,1);
           if(max1>i+1){
        	g.drawRect(t+point3.x+wL, t1+point3.y,wL,portSize);
       		displayStatus(EC,portStatus,g,i+1,t+point3.x+wL,t1+point3.y,wL,portSize,1);
	   }
	   String sCtrl = ctrlNames.substring(i-1,i);
		if(applet.zoom<3&&!applet.gif_flag)
		if(point3.x>0)
	g.drawString(sCtrl, t+point3.x-portSize, t1+point3.y+portSize);
		else
	g.drawString(sCtrl, t+point3.x +portSize + 2+s, t1+point3.y+portSize);
	 }

   // Tape codes draw two reels and a line instead of disk boxes.
   if(code.indexOf("tape")<0){
    if(code.substring(0,2).equals("SE"))
     {
	int yP=0,i1=0;
      	for(int i=1;i<=diskRows;i++)
	  {
	    for(int j=0; j<max2; j++)
	   {
    	    int xP = t+width-(diskRows+1-i)*portSize;
    	    int yPos = t1+portSize*j;
	    if(!applet.gif_flag)
	    	g.drawRect( xP,  yPos, portSize, portSize);
	    	// The status index j+i1 equals j+max2*(i-1), the same numbering inside uses.
	    	displayStatus(EC,diskStatus,g,j+i1,xP,yPos,portSize,portSize,1);
	   }
   	  yP = yP + portSize;
   	  i1 = i1 + max2;
          }
    }else
	{
       int yP=0;
      	// Same row order as inside: row diskRows at the top.
      	for(int i=diskRows;i>=1;i--)
	    {
      	 for(int j=0; j<max2; j++)
		{
    		int xP = t+j*(portSize);
    		int yPos = t1+yP;
		    if(!applet.gif_flag)
		    g.drawRect( xP,  yPos, portSize, portSize);
		    displayStatus(EC,diskStatus,g,j+max2*(i-1),xP,yPos,portSize,portSize,1);
    	}
   	  yP = yP + portSize;
          }
   }
      }else if(!applet.gif_flag){
	int hT=width/2;
	g.drawOval(t+1, t1+1,hT-2, hT-2);
	g.drawOval(t+hT, t1+1,hT-2, hT-2);
	g.drawLine(t+hT/2,t1+hT,t+hT+hT/2,t1+hT);
	} others(EC,g,others,t,t1,'v');
       }
       else displayWorstStatus(EC,portStatus,diskStatus,otherStatus,g,t+width/2-portSize,t1+1,portSize+portSize,portSize+portSize);
         }
       else if(NodeType == 'h')
       {
       if(applet.gif_flag)
       {
         g.drawImage(im,t, t1,width,height, applet);

        g.setColor(getColor(EC));
       }  else{
         off=1;
         g.setColor(new Color(r,gr,b));
	  g.fillRect(t+off,t1+1, width-off, height-off);
 	  g.setColor(getColor(EC));
	  g.drawRect(t,t1, width, height);
	  g.drawRect(t-1,t1-1, width+2, height+2);
          }
	g.setFont(VertexApplet.smallFont);
 if(applet.zoom<4){
	for(int i =0;i<max1;i++)
	{

  	  // A port with no status entry stays at -2 and is still drawn. Ports at -1 are hidden.
  	  int ps = -2;

  	 try {

      ps=portStatus[i];
         }catch(Exception em)  {}
	if(ps!=-1){
 		point3 = portOffset(i,0,0,0,null,null,portStatus,null);
	if(point3.x == -1) continue;
		g.drawRect(t+point3.x, t1+point3.y,portSize,point3.h);
		int d;
 		// The number goes right of a left-side box or left of a right-side one. Single digits move
 		// 3 px further right.
 		if(point3.x == 0) d = portSize+2; else {d =  width-portSize-portSize-3; if(i<10)d=d+3;}
		if(applet.zoom<2&&!applet.gif_flag)
	g.drawString(""+i, t+d, t1+point3.y+point3.h);
		displayStatus(EC,portStatus,g,i,t+point3.x,t1+point3.y,portSize,point3.h,1);
	}
	}

	others(EC,g,others,t,t1,'v');

 }else displayWorstStatus(EC,portStatus,diskStatus,otherStatus,g,t+width/2-portSize,t1+1,portSize+portSize,portSize+portSize);
  }
       else if(NodeType == 'x')
       {
        g.setColor(new Color(255,255,255));
	g.fillRect(t+1, t1+1,width-1, height-1);
        g.setColor(new Color(250,0,0));
	g.drawRect(t, t1,width, height);

        g.drawString(label2,t+3, t1+height-2);
    }
       else if(NodeType == 's')
       {
	    Color EC1=new Color(r,gr,b);
     if(applet.gif_flag)
     {
      g.drawImage(im,t, t1,width,height, applet);
     }else{
       g.setColor(EC1);
       g.fillRect(t+1,t1+1, width-1, height-1);
       g.setColor(getColor(EC));
       g.drawRect(t,t1, width, height);
       }

       g.setFont(VertexApplet.smallFont);

  if(applet.zoom<4){
           others(EC,g,others,t,t1,orientation);

       // Zones in the "Z" or ':' formats are drawn inside portOffset, which draws only when its
       // x0, here t, is above 0. Otherwise each port from OFF up to the highest number found by
       // calculateSize is drawn here.
       if(zones.indexOf(":")<0&&!zones.substring(0,1).equals("Z")){
       for(int i = OFF;i<=x;i++)
          {
			point3 = portOffset(i,0,0,0,g,null,null,null);
	      if(point3.x !=-1)
              {

		if(!applet.gif_flag)
	   	    g.drawRect(t+point3.x, t1+point3.y, portSize, this.portSize);

	        displayStatus(EC,portStatus,g,i,t+point3.x,t1+point3.y,portSize,this.portSize,1);
		if(applet.zoom<2 &&!applet.gif_flag){
		if(point3.x==0)
	   	    g.drawString(""+i, t+point3.x+portSize+3, t1+point3.y+this.portSize);
		else
	   	    g.drawString(""+i, t+point3.x-aFmB.stringWidth(""+i)-1, t1+point3.y+this.portSize);
			}
	  }
          }
        }else portOffset(OFF,t,t1,width,g,EC,portStatus,aFmB);
       }
  else
  {
     displayWorstStatus(EC,portStatus,diskStatus,otherStatus,g,t+width/2-portSize,t1+1,portSize+portSize,portSize+portSize);
  }

    }

   // testInfo holds three comma counts shown below the node in white, green and light red on a
   // black strip. Zero counts are left out. Example: "2,0,1" draws 2 and then 1.
   if(!testInfo.equals(""))
   {
     g.setFont(new Font(aFont.getName(),Font.BOLD,aFont.getSize()));
     Vector vector =  iValues(testInfo,",");
     int h0 = Integer.parseInt((String)vector.elementAt(0));
     int h1 = Integer.parseInt((String)vector.elementAt(1));
     int h2 = Integer.parseInt((String)vector.elementAt(2));
     if((h0>0||h1>0||h2>0))
     {
      int x1 = t+2;
      int y1 = t1+height+fm.getHeight()-2;
      int w0 = 0,w1=0,w2=0;
       if(h0>0) w0 = 0+4+ fm.stringWidth(""+h0);
       if(h1>0) w1 = 0+4+ fm.stringWidth(""+h1);
       if(h2>0) w2 = 0+3+ fm.stringWidth(""+h2);
   g.setColor(Color.black);
   g.fillRect(t, y1+2,w0+w1+w2+3, fm.getHeight());
         if(h0>0) {
   g.setColor(Color.white);
   g.drawString(""+h0,x1, y1+fm.getHeight());
    x1 = x1+w0;
         }
         if(h1>0) {
   g.setColor(Color.green);
   g.drawString(""+h1,x1, y1+fm.getHeight());
    x1 = x1+w1;
         }
         if(h2>0) {
   g.setColor(new Color(255,100,100));
   g.drawString(""+h2,x1, y1+fm.getHeight());
    x1 = x1+w2;
         }

   g.setColor(Color.black);
     }
   }
   g.setFont(aFont);
   g.setColor(Color.black);
   // Name above the icon and label2 below it, one pixel lower when fully zoomed out.
   if(NodeType !='x') {if(name.length()>0) g.drawString(name,t, t1-2-off);
   if(label2.length()>0) {
    if(applet.zoom>3) off++;
    g.drawString(label2,t, t1+height+fm.getHeight()-2+off);
   }
   }
   // The applet's chosen device gets a gray ring three port sizes larger on each side.
   if(label.equals(applet.circleDevice)) {
     g.setColor(Color.gray);
     g.drawOval(t-portSize*3,t1-portSize*3, width+portSize*6,height+portSize*6);
   }
   }else
      {g.setColor(Color.white);
        // A non-solid node is a white disc 2*size+2 across, centred on its position.
        g.fillArc(t-size, t1-size, size1,size1, 0,360);
	g.setColor(getColor(color));
        g.drawArc(t-size, t1-size,size1-1,size1-1,0,360);}
   g.setFont(aFont);
}

// With x0>0 the ports are drawn, otherwise the offset of port portId is returned.
// An unknown port returns x=-1, y=highest port number and h=height used by the ports.
public Point3 portOffset(int portId,int x0,int y0,int x1,Graphics g,Color EC,int[] states,FontMetrics fm)
{
  int xy = 0,max=2;
  // Fully zoomed out, every port collapses to the centre.
  if(applet.zoom>3) return new Point3(width/2-2,height/2-2,portSize);
  if(NodeType == 'g')
	return new Point3((width-portSize)/2,(height-portSize)/2,portSize);
  if (NodeType == 'u') return new Point3(width/2,height/2,portSize);
  if (NodeType == 'a')
   {
	 // The first max1/2 ports form the left column and the rest a second column portSize+2 in,
	 // both stacked upward from the bottom. Example: max1=6, portSize 9 and height 90 put port 1
	 // and port 4 at y 70.
	 if(max1>4) {int maxR=max1/2,xP,na;
	 if(portId<=maxR){xP = 0; na = portId;} else {xP = portSize+2; na = portId-maxR;}
         return new Point3(xP,height-portSize-2-na*portSize,portSize);
	}
	// Ports 1–2 and 3–4 share heights in two adjacent columns, and y is clamped at 0. Example:
	// height 60 and portSize 9 put ports 1 and 3 at y 38.
	int xP = 0,na = portId;if(na>2) na=na-2;
	int yP = height-portSize-3-na * (portSize+1);
 	if(yP<0) yP=0;
 	if(portId>2) xP += portSize;
 	return new Point3(xP,yP,portSize);
   }
  if(NodeType == 'x') return new Point3(5,5,5);
  if(NodeType == 'h')
        {int yP = 2;
         // Visible ports stack downward from y=2 on the right edge, and ports at -1 take no space.
         for(int i = 0; i<=max1; i++)
         {
		int xP = width - portSize;
		if(i>=portStatus.length||portStatus[i] != -1)
			{
			if(portId == i){Node node2 = null; if(i<portNode.size()) node2 = (Node)portNode.elementAt(i);
			// ports leading to a node on the left are drawn on the left side
			if(node2 !=null && node2.position.x<this.position.x) xP = 0;
			return new Point3(xP,yP,portSize);}
			yP += portSize;
	 	}
   	 }
         return new Point3(-1,yP,portSize);
        }
  if(NodeType == 's')
  {
   // Format "Z" + zones split by "/", with ports split by "-". Each port goes on the side facing
   // its neighbour: bottom in horizontal mode when the neighbour is lower, right in vertical mode
   // when it is further right.
   if(zones.substring(0,1).equals("Z"))
   {
    // side1 and side2 count the ports placed on either side of the switch
    int side1 = 1,side2 = 1,yP = 3;
    Vector vector = iValues(zones.substring(1),"/");
    for(int i=0;i<vector.size();i++)
    {
     Vector v1 = iValues((String)vector.elementAt(i),"-");
     for(int j=0;j<v1.size();j++)
     {
      String zS = (String)v1.elementAt(j);
      if(zS.equals("")) break;
      int na = Integer.parseInt(zS);
      Node node2 = null;
      if(na<portNode.size()) node2 = (Node)portNode.elementAt(na);
      int xP,yPos;
      if(orientation == 'h')
      {
       if(node2 != null && node2.position.y>position.y)
        {yPos = height-portSize; xP = (side1-1)*portSize+yP; side1++;}
       else {yPos = 0; xP = (side2-1)*portSize+yP; side2++;}
      }
      else if(node2 != null && node2.position.x>position.x)
        {xP = width-portSize; yPos = (side2-1)*portSize+yP; side2++;}
      else {xP = 0; yPos = (side1-1)*portSize+yP; side1++;}
      if(na>max) max = na;
      if(x0>0) drawPort(na,xP,yPos,x0,y0,x1,g,EC,portStatus,fm);
      else if(portId == na) return new Point3(xP,yPos,portSize);
     }
     // The next zone starts below the longer side, and a separator line is drawn between zones.
     side2 = side1 = Math.max(side2,side1);
     if(side1>xy) xy = side1;
     yP += 4;
     if(x0>0&&!applet.gif_flag)
     {
      if(orientation == 'h')
      {
       int xLine = x0+(side1-1)*portSize+yP;
       g.drawLine(xLine-1, y0+portSize+2, xLine-1, y0+height-portSize-2);
      }
      else
      {
       int yLine = y0+(side1-1)*portSize+yP;
       g.drawLine(x0+portSize+2, yLine-3, x0+x1-portSize-2, yLine-3);
      }
     }
    }
    xy = (xy-1)*portSize+yP;
   }
   else if(zones.indexOf(":")>=0)
   {
    // each zone is "left ports:right ports"
    int y1 = 1,y2 = 1,yP = 3;
    // Example zones "1-2:3/4:5-6" put 1 and 2 left and 3 right in the first zone. After each zone
    // only y1 is raised to the larger count, and each zone adds 3 px of gap.
    Vector vector = iValues(zones,"/");
    for(int i=0;i<vector.size();i++)
    {
     Vector v1 = iValues((String)vector.elementAt(i),":");
     Vector v2 = iValues((String)v1.elementAt(0),"-");
     Vector v3 = iValues((String)v1.elementAt(1),"-");
     for(int j=0;j<v2.size();j++)
     {
      String zS2 = (String)v2.elementAt(j);
      if(zS2.equals("")) break;
      int na = Integer.parseInt(zS2);
      if(x0>0) drawPort(na,0,(y1-1)*portSize+yP,x0,y0,x1,g,EC,portStatus,fm);
      else if(portId == na) return new Point3(0,(y1-1)*portSize+yP,portSize);
      if(na>max) max = na;
      y1++;
     }
     for(int j=0;j<v3.size();j++)
     {
      String zS2 = (String)v3.elementAt(j);
      if(zS2.equals("")) break;
      int na = Integer.parseInt(zS2);
      if(x0>0) drawPort(na,width-portSize,(y2-1)*portSize+yP,x0,y0,x1,g,EC,portStatus,fm);
      else if(portId == na) return new Point3(width-portSize,(y2-1)*portSize+yP,portSize);
      if(na>max) max = na;
      y2++;
     }
     if(y2>y1) y1 = y2;
     if(y1>xy) xy = y1;
     yP += 3;
     if(x0>0)
     {
      int yLine = y0+(y1-1)*portSize+yP;
      g.drawLine(x0+portSize+2, yLine-1, x0+x1-portSize-2, yLine-1);
     }
    }
    xy = (xy-1)*portSize+yP;
   }
   else
   {
    // each zone is "left port-right port-right port..."
    int y1 = 0,x2 = 0;
    // Format: the first port of a zone goes left and the rest go right. pString2 records
    // right-side ports, so a repeat does not advance x2. Example: "1-5-6/2-5" finds port 5 at y 3
    // in the first zone. This format is only located here, never drawn.
    String pString2 = ",";
    Vector vector = iValues(zones,"/");
    for(int i=0;i<vector.size();i++)
    {
     Vector v1 = iValues((String)vector.elementAt(i),"-");
     // Zones with no right-side port are ignored.
     if(v1.size() < 2) continue;
     y1++;
     int yLeft = (y1-1)*portSize + 3;
     if(yLeft>xy) xy=yLeft;
     int na = Integer.parseInt((String)v1.elementAt(0));
     if(na>max) max = na;
     if(portId == na) return new Point3(0,yLeft,portSize);
     for(int j=1;j<v1.size();j++)
     {
      String zS = (String)v1.elementAt(j);
      if(pString2.indexOf(","+zS+",")<0) x2++;
      pString2 = pString2+zS+",";
      int yRight = (x2-1)*portSize + 3;
      if(yRight>xy) xy=yRight;
      int nb = 0;
      try
      {nb = Integer.parseInt((String)v1.elementAt(j));
       if(nb>max) max = nb;
      }catch (Exception e) {}
      if(portId == nb) return new Point3(width-portSize,yRight,portSize);
     }
    }
   }
  }
  // No match: x=-1, y is the highest port number seen, and h is the extent used.
  return new Point3(-1,max,xy);
}

public final void paintXOR(Graphics g, int x, int y)
 {
   calcPosition(x, y);
   // In XOR mode drawing the same rectangle twice erases it, so the previous outline is redrawn to
   // remove it before its position is replaced.
   g.setXORMode(Color.gray);
   int t=(int)(position.x*applet.scale);
   int t1=(int)(position.y*applet.scale);
   g.drawRect(t, t1, width, height);
   if(lastPosition.x > 0) {
     g.drawRect(lastPosition.x, lastPosition.y, width, height);
    }
   lastPosition.x = t;
   lastPosition.y = t1;
   g.setPaintMode();
 }

/**
 * Counts the fields, then fills them, so there is always one entry more than there are delimiters.
 * Example: "0,,1.6" gives {0,-2,2}, and "" gives {-2}.
 */
static int[] parseToInt(String str,String delim)
 {
 String t;
 int i,n,st;
  n=0;st=0;
 while(st<=str.length())
 {
   i=str.indexOf(delim,st);
  if(i<0)i=str.length();
  t=str.substring(st,i);
  st=i+1;++n;
 }
 int[] a =new int[n];
 n=0;st=0;
 while(st<=str.length())
 {
   i=str.indexOf(delim,st);
  if(i<0)i=str.length();
  t=str.substring(st,i);
  st=i+1;a[n]=st_val(t);++n;
 }
  return a;
 }
/**
 * After this, the next paintXOR has no old outline to erase.
 */
public void reset(){lastPosition.y = 0;lastPosition.x =0; }

/**
 * Any non-integer text, or null, gives -2.
 */
public  int s2i(String s) {
   int v;
   try{v=Integer.parseInt(s);
           } catch (Exception e) {v=-2;}
   return v;
  }

 public void setPosition(int x, int y) {
   position = new Point(x, y);
 }

/**
 * a is the extent across the port columns and b the extent along them. Horizontal orientation
 * swaps them.
 */
public void set_wh(int a,int b){if(orientation=='h'){height =a;width =b;}else{height =b;width =a;}}

static int st_val(String a)
 {
int val=-2;
 if(a.length()>0)
 {
  try
  {
    // Decimals are rounded half up, so "1.6" gives 2. A leading "." fails Integer.parseInt and
    // gives -2.
    if (a.indexOf(".")>0)
   {val= (int)(Float.parseFloat(a)+0.5F);
    }else val=Integer.parseInt(a);
   }catch (Exception e){}
 }
  return val;
 }

 /**
  * Pipe-separated status record: number, "v", type and port count (switches add max2), status,
  * port and disk arrays, label without its prefix, unscaled position, and the info texts.
  */
 public String toC() {
   String m = ""+max1;
   if(NodeType == 's') m = m +","+max2;
   String label1 = label;
   int index = label.indexOf(":");
   if (index>0) label1=label.substring(index+1);
  return number+"|v|"+NodeType+","+m+"|"+status+"|"+iVectorToString(portStatus)+"|"+iVectorToString(diskStatus)+"|"+label1+"|"+position.x+"|"+position.y+"|"+portInfo+"|"+diskInfo+"|"+encInfo;}

 public String toC2() {
   return number+"|v|"+NodeType+"|"+label+"|"+position.x+"|"+position.y;}

 public String toString() {
   String s = "(Node "+hashCode();
   s=s+" "+position;
   s=s+" "+solid;
   s=s+" "+super.toString()+" ";
   s=s+" "+")";
   return s;
 }

 /**
  * Only position, solid and loop are written.
  */
 private void writeObject(ObjectOutputStream stream) throws IOException {
   stream.writeObject(position);
   stream.writeBoolean(solid);
   stream.writeInt(loop);
 }
}
