package com.ur.swing.text;

import com.ur.i18n.TextResource;
import com.ur.swing.InputField;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;
import com.ur.swing.validation.ValidationStrategy;

import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Binds buttons to a dialog in which the user edits a text.
 */
public final class TextFieldUtils {

  private TextFieldUtils() {
  }

  /**
   * A press on the enabled button opens a dialog holding the holder's text. OK takes the edited
   * text only when the strategy accepts it (else its message is shown) and gives it to the holder
   * when it differs. Mouse listeners added to the button before this one run first on a press.
   */
  public static void bindTextPicker(final JButton button, final TextHolder holder, final ValidationStrategy strategy) {
    button.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        if (!button.isEnabled()) {
          return;
        }
        String oldText = holder.getText();
        TextPickerPanel panel = new TextPickerPanel(oldText, strategy);
        DialogReturnValue returnValue = URDialogCreator.show(button.getText(), panel);
        // The release went to the dialog; disarmed first so that releasing the button fires no action.
        button.getModel().setArmed(false);
        button.getModel().setPressed(false);
        if (returnValue == DialogReturnValue.OK && !panel.getText().equals(oldText)) {
          holder.setText(panel.getText());
        }
      }
    });
  }

  /**
   * A text field with a line for the error message, and OK and Cancel buttons.
   */
  private static class TextPickerPanel extends URDialogPanel {

    private final InputField field = new InputField();
    private final JLabel errorLabel = new JLabel(" ");
    private final ValidationStrategy strategy;

    @SuppressWarnings("deprecation")
    TextPickerPanel(String text, ValidationStrategy strategy) {
      this.strategy = strategy;
      TextResource textResource = LanguagePack.getTextResource();
      field.setText(text);
      field.setColumns(20);
      errorLabel.setForeground(Color.RED);
      ActionListener ok = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          accept();
        }
      };
      field.addActionListener(ok);
      JButton okButton = new JButton(textResource.OK());
      okButton.addActionListener(ok);
      JButton cancelButton = new JButton(textResource.Cancel());
      cancelButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          setReturnValueAndClose(DialogReturnValue.CANCEL);
        }
      });
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);
      setLayout(new BorderLayout(0, 6));
      setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
      add(field, BorderLayout.NORTH);
      add(errorLabel, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);
    }

    String getText() {
      return field.getText();
    }

    private void accept() {
      if (strategy.isValid(getText())) {
        setReturnValueAndClose(DialogReturnValue.OK);
      } else {
        errorLabel.setText(strategy.getErrorMessage(getText()));
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
          window.pack();
        }
      }
    }

    @Override
    public JPanel getPanel() {
      return this;
    }

    @Override
    public URDialogType getDialogType() {
      return URDialogType.MESSAGE;
    }
  }
}
