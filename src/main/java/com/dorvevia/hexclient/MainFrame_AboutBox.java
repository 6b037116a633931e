/*
 * The Help | About dialog: shows the program's name and closes on OK.
 */
package com.dorvevia.hexclient;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About dialog is owned by the frame passed in; it builds its content once in jbInit and then
 * sizes itself with pack.
 */
public class MainFrame_AboutBox extends JDialog
{
  JPanel myPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel myNameLabel = new JLabel();
  JPanel myButtonsPanel = new JPanel();
  JButton myOKButton = new JButton();

  public MainFrame_AboutBox(Frame parent)
  {
    super(parent);
    // If building the components fails, the stack trace is printed and the dialog is still packed,
    // possibly empty.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    pack();
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    this.setTitle("Hex Map");
    myPanel.setLayout(borderLayout1);
    // Pads the content by 10 pixels top and bottom and 20 pixels left and right.
    myPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
    myNameLabel.setText("Hex Map");
    myNameLabel.setHorizontalAlignment(JLabel.CENTER);
    myOKButton.setText("OK");
    // The adapter holds this dialog and forwards each click to myOKButton_actionPerformed.
    myOKButton.addActionListener(new MainFrame_AboutBox_myOKButton_actionAdapter(this));
    this.getContentPane().add(myPanel, null);
    myPanel.add(myNameLabel, BorderLayout.CENTER);
    myPanel.add(myButtonsPanel, BorderLayout.SOUTH);
    myButtonsPanel.add(myOKButton, null);
  }

  void myOKButton_actionPerformed(ActionEvent e)
  {
    // Disposing releases the window, so afterwards isDisplayable() returns false.
    dispose();
  }
}

class MainFrame_AboutBox_myOKButton_actionAdapter implements java.awt.event.ActionListener
{
  MainFrame_AboutBox adaptee;

  MainFrame_AboutBox_myOKButton_actionAdapter(MainFrame_AboutBox adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.myOKButton_actionPerformed(e);
  }
}
