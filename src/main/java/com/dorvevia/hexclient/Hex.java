/*
 * Models one flat-topped hexagon of a fixed point-to-point width and uses its measurements to draw
 * single hexes, place them in a grid, size that grid and map a pixel back to a column and row. The
 * constructor computes every measurement once, so drawing, positioning and hit-testing all agree.
 * Odd columns sit half a hex lower; getYoffset supplies that shift to both getHexPos and getHexId.
 */
package com.dorvevia.hexclient;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

public class Hex {

  private final double SIN60 = 0.866;       // sine of 60 degrees
  
  private int myX = 0;                      // size of the hex used in method drawHex (point to point)
  private int myY = 0;                      // height of the hex 
  private int mySide = 0;                   // length of a side
  private int myShortEdge = 0;              // length of the shortedge
  private int myLongEdge = 0;               // length of the long edge (half the distance between opposite sides)
  private boolean myShowLabels = false;
  
/**
 * Constructor.
 * 
 * @param x size of the hex (point to point)
 */

public Hex(int x)
{
 super();
  
 // For x = 48: side 24, short edge 12, half height (int)(24 * 0.866) = 20, full height 40; the
 // cast truncates to whole pixels.
 myX = x;
 mySide = x / 2;
 myShortEdge = mySide / 2;
 myLongEdge = (int)(mySide * SIN60);
 myY = myLongEdge * 2;
 
 System.out.println("Hex: X   : " + String.valueOf(myX));
 System.out.println("Hex: Y   : " + String.valueOf(myY));
 System.out.println("Hex: Side: " + String.valueOf(mySide));
 System.out.println("Hex: Long: " + String.valueOf(myLongEdge));
 System.out.println("Hex: Shrt: " + String.valueOf(myShortEdge));
}

/**
 * show the row,colum labels on the hex grid.
 */

public void showLabels(boolean show)
{
 myShowLabels = show;
}

/**
 * getSize - return size of hex 
 */

public Dimension getSize()
{
 return new Dimension(myX, myY); 
}

/**
 * draw a hex.
 * @param g the Graphics object to draw onto/
 * @param pos the upper-left corner of the bounding rectangle.
 */

public void drawHex(Graphics g, Point pos)
{
 drawHex(g, pos, false);
}

/**
 * draw a hex.
 * @param g the Graphics object to draw onto/
 * @param pos the upper-left corner of the bounding rectangle.
 */

public void drawHex(Graphics g, Point pos, boolean isSelected)
{

 int x = pos.x;
 int y = pos.y;
 
 // Vertices run clockwise from the middle-left point; for the 48 hex at (0,0) they are (0,20),
 // (12,0), (36,0), (48,20), (36,40), (12,40).
 int xpoints[] = { 
   x,
   x + myShortEdge, 
   x + myShortEdge + mySide, 
   x + mySide * 2, 
   x + myShortEdge + mySide, 
   x + myShortEdge };
 
 int ypoints[] = {
   y + myLongEdge,
   y,
   y,
   y + myLongEdge,
   y + myLongEdge * 2,
   y + myLongEdge * 2 };
 
 g.drawPolygon(xpoints, ypoints, 6);
 
 // A selected hex gets two more outlines, each one pixel further inward, so its border is three
 // pixels thick.
 if(isSelected)
 {
  int loop = 0;
 
  for(loop = 0; loop < 2; loop++)
  {
   xpoints[0]++;          // middle-left
   ypoints[1]++;          // upper-left
   ypoints[2]++;          // upper-right
   
   xpoints[3]--;          // middle-right
   ypoints[4]--;          // lower-right
   ypoints[5]--;          // lower-left

   g.drawPolygon(xpoints, ypoints, 6);
  }
 }
}

/**
 * drawHexGrid - draw a grid of hexes.
 * 
 * @param endx = the far right-side coordinate to stop drawing.
 * @param endy = the bottom coordinate to stop drawing.
 */

public void drawHexGrid(Graphics g, Point pos, int endx, int endy)
{
  drawHexGrid(g, pos, endx, endy, -1, -1);
}
  
/**
 * drawHexGrid - draw a grid of hexes.
 * 
 * @param endx = the far right-side coordinate to stop drawing.
 * @param endy = the bottom coordinate to stop drawing.
 * @param xcount the number of columns to display.
 * @param ycount the number of rows to display.
 */
 
public void drawHexGrid(Graphics g, Point pos, int endx, int endy, int xcount, int ycount)
{
 Point DrawAt = new Point(pos);
 int x = 0;
 int y = 0;
 
 if(xcount == -1)
  xcount = Integer.MAX_VALUE;
  
 if(ycount == -1)
  ycount = Integer.MAX_VALUE;
    
 for(x=0; x < xcount && DrawAt.x < endx; x++)
 {
  for(y = 0; y < ycount && DrawAt.y < endy; y++)
  {
   drawOneHex(g, pos, x, y);
   DrawAt = getHexPos(pos, x, y + 1);
  }
  DrawAt = getHexPos(pos, x + 1, 0);
 }
}

public void drawOneHex(Graphics g, Point pos, int xcol, int yrow)
{
  drawOneHex(g, pos, xcol, yrow, false);
}
 
public void drawOneHex(Graphics g, Point pos, int xcol, int yrow, boolean selected)
{
 Point loc = getHexPos(pos, xcol, yrow);

 drawHex(g, loc, selected);
 
 if(myShowLabels)
  g.drawString(xcol+1 + "," + (yrow+1), loc.x + 8, loc.y + myLongEdge);
}

/**
 * The integer and real halves agree only for even columns: 3/2 is 1 but 3/2.0 is 1.5, so column 3
 * is shifted by myLongEdge.
 */
public int getYoffset(int xcol)
{
 int retVal = 0;    

 if( !(xcol == 0 || (xcol /2) == (xcol / 2.0)) )
  retVal = myLongEdge;

 return retVal;
} 
 
/**
 * Columns step by side plus short edge because neighbours interlock along their slants. Rows step
 * by the full height, plus the odd-column shift, from pos. With the 48 hex and pos (0,0), column
 * 1, row 2 gives (36, 100).
 */
public Point getHexPos(Point pos, int x, int y)
{
 Point retVal = new Point();
 
 retVal.x = pos.x + (mySide + myShortEdge) * x;
 retVal.y = pos.y + (myLongEdge * 2) * y + getYoffset(x);

 return retVal;
}

/**
 * The extra width is the last hex's second short edge, and the extra height is the half hex that
 * odd columns hang below. A 10 by 10 grid of 48 hexes gives 384 by 420.
 */
public Dimension getGridSize(int x, int y)
{
 Dimension retVal = new Dimension(0,0);

 retVal.width = (mySide + myShortEdge) * x + (myShortEdge * 2);
 retVal.height = (myLongEdge * 2) * y + myLongEdge;

 return retVal;
}

/**
 * Finds zero-based column and row with a rectangle lookup, then corrects for the triangle at the
 * right of each column strip, which belongs to the next column.
 */
public Point getHexId(Point Origin, Point Location)
{
 Point Pos = new Point(Location);
 Point retVal = new Point(0,0);
 int Yoffset = 0;

 // After this shift, each strip of width side plus short edge starts at a hex's top-left corner.
 Pos.x -= Origin.x; 
 Pos.y -= Origin.y;
 Pos.x -= myShortEdge;

 if(Pos.x > 0)
  retVal.x = Pos.x / (myShortEdge + mySide); 
 

 Yoffset = getYoffset(retVal.x);
 Pos.y -= Yoffset;  

 if(Pos.y > 0)
  retVal.y = Pos.y / myY;  

 int x = (myShortEdge + mySide) * retVal.x;

  x = Pos.x - x;

  if(x > mySide)
  {
   x -= mySide;
   int y = (myLongEdge * 2) * retVal.y;
   
   y = Pos.y - y;
   
   // The slanted edge is treated as a line of slope 2. With the 48 hex, pixel (75,25) gives column
   // 1, Pos (63,5), inner x 3 and y 5. Since 5 < 6, the result is column 2, row 0; only an even
   // current column moves up a row.
   if(y <= myLongEdge)
   {
    int calcY = 2 * x;
   
    if(y < calcY)
    {
     retVal.x++;
     
     if(Yoffset == 0)
      retVal.y--;
    }
   }
   else
   {
    // Lower half uses the mirrored line; crossing into the next column drops one row when the
    // current column is odd.
    y -= myLongEdge;
    
    int calcY = (-2 * x) + myLongEdge;
  
    if(y > calcY)
    {
     retVal.x++;
     
     if(Yoffset != 0)
      retVal.y++;

    }
   }
 }

 return retVal;
 
   
}

} // end of Hex class
