/*
 * Starts the hex map client: builds the main frame on the Swing event thread, centres it on the
 * screen and shows it.
 */
package com.dorvevia.hexclient;

import javax.swing.SwingUtilities;

public class HexClient
{
  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        MainFrame frame = new MainFrame();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      }
    });
  }
}
