/*
 * Builds a page that only shows content: the description, wrapped at 300 pixels and top aligned,
 * on the left, and the image in the centre. It does not override isComplete, so the base wizard
 * page decides whether the user may go on.
 */
package com.ur.view.geometric.feature;

import com.ur.swing.wizard.AbstractWizardPage;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A wizard page that only explains: a text beside an illustration.
 */
public class TextAndImageWizardPage extends AbstractWizardPage {

  public TextAndImageWizardPage(String title, String description, Icon image) {
    super(title);
    setLayout(new BorderLayout(10, 10));
    JLabel text = new JLabel(HTML.html(HTML.maxWidth(300, description)));
    text.setVerticalAlignment(SwingConstants.TOP);
    text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    add(text, BorderLayout.WEST);
    add(new JLabel(image), BorderLayout.CENTER);
  }
}
