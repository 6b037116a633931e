/*
 * A modal preferences dialog for the refresh delay, server URL, game, player name, password and a
 * hex-label flag. The caller fills fields through the setters, shows the dialog, which blocks
 * until OK or Cancel disposes it, then checks isOK and reads values through the getters. OK closes
 * the dialog only when the delay text parses to a positive integer; otherwise the click is ignored
 * silently. The two adapter classes at the end route button clicks to the dialog's package-private
 * handlers.
 */
package com.dorvevia.hexclient;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Display the preferences setting dialog
 */
public class PrefsDlg extends JDialog {
  JPanel myButtonsPanel = new JPanel();
  JButton myCancelButton = new JButton();
  JButton myOKButton = new JButton();
  /**
   * Stays false unless OK accepts the input; Cancel resets it, so isOK reports which button closed
   * the dialog.
   */
  boolean myOK = false;
  /**
   * Fallback returned by getDelay when the delay field is not an integer.
   */
  final int myDefaultDelay = 5;                 // default delay between updates
  GridLayout gridLayout1 = new GridLayout();
  JCheckBox myShowLabelCheck = new JCheckBox();
  JPanel myLabelPanel = new JPanel();
  JPanel myServerPanel = new JPanel();
  JLabel ServerLabel = new JLabel();
  JTextField myServerEdit = new JTextField();
  JLabel DelayLabel = new JLabel();
  JPanel myDelayPanel = new JPanel();
  JTextField myDelayEdit = new JTextField();
  JPanel myUserPanel = new JPanel();
  JPanel myPasswordPanel = new JPanel();
  JPanel myGamePanel = new JPanel();
  JTextField myGameEdit = new JTextField();
  JTextField myUserEdit = new JTextField();
  JTextField myPasswordEdit = new JTextField();
  JLabel myGameLabel = new JLabel();
  JLabel myUserLabel = new JLabel();
  JLabel myPasswordLabel = new JLabel();

  /**
   * The standard constructor
   */
  public PrefsDlg( Frame parent ) {
    super( parent );
    try {
      // A failure here is only printed, so the constructor still packs and returns a possibly
      // partly built dialog.
      jbInit();
    } catch( Exception e ) {
      e.printStackTrace();
    }
    // Sizes the dialog from the preferred sizes set in jbInit.
    pack();
  }

  /**
   * Initialize the dialog components
   */
  private void jbInit() throws Exception {
    myShowLabelCheck.setText( "Show hex labels?" );
    myShowLabelCheck.setToolTipText(
                   "Select to display numeric labels on hexes" );
    // Because the dialog is modal, showing it blocks the caller until dispose runs in one of the
    // button handlers.
    this.setModal( true );
    this.setTitle( "Preferences..." );
    this.getContentPane().setLayout( gridLayout1 );
    myCancelButton.setText( "Cancel" );
    myCancelButton.addActionListener(new PrefsDlg_myCancelButton_actionAdapter(this));
    myOKButton.setText( "OK" );
    myOKButton.addActionListener(new PrefsDlg_myOKButton_actionAdapter(this));
    // Seven single-column rows, filled in the order panels are added below: delay, server, game,
    // player, password, label check box, buttons.
    gridLayout1.setRows( 7 );
    gridLayout1.setColumns( 1 );
    ServerLabel.setText( "Server: " );
    myServerEdit.setPreferredSize( new Dimension( 350, 21 ) );
    myServerEdit.setToolTipText(
              "Enter the URL to the hex map server" );
    myServerEdit.setText( "http://localhost/mapsrv/client/mapclient/classes/" );
    DelayLabel.setText( "Refresh time (seconds)" );
    myDelayEdit.setText( String.valueOf( myDefaultDelay ) );
    myDelayEdit.setPreferredSize( new Dimension( 25, 21 ) );
    myDelayEdit.setToolTipText(
           "Enter the delay between refreshes, in seconds" );
    myGameEdit.setPreferredSize( new Dimension( 100, 21 ) );
    myGameEdit.setToolTipText( "Enter the name of the game to join." );
    myGameEdit.setText( "Indigo" );
    myUserEdit.setPreferredSize( new Dimension( 100, 21 ) );
    myUserEdit.setToolTipText( "Enter the player name to connect with" );
    myUserEdit.setText( "Player" );
    myPasswordEdit.setPreferredSize( new Dimension( 100, 21 ) );
    myPasswordEdit.setToolTipText(
    "Enter a password to connect to the hex map with." );
    myPasswordEdit.setText( "Password" );
    myGameLabel.setText( "Game to join" );
    myUserLabel.setText( "Player name" );
    myPasswordLabel.setMaximumSize( new Dimension( 69, 17 ) );
    myPasswordLabel.setMinimumSize( new Dimension( 69, 17 ) );
    myPasswordLabel.setPreferredSize( new Dimension( 69, 17 ) );
    myPasswordLabel.setToolTipText("" );
    myPasswordLabel.setText( "Password" );
    // Each row panel's children are added after the panel itself; a row's position depends only on
    // when its panel reaches the content pane.
    this.getContentPane().add(myDelayPanel, null);
    myDelayPanel.add( DelayLabel, null );
    myDelayPanel.add( myDelayEdit, null );
    this.getContentPane().add( myServerPanel, null );
    this.getContentPane().add(myGamePanel, null);
    myGamePanel.add(myGameLabel, null);
    myGamePanel.add(myGameEdit, null);
    this.getContentPane().add(myUserPanel, null);
    myUserPanel.add(myUserLabel, null);
    myUserPanel.add(myUserEdit, null);
    this.getContentPane().add(myPasswordPanel, null);
    myPasswordPanel.add(myPasswordLabel, null);
    myPasswordPanel.add(myPasswordEdit, null);
    myServerPanel.add(ServerLabel, null);
    myServerPanel.add( myServerEdit, null );
    this.getContentPane().add( myLabelPanel, null);
    myLabelPanel.add( myShowLabelCheck, null );
    this.getContentPane().add( myButtonsPanel, null );
    myButtonsPanel.add( myOKButton, null );
    myButtonsPanel.add( myCancelButton, null );
  }

  /**
   * Handle the OK button
   */
  void myOKButton_actionPerformed( ActionEvent e ) {
    // Validate the delay before exiting
    Integer cvt;
    try {
      // Integer parsing rejects surrounding spaces, so "5 " counts as invalid here.
      cvt = new Integer( myDelayEdit.getText() );
    } catch( NumberFormatException myE ) {
      cvt = null;
    }
    // For example "10" closes the dialog, while "0", "-3" or "abc" leave it open with no message
    // and myOK unchanged.
    if(( cvt != null ) && (cvt.intValue() > 0 )) {
      myOK = true;
      dispose();
    }
  }

  /**
   * Set the labels flag.
   */
  public void setLabels( boolean aBoolean ) {
    myShowLabelCheck.setSelected( aBoolean );
  }

  /**
   * Return the state of the labels flag.
   */
  public boolean getLabels() {
    return myShowLabelCheck.isSelected();
  }

  /**
   * Set the URL.
   */
  public void setURL( String aValue ) {
    myServerEdit.setText(aValue);
  }

  /**
   * Return the URL.
   */
  public String getURL() {
    return myServerEdit.getText();
  }

  /**
   * Return the status of the dialog.  Determines whether the user clicked
   * OK or Cancel.
   */
  public boolean isOK() {
    return myOK;
  }

  /**
   * Handle the Cancel button.
   */
  void myCancelButton_actionPerformed( ActionEvent e ) {
    myOK = false;
    dispose();
  }

  /**
   * Set the refresh delay.
   */
  public void setDelay( int aValue ) {
    // Any int is written, including zero or negatives, which the OK handler would then refuse.
    myDelayEdit.setText( String.valueOf( aValue ) );
  }

  /**
   * Return the refresh delay.
   */
  public int getDelay() {
    Integer cvt;
    try {
      // Non-numeric text falls back to myDefaultDelay, but zero or negative text is returned as
      // is; only the OK check keeps the value positive.
      cvt = new Integer( myDelayEdit.getText() );
    } catch( NumberFormatException myE ) {
      cvt = new Integer(myDefaultDelay);
    }
    // The Integer is auto-unboxed to the int return type.
    return cvt;
  }
}

/**
 * Forwards Cancel clicks to the dialog so the handler can reach its fields.
 */
class PrefsDlg_myCancelButton_actionAdapter implements java.awt.event.ActionListener {
  PrefsDlg adaptee;

  PrefsDlg_myCancelButton_actionAdapter(PrefsDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.myCancelButton_actionPerformed(e);
  }
}

/**
 * Forwards OK clicks to the dialog's validating handler.
 */
class PrefsDlg_myOKButton_actionAdapter implements java.awt.event.ActionListener {
  PrefsDlg adaptee;

  PrefsDlg_myOKButton_actionAdapter(PrefsDlg adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.myOKButton_actionPerformed(e);
  }
}
