/*
 * Callbacks fired when hex selection or the server connection changes.
 */
package com.dorvevia.hexclient;

public interface HexMapListener
{
   public void OnSelectionChanged();
   public void OnConnectionChanged();
}
