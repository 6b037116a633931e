/*
 * Checks the client's windows by running its real entry point and driving Swing components from
 * the test thread. Component work goes through onEdt, which runs a task on the event thread and
 * returns its result. Clicks that may open a dialog are queued with invokeLater instead, and
 * waitForWindow then finds the dialog. waitFor retries a condition until it holds, so the test can
 * wait for changes made later, such as tiles polled from the local stubs/map directory. tearDown
 * disposes every window and pauses the hex view so the next test starts clean.
 */
package com.dorvevia.hexclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Drives the client's own windows under Xvfb. */
public class HexClientTest
{
  MainFrame frame;

  @After
  public void tearDown() throws Exception
  {
    // Window.getWindows() also returns windows from earlier tests, so each one is disposed on the
    // event thread.
    for (Window w : Window.getWindows())
      onEdt(() -> { w.dispose(); return null; });
    if (frame != null)
      frame.myHexView.pause();
  }

  @Test
  public void startShowsMainWindowNotConnected() throws Exception
  {
    showFrame();
    assertEquals("Hex Map", frame.getTitle());
    assertEquals("Not connected", onEdt(() -> frame.myConnectedMsg.getText()));
  }

  @Test
  public void aboutClosesOnOK() throws Exception
  {
    showFrame();
    // Queued rather than run through onEdt, so the test thread can go on to find the dialog even
    // if the click does not return until the dialog closes.
    SwingUtilities.invokeLater(() -> frame.jMenuHelpAbout.doClick());
    MainFrame_AboutBox about = (MainFrame_AboutBox) waitForWindow(MainFrame_AboutBox.class);
    assertEquals("Hex Map", about.getTitle());
    onEdt(() -> { about.myOKButton.doClick(); return null; });
    assertFalse(about.isDisplayable());
  }

  @Test
  public void preferencesOnlyAcceptPositiveIntegerDelay() throws Exception
  {
    showFrame();
    SwingUtilities.invokeLater(() -> frame.jMenuEditPrefs.doClick());
    PrefsDlg dlg = (PrefsDlg) waitForWindow(PrefsDlg.class);
    for (String bad : new String[] { "0", "abc" })
      assertTrue(onEdt(() -> { dlg.myDelayEdit.setText(bad); dlg.myOKButton.doClick(); return dlg.isDisplayable(); }));
    onEdt(() -> { dlg.myDelayEdit.setText("3"); dlg.myShowLabelCheck.setSelected(true); dlg.myOKButton.doClick(); return null; });
    // Polls rather than asserting at once, so the new delay may reach the view after OK returns.
    waitFor(() -> frame.myHexView.getSleepTime() == 3);
    assertTrue(frame.myHexView.getLabels());
    assertTrue(frame.myLabelToggle.isSelected());
  }

  @Test
  public void playAsksForServerThenDrawsTilesAndPauseStops() throws Exception
  {
    showFrame();
    // Cancelling leaves no server chosen, so the next Play asks again.
    SwingUtilities.invokeLater(() -> frame.myPlayBtn.doClick());
    PrefsDlg cancelled = (PrefsDlg) waitForWindow(PrefsDlg.class);
    onEdt(() -> { cancelled.myCancelButton.doClick(); return null; });
    // Pause is clicked only once it is enabled, which stops the run so that Play can be pressed
    // again.
    waitFor(() -> frame.myPauseBtn.isEnabled());
    onEdt(() -> { frame.myPauseBtn.doClick(); return null; });
    SwingUtilities.invokeLater(() -> frame.myPlayBtn.doClick());
    PrefsDlg dlg = (PrefsDlg) waitForWindow(PrefsDlg.class);
    // A file URL to the stubs/map directory serves as the server, so no network is needed.
    String url = new File("stubs/map").toURI().toURL().toString();
    onEdt(() -> { dlg.myServerEdit.setText(url); dlg.myDelayEdit.setText("1"); dlg.myOKButton.doClick(); return null; });
    waitFor(() -> "Connected".equals(frame.myConnectedMsg.getText()));

    // Cell 4,1 holds grass; once the tile image has loaded, a poll draws it.
    Point pos = new Hex(48).getHexPos(new Point(0, 0), 3, 0);
    // The reference colour is the top-left pixel of the grass tile.
    int grass = ImageIO.read(new File("stubs/map/grass.gif")).getRGB(0, 0);
    // Each try paints the view into an offscreen image on the event thread and samples 24 pixels
    // right and 20 pixels down from the hex position, retrying until the loaded tile shows there.
    waitFor(() -> onEdt(() -> {
      BufferedImage shot = new BufferedImage(frame.myHexView.getWidth(), frame.myHexView.getHeight(), BufferedImage.TYPE_INT_RGB);
      frame.myHexView.paint(shot.getGraphics());
      return shot.getRGB(pos.x + 24, pos.y + 20) == grass;
    }));

    onEdt(() -> { frame.myPauseBtn.doClick(); return null; });
    waitFor(() -> "Not connected".equals(frame.myConnectedMsg.getText()));
    assertTrue(frame.myPlayBtn.isEnabled());
  }

  @Test
  public void imageCacheKeepsPollingWhileAnImageLoadsAfterAnotherFailed() throws Exception
  {
    // Port 0 binds a free port, and nothing ever reads from or answers on this socket, so a
    // request to it stalls until try-with-resources closes it.
    try (ServerSocket silent = new ServerSocket(0))
    {
      ImageCache cache = new ImageCache(new JPanel());
      cache.cacheImage(new File("stubs/map").toURI().toURL(), "missing.gif");
      cache.cacheImage(new URL("http://localhost:" + silent.getLocalPort() + "/"), "slow.gif");
      // The 1.5 s pause lets the missing file fail first; the cache must still report loading
      // because of the stalled request.
      Thread.sleep(1500);
      assertTrue(cache.isLoading());
    }
  }

  /**
   * The 10 s timeout fails the test if drawing the grid does not end.
   */
  @Test(timeout = 10000)
  public void hexGridStopsAtItsEndAndHitTestingMatchesAnOrigin()
  {
    Hex hex = new Hex(48);
    hex.drawHexGrid(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).getGraphics(), new Point(0, 0), 200, 200);
    Point origin = new Point(100, 50);
    Point pos = hex.getHexPos(origin, 3, 2);
    // Hit-testing 24, 20 inside the hex placed at column 3, row 2 must return that same cell, with
    // a non-zero origin.
    assertEquals(new Point(3, 2), hex.getHexId(origin, new Point(pos.x + 24, pos.y + 20)));
  }

  @Test
  public void selectingTwoHexesEnablesMove() throws Exception
  {
    showFrame();
    assertFalse(frame.myMoveBtn.isEnabled());
    // Move stays disabled until a second hex is selected.
    click(24, 20);
    assertFalse(frame.myMoveBtn.isEnabled());
    click(24, 60);
    assertTrue(frame.myMoveBtn.isEnabled());
    // Clicking a selected hex again deselects it.
    click(24, 60);
    assertFalse(frame.myMoveBtn.isEnabled());
  }

  void showFrame() throws Exception
  {
    // main only queues frame creation, so the frame is found by polling.
    HexClient.main(new String[0]);
    frame = (MainFrame) waitForWindow(MainFrame.class);
  }

  void click(int x, int y) throws Exception
  {
    onEdt(() -> {
      // A synthetic single left-button click dispatched straight to the view, with no real mouse.
      frame.myHexView.dispatchEvent(new MouseEvent(frame.myHexView, MouseEvent.MOUSE_CLICKED,
          System.currentTimeMillis(), InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
      return null;
    });
  }

  /**
   * Returns the last showing window of the requested type found in the poll where one first
   * appears.
   */
  static Window waitForWindow(Class<?> type) throws Exception
  {
    AtomicReference<Window> found = new AtomicReference<>();
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing())
          found.set(w);
      return found.get() != null;
    });
    return found.get();
  }

  static void waitFor(Callable<Boolean> condition) throws Exception
  {
    // The condition gets 15 s, checked every 100 ms; if it is still false after the deadline, the
    // assertion fails with "timed out".
    long end = System.currentTimeMillis() + 15000;
    while (!condition.call())
    {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(100);
    }
  }

  static <T> T onEdt(Callable<T> task) throws Exception
  {
    AtomicReference<T> result = new AtomicReference<>();
    // invokeAndWait blocks until the task finishes; a checked exception from the task is wrapped,
    // and invokeAndWait rethrows it as an InvocationTargetException.
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        result.set(task.call());
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    return result.get();
  }
}
