/*
 * Builds the main Swing window for the hex map client: a menu bar, a toolbar of play, pause, label
 * and move controls, a scrolling HexView in the center, and a two-part status bar at the bottom.
 * Menu items and toolbar buttons go through small handlers into doPlay, doPause and doPrefs. These
 * drive the HexView and keep the menu items and buttons in matching enabled states. The frame
 * registers itself as the view's HexMapListener, so selection and connection changes in the view
 * come back here to update the move button and the connection message. Server URL, label and delay
 * settings pass between the view and a preferences dialog in doPrefs.
 */
package com.dorvevia.hexclient;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class MainFrame extends JFrame implements HexMapListener
{
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileExit = new JMenuItem();
  JMenu jMenuEdit = new JMenu();
  JMenuItem jMenuEditCut = new JMenuItem();
  JMenuItem jMenuEditCopy = new JMenuItem();
  JMenuItem jMenuEditPaste = new JMenuItem();
  JMenuItem jMenuEditBar1 = new JMenuItem();
  JMenuItem jMenuEditPrefs = new JMenuItem();
  JMenu jMenuGame = new JMenu();
  JMenuItem jMenuGamePause = new JMenuItem();
  JMenuItem jMenuGameResume = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuHelpAbout = new JMenuItem();
  JScrollPane myScrollPane = new JScrollPane();
  /**
   * Created in jbInit rather than at field declaration because it needs the content pane. The
   * constructor registers this frame as its listener only after jbInit has run.
   */
  HexView myHexView;

  /**
   * Null until the user confirms preferences. doPlay checks it to decide whether to ask for settings
   * first.
   */
  String myServerURL;

  JToolBar jToolBar = new JToolBar();
  ImageIcon myPlayIcon;
  JButton myPlayBtn = new JButton(myPlayIcon);
  ImageIcon myPauseIcon;
  JButton myPauseBtn = new JButton(myPauseIcon);
  ImageIcon myHexLabelIcon;
  JToggleButton myLabelToggle = new JToggleButton(myHexLabelIcon);
  Component mySpacer1;
  ImageIcon myMoveIcon;
  JButton myMoveBtn = new JButton(myMoveIcon);
  JPanel myStatusPane = new JPanel();
  JLabel statusBar = new JLabel();
  JLabel myConnectedMsg = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();

  //Construct the frame
  public MainFrame()
  {
    // Enabling window events is what routes close requests into processWindowEvent below.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // Registered after jbInit so the view exists. Selection and connection callbacks from the view
    // then land in OnSelectionChanged and OnConnectionChanged.
    myHexView.SetListener(this);
  }
  //Component initialization
  private void jbInit() throws Exception  
  {
    myPlayIcon = new ImageIcon(MainFrame.class.getResource("play.gif"));
    myPauseIcon = new ImageIcon(MainFrame.class.getResource("pause.gif"));
    myHexLabelIcon = new ImageIcon(MainFrame.class.getResource("hexlabels.gif"));
    myMoveIcon = new ImageIcon(MainFrame.class.getResource("moveicon.gif"));
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("appicon.gif")));
    contentPane = (JPanel) this.getContentPane();
    myHexView = new HexView(contentPane, null);
    myServerURL = null;
    mySpacer1 = Box.createHorizontalStrut(8);
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Hex Map");
    jMenuFile.setText("File");
    jMenuFileExit.setText("Exit");
    jMenuFileExit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuFileExit_actionPerformed(e);
      }
    });
    jMenuHelp.setText("Help");
    jMenuHelpAbout.setText("About");
    jMenuHelpAbout.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuHelpAbout_actionPerformed(e);
      }
    });
    jMenuGameResume.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuGameResume_actionPerformed(e);
      }
    });
    jMenuGamePause.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuGamePause_actionPerformed(e);
      }
    });
    jMenuEditPrefs.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuEditPrefs_actionPerformed(e);
      }
    });
    jMenuEdit.setText("Edit");
    jMenuEditCut.setEnabled(false);
    jMenuEditCut.setText("Cut");
    jMenuEditCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));
    jMenuEditCopy.setEnabled(false);
    jMenuEditCopy.setText("Copy");
    jMenuEditCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));
    jMenuEditPaste.setEnabled(false);
    jMenuEditPaste.setText("Paste");
    jMenuEditPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false));
    jMenuEditBar1.setEnabled(false);
    // A disabled item with a dashed label serves as a divider between the clipboard items and
    // Preferences.
    jMenuEditBar1.setText("--------------------");
    jMenuEditPrefs.setText("Preferences");
    jMenuGame.setText("Game");
    // The frame starts in the stopped state: Pause is off and Resume is on, matching the Play and
    // Pause buttons set below. doPlay and doPause always switch all four together so the menu and
    // toolbar never disagree.
    jMenuGamePause.setEnabled(false);
    jMenuGamePause.setText("Pause");
    jMenuGameResume.setText("Resume");
    myPauseBtn.setEnabled(false);
    myPauseBtn.setIcon(myPauseIcon);
    myPauseBtn.setMargin(new Insets(2, 2, 2, 2));
    myPauseBtn.setToolTipText("Pause game play");
    myPauseBtn.setActionCommand("Pause");
    myPauseBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        myPauseBtn_actionPerformed(e);
      }
    });
    myPlayBtn.setToolTipText("Start or resume game play");
    myPlayBtn.setActionCommand("Play");
    myPlayBtn.setIcon(myPlayIcon);
    myPlayBtn.setMargin(new Insets(2, 2, 2, 2));
    myPlayBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        myPlayBtn_actionPerformed(e);
      }
    });
    myLabelToggle.setIcon(myHexLabelIcon);
    // Equal minimum and maximum sizes stop the toolbar from stretching the toggle beyond a fixed
    // square button.
    myLabelToggle.setMinimumSize(new Dimension(27, 27));
    myLabelToggle.setActionCommand("Numbers?");
    myLabelToggle.setMaximumSize(new Dimension(27, 27));
    myLabelToggle.setMargin(new Insets(2, 2, 2, 2));
    myLabelToggle.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        myLabelToggle_actionPerformed(e);
      }
    });
    // Move starts disabled; OnSelectionChanged enables it once at least two hexes are selected.
    myMoveBtn.setEnabled(false);
    myMoveBtn.setActionCommand("Move");
    myMoveBtn.setMargin(new Insets(2, 2, 2, 2));
    myMoveBtn.setIcon(myMoveIcon);
    // A single space rather than empty text gives the status label a text height before any
    // message is shown.
    statusBar.setText(" ");
    myStatusPane.setLayout(borderLayout2);
    jMenuFile.add(jMenuFileExit);
    jMenuHelp.add(jMenuHelpAbout);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdit);
    jMenuBar1.add(jMenuGame);
    jMenuBar1.add(jMenuHelp);
    this.setJMenuBar(jMenuBar1);
    contentPane.add(jToolBar, BorderLayout.NORTH);
    jToolBar.add(myPlayBtn, null);
    jToolBar.add(myPauseBtn, null);
    jToolBar.add(myLabelToggle, null);
    jToolBar.add(mySpacer1, null);
    jToolBar.add(myMoveBtn, null);
    contentPane.add(myScrollPane, BorderLayout.CENTER);
    contentPane.add(myStatusPane, BorderLayout.SOUTH);
    myStatusPane.add(statusBar, BorderLayout.CENTER);
    myStatusPane.add(myConnectedMsg, BorderLayout.EAST);
    // The HexView sits in the scroll pane's viewport so a map larger than the window can be
    // scrolled.
    myScrollPane.getViewport().add(myHexView, null);
    jMenuEdit.add(jMenuEditCut);
    jMenuEdit.add(jMenuEditCopy);
    jMenuEdit.add(jMenuEditPaste);
    jMenuEdit.add(jMenuEditBar1);
    jMenuEdit.add(jMenuEditPrefs);
    jMenuGame.add(jMenuGamePause);
    jMenuGame.add(jMenuGameResume);
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e)
  {
    System.exit(0);
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e)
  {
    MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);

    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();

    // Centers the dialog over the frame in screen coordinates. For example, a 400 by 300 frame at
    // (100, 50) and a 200 by 100 dialog give ((400-200)/2+100, (300-100)/2+50) = (200, 150).
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {
    // The superclass runs first so normal frame handling still happens. A closing event then exits
    // the program through the same path as File | Exit, passing null because that handler ignores
    // its event.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      jMenuFileExit_actionPerformed(null);
    }
  }

  void jMenuGameResume_actionPerformed(ActionEvent e)
  {
    doPlay();
  }

  void jMenuGamePause_actionPerformed(ActionEvent e)
  {
    doPause();
  }

  void jMenuEditPrefs_actionPerformed(ActionEvent e)
  {
    doPrefs();
  }

  void doPrefs()
  {
    PrefsDlg dlg = new PrefsDlg(this);

    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocation();

    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    // The dialog is seeded with the view's current label and delay settings and the last server
    // URL. When no URL has been set yet, it shows a built-in default address, which is kept only
    // when OK is clicked.
    dlg.setLabels(myHexView.getLabels());
    dlg.setDelay(myHexView.getSleepTime());
    dlg.setURL((myServerURL == null) ? "http://mapserver.example/maps/hexserver/" : myServerURL);
    dlg.show();
    // Settings are applied only when OK was clicked. The label toggle is updated as well so the
    // toolbar button matches the view's label state.
    if (dlg.isOK()) // They clicked OK
      {
      myHexView.setLabels(dlg.getLabels());
      myLabelToggle.setSelected(dlg.getLabels());
      myServerURL = dlg.getURL();
      myHexView.setServerURL(myServerURL);
      myHexView.setSleepTime(dlg.getDelay());
    }
  }

  void myPauseBtn_actionPerformed(ActionEvent e)
  {
    doPause();
  }

  void myPlayBtn_actionPerformed(ActionEvent e)
  {
    doPlay();
  }

  private void doPause()
  {
    // Guards the case where jbInit threw before the view was created.
    if (myHexView != null)
    {
      myHexView.pause();
      jMenuGameResume.setEnabled(true);
      jMenuGamePause.setEnabled(false);
      myPauseBtn.setEnabled(false);
      myPlayBtn.setEnabled(true);
    }
  }

  private void doPlay()
  {
    // With no server URL chosen yet, the preferences dialog is shown first so one can be entered.
    // After it closes, the view is resumed and the controls switch to the playing state.
    if (myServerURL == null)
      doPrefs();
    if (myHexView != null)
    {
      myHexView.resume();
      jMenuGameResume.setEnabled(false);
      jMenuGamePause.setEnabled(true);
      myPauseBtn.setEnabled(true);
      myPlayBtn.setEnabled(false);
    }
  }

  void myLabelToggle_actionPerformed(ActionEvent e)
  {
    // Pushes the toggle's new selected state straight to the view; doPrefs keeps the toggle
    // aligned when labels change from the dialog.
    myHexView.setLabels(myLabelToggle.isSelected());
  }

  public void OnSelectionChanged()
  {
    // Enabled for two or more selected hexes, disabled for zero or one.
    if (myHexView.getSelectionCount() >= 2)
    {
      myMoveBtn.setEnabled(true);
    }
    else
    {
      myMoveBtn.setEnabled(false);
    }
  }

  public void OnConnectionChanged()
  {
    // Shows whatever text the view reports for its connection state on the right-hand side of the
    // status pane.
    myConnectedMsg.setText(myHexView.getConnectionState());
  }
}
