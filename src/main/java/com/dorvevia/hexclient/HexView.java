/*
 * Shows a server's hex map in a scrollable Swing component, drawing into an off-screen image that
 * paint only copies to the screen. resume starts a background thread that fetches a fresh MapData
 * on each pass, queues its images in the ImageCache, rebuilds the back buffer and repaints; pause
 * stops it at its next pass. Mouse handlers on the event thread record the pointer and toggle
 * selected hexes, then rebuild the same buffer, so updateBuffer is synchronized. A HexMapListener,
 * if set, hears of connection and selection changes.
 */
package com.dorvevia.hexclient;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * HexView  - a class for viewing hex maps
 * 
 * This class is designed to be embedded into a container class, 
 * as it gets cute with backbuffering.  Repaint() should take care of
 * putting the results onto the actual graphics context.
 * 
 */
public class HexView extends JComponent implements Runnable, Scrollable
{
  private ImageCache     myImageCache;

  /**
   * Milliseconds the loop thread sleeps between fetches.
   */
  private int        mySleepTime = 5000;
  
  private final int  RunningState = 1;                  // Running map 
  private final int  PausedState  = 2;                  // Paused map 
  
  private int      MapState = PausedState;              // initially paused  

  private URL        myServerURL;                       // the URL where the map server may be contacted.

  /**
   * The run loop continues only while this field names the thread running it, so replacing or
   * clearing it ends an older loop at its next check.
   */
  private Thread     myLoopThread;
 
  private int        FrameNum = 0;               // running count of frames
  
  private String []  myImageList;                // List of images to display (all)

  private Hex        myHex;                              // a hex shape
  private MapData    myMap;                              // Map data container class

  private Image        myDisplay;                        // an image for backbuffering
  private Point        myClickPoint;                     // point showing x,y of last click
  private Point        myMousePoint;
  private boolean      myShowLabels;

  /**
   * Holds zero-based column/row Points from getHexId; Point equality by coordinates lets a
   * repeated click find and remove an entry.
   */
  private Vector       mySelectionVector;                // a vector of selected hexes
  
  private HexMapListener myListener;                     // a class that wants to get notified about connects, 
                                                         // disconnects, and hex selections/deselections.
  
  private int        myHexSize;                     // the size (flat-point to flat-point) of displayed hexes.

  
  public HexView(Container parent, String gameURL)
  {
    super();
  
    // The parent becomes the component the cache's MediaTracker is built on.
    myImageCache = new ImageCache(parent);

    MapState = PausedState;
    FrameNum = 0;             // counter for drawn frames
    myHexSize = 48;          // X value of myHex entry
    myHex = new Hex(myHexSize);   
    myMap = null;
    
    myDisplay = null;
    myClickPoint    = null;
    myShowLabels    = false;
    mySelectionVector = new Vector();
    myListener = null;         

    // myListener is already null here, so construction fires no connection callback.
    setServerURL(gameURL);
    
    addMouseListener(new MouseHandler(this));
    addMouseMotionListener(new MouseMotionHandler(this));
  }
  
  /**
   * Clearing myLoopThread makes a running loop exit at its next check without the pause callback.
   */
  public void Cleanup()
  {
    myImageCache = null;
    myLoopThread = null;
  }

  public void setServerURL(String gameURL)
  {

    // Any string the URL constructor rejects leaves myServerURL null, which the run loop treats as
    // no server and clears the map.
    if(gameURL != null && gameURL != "")
    {
      try
      {
        myServerURL = new URL(gameURL);
      } 
      catch(Exception e) 
      {
        myServerURL = null;
      }
      
    } else {
      myServerURL = null;
    }

    if(myListener != null)
      myListener.OnConnectionChanged();

    System.out.println("GameURL: " + ((gameURL == null) ? "null" : gameURL));
  }

  /** 
   * Set the number of seconds to sleep between map repaints
   */
  
  public void setSleepTime(int seconds)
  {
      mySleepTime = (seconds * 1000);
  }
  
  public int getSleepTime()
  {
    // Reports whole seconds but never less than 1: a stored 0 or 500 reads back as 1, 3000 as 3.
    return (mySleepTime < 1000) ? 1 : (mySleepTime / 1000);
  }
  
  /**
   * show the labels in the hexes.
   */
  
  public void setLabels(boolean show)
  {
    // Unchanged values skip the buffer rebuild. The Hex keeps its own copy of the flag because it
    // draws the labels.
    if(myShowLabels != show)
    {
        myShowLabels = show;
        myHex.showLabels(show);

        updateBuffer();   

        repaint();
    }
  }
    
  public boolean getLabels()
  {
      return myShowLabels;
  }
  
  public Dimension getPreferredSize()
  {
      // Without a map, a 10 by 10 grid is assumed: 384 by 500 with the default hex, after 80
      // pixels for status text.
      int x = 10;
      int y = 10;
      
     if(myMap != null)
     {
       x = myMap.getX();
       y = myMap.getY();
     }
      
     Dimension retVal = myHex.getGridSize(x, y);
     
     retVal.height += 80;   // allow for the texts
     
     return retVal;
  }
  
  public Dimension getMinimumSize()
  {
   // getSize builds a new Dimension, so enlarging it leaves the Hex untouched; the default hex
   // gives 96 by 120.
   Dimension hexSize = myHex.getSize();
   
   hexSize.width *= 2;
   hexSize.height *= 2;
   
   hexSize.height += 40;  // allow for the texts
    
   return hexSize;
  }
  
  /**
   * run - do the thread work.
   */
  
  public void run()
  {
    boolean dorevalidate = false;
    boolean connectionChanged = false;
    

    while(myLoopThread == Thread.currentThread())
    {  
      // A pause is seen here only after the current sleep. The loop clears its own thread
      // reference and reports the change before leaving.
      if(MapState != RunningState)
      {
        myLoopThread = null;
        if(myListener != null)
          myListener.OnConnectionChanged();

        break;
      } else {
  
        // Update the map if it's available, otherwise it's
        // blank.  

        FrameNum++;
 
        if(myServerURL != null) 
        {
         MapData newMap = new MapData(myServerURL);

         dorevalidate = false;
         connectionChanged = false;
         
         // A first map, or a change in grid or hex size, alters the preferred size, so the scroll
         // pane must lay out again.
         if(myMap == null || 
          newMap.getX() != myMap.getX() ||
          newMap.getY() != myMap.getY() ||
          newMap.getHexSize() != myMap.getHexSize() )
         {
          dorevalidate = true;
         }

         // This is compared before myMap is replaced. Unloaded maps are never kept, so a non-null
         // old map means the last fetch loaded, and this flags a switch between loaded and
         // unloaded.
         if( (myMap != null && !newMap.isLoaded()) ||
          (myMap == null && newMap.isLoaded()) )
         {
          connectionChanged = true;
         }
         
         myMap = newMap;
         
         // Hex is rebuilt only when the server's hex size differs, since its constructor derives
         // every measurement.
         if(myHexSize != myMap.getHexSize())
         {
          myHexSize = myMap.getHexSize();
          myHex = new Hex(myHexSize);
         }
                             
         myImageList = myMap.ImageList();
         int count = myImageList.length;

         // Names already in the cache return at once, so asking for every image on each pass loads
         // only new ones.
         for(int loop=0; loop < count; loop++)
          myImageCache.cacheImage(myServerURL, myImageList[loop]);
         
         // Only a loaded map is kept, so drawMap and getConnectionState can read null as no usable
         // map.
         if(myMap.isLoaded() == false)
           myMap = null;
                  
         if (myListener != null)
         {
          if(connectionChanged || dorevalidate)
             myListener.OnConnectionChanged();
         }
        } else {
         myMap = null;
         myImageList = null;
        } 

        // Runs after the new map is stored, so getPreferredSize sees its dimensions.
        if(dorevalidate)
        {
         revalidate();
         dorevalidate = false;
        }

        updateBuffer(); 
        
        repaint();
        
        try {
          Thread.currentThread().sleep(mySleepTime);
         } catch (InterruptedException e) {
         }
      }
      
    } // of while 
  }
  
  
/**
 * paint - paint the map by copying the contents of the backbuffer image.
 */
 
 public void paint(Graphics g)
 {
  // paint and update only copy the back buffer, so all drawing cost stays in updateBuffer.
  update(g);
 }


/**
 * update - update the map by copying the contents of the backbuffer image.
 */

 public void update(Graphics g)
 {
  // Until the first buffer exists, the area is just filled with the background.
  if(myDisplay != null)
   g.drawImage(myDisplay, 0, 0, null);
  else {
    Dimension client = getSize();
    g.setColor(getBackground());
    g.fillRect(0, 0, client.width, client.height);
    g.setColor(Color.black);
  }
 }



/**
 * updateBuffer - update the backbuffer with the current map setting 
 */ 
  
private synchronized void updateBuffer()
 {
   // A fresh image is drawn fully and only then assigned, so paint never shows a half-drawn
   // buffer; it takes the component's current size.
   Dimension client = getSize();
   Image UpdatedImage = createImage(client.width, client.height);
   Graphics Offscreen = UpdatedImage.getGraphics();
   
   Offscreen.setColor(getBackground());
   Offscreen.fillRect(0, 0, client.width, client.height);
   Offscreen.setColor(Color.black);

   drawMap(Offscreen); 

   myDisplay = UpdatedImage;
 }  
 
  
/**
 * drawMap - draw the display map  
 */

private void drawMap(Graphics g)
{ 
  // Drawn in layers: each hex's images in list order, then all outlines, then thicker outlines for
  // selected hexes, then status text.
  Point Origin = new Point(0,0);
  Point textAt = new Point(10, 10);
  MapData myMap = this.myMap;  // one snapshot, as the loop thread may replace or clear the field

  if(myMap != null)
  {
    Dimension client = getSize();
  
    int y;
    int x;

    int maxx = myMap.getX();
    int maxy = myMap.getY();
    
    for(y = 0; y < maxy; y++)
    {
      for(x = 0; x < maxx; x++)
      {
       Point pos = myHex.getHexPos(Origin, x, y);
       String[] Images = myMap.getHexImages(x, y);
       
       if(Images != null)
       { 
        for(int loop=0; loop < Images.length; loop++)
        {
         Image DrawImg = null;
         
         // getImage returns null until the cache reports an image complete, so unfinished images
         // are skipped this frame.
         if(Images[loop] != null)
          DrawImg = myImageCache.getImage(Images[loop]);

         if(DrawImg != null)
         {
          g.drawImage(DrawImg, pos.x, pos.y, null);
       }

        }
       }
      
      }
    }
   
    myHex.drawHexGrid(g, Origin, client.width, client.height, myMap.getX(), myMap.getY());

    Enumeration e = mySelectionVector.elements();
    
    while(e.hasMoreElements())
    { 
      Point Loc = (Point)e.nextElement();
      myHex.drawOneHex(g, Origin, Loc.x, Loc.y, true);
    }

    // place the status texts below the map
    textAt = myHex.getHexPos(Origin, 0, myMap.getY() + 1);
    // Text starts at the top of row maxy + 1 in column 0, a full row below the map; for a 10-row
    // map of hex 48 that is y = 440.
    textAt.x = 0;
   }
   
   g.drawString("Frame: " + String.valueOf(FrameNum), textAt.x, textAt.y);
   
   textAt.y += 20;
   
   if(myMousePoint != null)
   {
     // Hex numbers are shown one-based to match the grid labels.
     Point hexId = myHex.getHexId(Origin, myMousePoint);
     
    g.drawString("Mouse moved to  : " + 
      myMousePoint.x + "," +
      myMousePoint.y + 
      ", hex " + (hexId.x + 1) + "," + (hexId.y + 1), 
        textAt.x, textAt.y);
    
    textAt.y += 20;
   }
    
   if(myClickPoint != null)
   {
    Point hexId = myHex.getHexId(Origin, myClickPoint);
    
    g.drawString("Mouse clicked at: " + 
          myClickPoint.x + "," +
          myClickPoint.y + 
          ", hex " + (hexId.x + 1) + "," + (hexId.y + 1),
         textAt.x, textAt.y);
   }
 }
 
/**
 * Only flips the state, so the loop can draw for up to one more sleep interval before it exits.
 */
public void pause()
{
  if (MapState == RunningState)
   MapState = PausedState;

  if(myListener != null)
    myListener.OnConnectionChanged();

}

/**
 * A new thread starts only from the paused state. If the previous thread is still sleeping,
 * replacing myLoopThread makes it exit at its next check.
 */
public void resume()
{
  if (MapState == PausedState)
  {  
    MapState = RunningState;       
    myLoopThread = new Thread(this, "GameThread");
    myLoopThread.start();
  }
  
  if(myListener != null)
   myListener.OnConnectionChanged();

}

public boolean isRunning()
{
  return (MapState == RunningState);
}

/**
 * MouseHandler.
 * 
 * Handle clicks.
 */

static class MouseHandler extends MouseAdapter 
{
  private final HexView view;
  
  MouseHandler(HexView view) 
  {
    this.view = view;
  }

  public void mouseClicked(MouseEvent e)
  {
    // Only left-button clicks change the selection.
    if((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
    {
     view.myClickPoint = e.getPoint();

     // Hit-testing uses the same zero origin as drawMap, so the ID matches the drawn hex; clicking
     // a selected hex removes it, any other adds it.
     Point hexId = view.myHex.getHexId(new Point(0,0), view.myClickPoint);
     
     // Locked like updateBuffer, so the loop thread never draws the selection while it changes.
     synchronized(view)
     {
      if(view.mySelectionVector.contains(hexId))
       view.mySelectionVector.remove(hexId);
      else
       view.mySelectionVector.addElement(hexId);
     }

     if(view.myListener != null)
        view.myListener.OnSelectionChanged();
     
     // The buffer is rebuilt at once on the event thread rather than at the next loop pass.
     view.updateBuffer();   
     view.repaint();
    }
  }
}

/**
 * MouseMotionHandler.
 * 
 * Handle mouse moves.
 */
static class MouseMotionHandler extends MouseMotionAdapter
{
 private final HexView view;
 
 MouseMotionHandler(HexView view)
 {
   this.view = view; 
 }

 public void mouseMoved(MouseEvent e)
 {
  // Every move rebuilds the whole buffer so the status line follows the pointer.
  view.myMousePoint = e.getPoint();
  view.updateBuffer();   
  view.repaint();
 }
 
}

/**
 * Method from the Scrollable interface that returns the preferred
 * dimensions of the JViewport in the JScrollPane.
 */

public Dimension getPreferredScrollableViewportSize()
{
 return getPreferredSize();
}

/**
 * Method from the Scrollable interface that returns the smallest increment to return
 * when the scrollpane arrows are used. 
 */

public int getScrollableUnitIncrement(Rectangle visibleRect,
        int orientation,
        int direction)
{

 // One arrow click scrolls a full hex: 40 pixels down or 48 across with the default hex.
 Dimension hexSize = myHex.getSize();
 int retVal = 0;

 if(orientation == SwingConstants.VERTICAL)
 {
     retVal = hexSize.height;
 } else {
     retVal = hexSize.width;
 }
 
 return retVal;
}

/**
 * Method from the Scrollable interface that returns the largest increment to return
 * when the scrollpanel scroll bar is pressed/dragged.  
 * 
 */

public int getScrollableBlockIncrement(Rectangle visibleRect,
           int orientation,
           int direction)
{
 Dimension hexSize = myHex.getSize();

 // we're always scrolling by a number of hexes.
 
 if(orientation == SwingConstants.VERTICAL) {
   // Rounds the visible extent down to whole hexes, e.g. a 130-pixel-high view scrolls by 120.
   return ((visibleRect.height / hexSize.height) * hexSize.height);
 } else {
   return ((visibleRect.width / hexSize.width) * hexSize.width);
 }
}

/**
 * Method from the Scrollable interface that determines if the scroll panel
 * viewport (JViewport object) will track the indicated dimension for you,
 * when it is placed inside a scroll pane (JScrollPane object).
 */
public boolean getScrollableTracksViewportWidth()
{
 // Returning false keeps the grid at its preferred size, so the scroll pane scrolls instead of
 // squeezing the map.
 return false;
}

public boolean getScrollableTracksViewportHeight()
{
 return false;
}

public void SetListener(HexMapListener listener)
{
  myListener = listener;
  
  // The new listener is notified at once so it can show the current state.
  if(myListener != null)
   myListener.OnConnectionChanged();
}

public int getSelectionCount()
{
  return mySelectionVector.size();
}

public String getConnectionState()
{ 
  // Connected only while a URL is set, the loop runs and the last fetched map loaded.
  if( myServerURL == null || 
      !isRunning() ||
      myLoopThread == null || 
      myMap == null ||
      !myMap.isLoaded() )
    return "Not connected";
  else
    return "Connected";
}



}
