/*
 * Downloads and holds one hex map description from a server. The constructor immediately fetches
 * the text file named by CgiName, relative to the given server URL, and parses it line by line.
 * Lines starting with the image, size, hexsize and cell tags feed an id-to-image-name table, the
 * map dimensions, the hex pixel size and per-cell lists of image ids. Callers then check isLoaded,
 * read getX, getY and getHexSize, and call getHexImages to turn a cell's ids into image names
 * through the table. A size line must come before cell lines, because cells are stored into the
 * grid it allocates.
 */
package com.dorvevia.hexclient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapData
{
  // /////////////////////////////////////////////////////////////////
  //
  // Internal Data
  //
  // /////////////////////////////////////////////////////////////////

  // General
  private URL myServer;
  private final String CgiName = "cgi.txt";
  private final String ImageTag = "image ";
  private final String SizeTag = "size ";
  private final String CellTag = "cell ";
  private final String HexSizeTag = "hexsize ";

  // Fetched Data
  private boolean myIsLoaded;
  /**
   * Maps an Integer image id to an image name string and is filled by ParseImageLine. A repeated
   * id replaces the earlier name.
   */
  private Hashtable ImageHash = new Hashtable();
  private int myX; // Map size
  private int myY; // Map size
  private int myZ; // Map size

  /**
   * Grid of myX by myY cells with zero-based indexes. Each entry stays null until a cell line
   * fills it with a Vector of Integer image ids.
   */
  private Vector myData[][]; // The actual hex data

  private int myHexSize; // Hex size

  // /////////////////////////////////////////////////////////////////
  //
  // Constructors
  //
  // /////////////////////////////////////////////////////////////////
  
  public MapData(URL server)
  {
    myServer = server;
    myIsLoaded = false;
    myZ = 0; // Zero = not initialized
    myY = 0;
    myX = 0;
    myData = null;
    myHexSize = 48; // Default

    // True only if the fetch completed without an exception and at least one line matched a known
    // tag.
    myIsLoaded = GetServerData();
  }
  // /////////////////////////////////////////////////////////////////
  //
  // External Methods
  //
  // /////////////////////////////////////////////////////////////////
  
  public String[] ImageList()
  {
    if (!myIsLoaded)
      return new String[0];

    int count = ImageHash.size();
    String retVal[] = new String[count];

    // Returns the image names, not the ids, in the Hashtable's enumeration order, which need not
    // follow id order.
    Enumeration Elements = ImageHash.elements();
    int found = 0;
    while (Elements.hasMoreElements() && (found < count))
    {
      retVal[found++] = (String) Elements.nextElement();
    }

    return retVal;
  }

  public String[] getHexImages(int x, int y)
  {
    if (myData == null)
      return new String[0];

    // Coordinates here are zero-based, unlike the one-based coordinates in cell lines.
    if ((x < 0) || (y < 0) || (x >= myX) || (y >= myY))
      return new String[0]; // Bounds check

    if (myData[x][y] == null)
      return new String[0];

    Vector list = myData[x][y];
    String retVal[] = new String[list.size()];

    for (int loop = 0; loop < list.size(); ++loop)
    {
      Integer find = (Integer) list.get(loop);
      // An id with no matching image line yields a null entry, so the result keeps one slot per id
      // in the cell's stored order.
      if (ImageHash.containsKey(find))
      {
        retVal[loop] = (String) ImageHash.get(find);
      }
      else
        retVal[loop] = null;
    }

    return retVal;
  }

  public boolean isLoaded()
  {
    return myIsLoaded;
  }

  public int getX()
  {
    return myX;
  }

  public int getY()
  {
    return myY;
  }

  public int getHexSize()
  {
    return myHexSize;
  }

  // /////////////////////////////////////////////////////////////////
  //
  // Internal Methods
  //
  // /////////////////////////////////////////////////////////////////

  private boolean GetServerData()
  {
    int readLines = 0;  
    BufferedReader in = null;

    try
    {
      URL fetchUrl = new URL(myServer, CgiName); // Assemble URL
      in = new BufferedReader(new InputStreamReader(fetchUrl
          .openStream()));

      String readLine;
      // Each line is trimmed and dispatched by prefix, and unrecognized lines are skipped without
      // counting. readLines counts any line that matched a prefix, even if its parse then failed.
      while ((readLine = in.readLine()) != null)
      {
        readLine = readLine.trim();
        if (readLine.startsWith(ImageTag))
        {
          ++readLines;
          ParseImageLine(readLine);
        }
        else if (readLine.startsWith(SizeTag))
        {
          ++readLines;
          ParseSizeLine(readLine);
        }
        else if (readLine.startsWith(HexSizeTag))
        {
          ++readLines;
          ParseHexSizeLine(readLine);
        }
        else if (readLine.startsWith("cell"))
        {
          ++readLines;
          ParseCellLine(readLine);
        }
      }

      in.close();
      return (readLines > 0);
    }
    catch (Exception e)
    {
      // Any exception ends the fetch and reports not loaded. This includes one thrown by a parser
      // outside its own try block, and data parsed before it is kept. The stream is closed here too.
      if (in != null)
        try { in.close(); } catch (Exception closeFailed) {}
      return false;
    }

  }

  private void ParseImageLine(String line)
  {
    line = line.trim();

    // Check header
    if (!line.startsWith(ImageTag))
      return;

    line = line.substring(ImageTag.length());
    line = line.trim();

    // Extract factor number
    int space = line.indexOf(' ');

    String number = line.substring(0, space);
    line = line.substring(space);
    line = line.trim();
    number = number.trim();

    try
    {
      int id = Integer.parseInt(number);

      // Add to table if completely successful
      ImageHash.put(new Integer(id), line);
    }
    catch (Exception e)
    {
    } // Silently ignore
  }

  private void ParseSizeLine(String line)
  {
    line = line.trim();

    // Check header
    if (!line.startsWith(SizeTag))
      return;

    line = line.substring(SizeTag.length());
    line = line.trim();

    // Extract factor number
    int comma = line.indexOf(',');

    String number = line.substring(0, comma);
    line = line.substring(comma + 1);

    try
    {
      int x = Integer.parseInt(number.trim());
      int y = Integer.parseInt(line.trim());

      // Set values if completely successful
      myX = x;
      myY = y;
      myZ = 1;

      myData = new Vector[x][y];
    }
    catch (Exception e)
    {
      // Parse failures land here, as do negative sizes, which fail at the array allocation after
      // the fields were set; both reset the dimensions to zero.
      myX = 0;
      myY = 0;
      myZ = 0;
    }
    catch (OutOfMemoryError e)
    {
      // OutOfMemoryError is not an Exception, so it needs its own catch, which also drops the
      // grid.
      myX = 0;
      myY = 0;
      myZ = 0;
      myData = null;
    }
  }

  private void ParseHexSizeLine(String line)
  {
    line = line.trim();

    // Check header
    if (!line.startsWith(HexSizeTag))
      return;

    line = line.substring(HexSizeTag.length());
    line = line.trim();

    // Extract factor number
    try
    {
      int hex = Integer.parseInt(line);

      // Set values if completely successful
      myHexSize = hex;
    }
    catch (Exception e)
    {
      // An unparsable hex size falls back to the default of 48.
      myHexSize = 48;
    }
  }

  private void ParseCellLine(String line)
  {
    // Cells that arrive before any successful size line have no grid and are dropped.
    if (myData == null)
      return;

    // Strip off whitespace
    line = line.trim();

    // Check header
    if (!line.startsWith(CellTag))
      return;

    line = line.substring(CellTag.length());
    line = line.trim();

    // Extract X cordinate
    int comma = line.indexOf(',');
    String xcoord = line.substring(0, comma);
    line = line.substring(comma + 1);

    // Extract Y cordinate
    int colon = line.indexOf(':');
    String ycoord = line.substring(0, colon);
    line = line.substring(colon + 1);

    line = line.trim();
    xcoord = xcoord.trim();
    ycoord = ycoord.trim();

    try
    {
      int x = Integer.parseInt(xcoord);
      int y = Integer.parseInt(ycoord);

      // Sanity check the coordinates
      if ((x < 1) || (x > myX))
        return;
      if ((y < 1) || (y > myY))
        return;

      // For example, "cell 3,5: 12 7" becomes grid index [2][4] holding ids 12 and 7.
      --x;
      --y;

      // A new Vector replaces any earlier list, so a repeated cell line overrides the cell rather
      // than appending to it.
      myData[x][y] = new Vector();
      int space;
      // Ids are split on spaces and each is trimmed. A token that is not a number throws into the
      // catch below, leaving the ids added before it in place.
      while ((space = line.indexOf(' ')) != -1)
      {
        String single = line.substring(0, space);

        // Pull off one number
        line = line.substring(space + 1);
        single = single.trim();
        line = line.trim();

        // Add to vector
        myData[x][y].add(new Integer(single));
      }

      // Add final number (or only number) to vector
      if (line.length() > 0)
        myData[x][y].add(new Integer(line));
    }
    catch (Exception e)
    {
      System.out.println("Exception: " + e);
      e.printStackTrace();
    }
  }
}
