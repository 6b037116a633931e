/*
 * Pairs an image with its MediaTracker ID so the cache can check its loading.
 */
package com.dorvevia.hexclient;

import java.awt.Image;

class ImageWithId
{
 private int myId = 0;
 private Image myImage;
  
 public ImageWithId(int Id, Image image)
 {
   myId = Id;
   myImage = image;
 }
  
 public int getId()
  {
    return myId;
  }
  
  public Image getImage()
  {
    return myImage;
  }
}
