/*
 * Loads named images from a base URL in the background and hands each out only after it finishes
 * loading. cacheImage registers each new name with one shared MediaTracker under the next
 * sequential ID and starts a polling thread. getImage asks the tracker whether that ID is
 * complete. Public methods and the polling step synchronize on the cache, so callers on other
 * threads see a consistent table.
 */
package com.dorvevia.hexclient;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Class to create and manage a cache of images for the hex client.
 * 
 * 
 * 
 */

public class ImageCache implements Runnable
{
     private Component              myParent;
     private Hashtable              myImageList;
     
     private boolean                myLoading = false;
     
     MediaTracker                   myMedia;
     Thread                         myLoadThread;
     
     /**
      * Next MediaTracker ID, and also the number of registered images that run scans.
      */
     int                            myId = 0; 

     public ImageCache(Component parent)
     {
       myParent = parent;
       myImageList = new Hashtable();
       myMedia = new MediaTracker(myParent);
       myId = 0; 
     }

     public synchronized void cacheImage(URL baseURL, String fileName)
     {
       // Names are keys, so each is requested once. A name whose URL is malformed is not stored
       // and is tried again on the next call.
       if(myImageList.containsKey(fileName))
       {
         return;
       }
       
       System.out.println("Cache image: " + fileName);
       
       Toolkit toolkit = Toolkit.getDefaultToolkit();
       URL ImageURL = null;

       try 
       {
         ImageURL = new URL(baseURL, fileName);
       } 
       catch(MalformedURLException e)
       {
         return; 
       }

       Image load = toolkit.getImage(ImageURL);
       ImageWithId loadId = new ImageWithId(myId, load);
       
       myImageList.put(fileName, loadId);
       myMedia.addImage(load,myId);

       myId++;
       myLoading = true;

       // Passing true starts loading any tracked image not yet started.
       myMedia.checkAll(true);

       // Each call starts a new poller; replacing myLoadThread makes an older one exit at its next
       // check.
       myLoadThread = new Thread(this);
       myLoadThread.start();
     }

     public synchronized boolean isLoading()
     {
       return myLoading;
     }

     public synchronized boolean checkImage(String fileName)
     {
       if(myImageList.containsKey(fileName))
       {
         ImageWithId img = (ImageWithId)myImageList.get(fileName);
         
         return myMedia.checkID(img.getId());
       }

       return false;
     }

     public synchronized Image getImage(String fileName)
     {
       if(checkImage(fileName))
       {
         ImageWithId img = (ImageWithId)myImageList.get(fileName);
         
         return img.getImage();
       }
       
       return null;
     }

     public void run()
     {
       Thread thisThread = Thread.currentThread();
    
       while(thisThread == myLoadThread && myLoading)
       {
         try 
         {
          // Polls four times a second.
          thisThread.sleep(250);
         }
         catch(InterruptedException e)
         {}

         synchronized(this) 
         {
     
           if(myMedia.checkAll(true))
           {
            myLoading = false;
            myLoadThread = null;
           } 
           else
           {
            
            int loop = 0;
            int remains = 0;
            
            // Counts IDs still unfinished or in error, subtracting those in error again, since the
            // tracker reports an errored ID as finished, and stops polling once the count reaches zero.
            for(loop=0; loop < myId; loop++)
            {
             if(myMedia.checkID(loop, true) != true || myMedia.isErrorID(loop) == true)
              remains++;
             
             if(myMedia.isErrorID(loop) == true)
             {
              System.out.println("Can\'t load image " + String.valueOf(loop));
              remains--;      // artificially decrement count.
             }
            }
            
            if(remains == 0)
            {
             myLoading = false;
             myLoadThread = null;
            }
           }
         }
       }
     }
   }
