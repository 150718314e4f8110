package com.ur.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Makes a button a backspace key for a text field: a press erases the selection or the character
 * before the caret, and holding the button keeps erasing until it is released.
 */
public abstract class LongPressEraseDelegate {

  private static final int LONG_PRESS_DELAY_MS = 500;
  private static final int REPEAT_MS = 100;

  private final JTextComponent textField;
  private final Timer repeatTimer;

  public LongPressEraseDelegate(final JButton button, JTextComponent textField) {
    this.textField = textField;
    repeatTimer = new Timer(REPEAT_MS, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        erase();
      }
    });
    repeatTimer.setInitialDelay(LONG_PRESS_DELAY_MS);
    button.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (button.isEnabled()) {
          erase();
          repeatTimer.restart();
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if (repeatTimer.isRunning()) {
          repeatTimer.stop();
          buttonReleased();
        }
      }
    });
  }

  /**
   * Called when the button is let go after a press that erased.
   */
  protected abstract void buttonReleased();

  private void erase() {
    int start = textField.getSelectionStart();
    int end = textField.getSelectionEnd();
    if (start == end) {
      start = textField.getCaretPosition() - 1;
    }
    if (start < 0) {
      return;
    }
    try {
      textField.getDocument().remove(start, end - start);
    } catch (BadLocationException e) {
      throw new IllegalStateException(e);
    }
  }
}
