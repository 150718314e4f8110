package gui.tools;

import com.ur.resources.ImageResource;
import com.ur.swing.dialog.OptionMessage;

import javax.swing.Icon;

/**
 * Question dialog offering localized Yes and No options with the question icon.
 */
public class YesNoMessage extends OptionMessage {

  private final Icon icon;
  private final String option1;
  private final String option2;

  public YesNoMessage(String title, String msg) {
    super(title, msg);
    // The icon and both labels are resolved once here, so a later language change is not reflected
    // in an existing instance.
    this.icon = ImageResource.metalQuestion();
    this.option1 = LanguagePack.getTextResource().Yes();
    this.option2 = LanguagePack.getTextResource().No();
  }

  /**
   * This method returns the icon that will be displayed in the left hand side of the dialog.
   * <p>
   * @return The Icon to use with the message dialog.
   */
  @Override
  public Icon getIcon() {
    return icon;
  }

  /**
   * This method returns the text to display for the first option.
   * <p>
   * @return The text for the first option.
   * <p>
   * @see com.ur.swing.dialog.OptionMessage#getOption1()
   */
  @Override
  public String getOption1() {
    return option1;
  }

  /**
   * This method returns the text to display for the second option.
   * <p>
   * @return The text for the second option.
   * <p>
   * @see com.ur.swing.dialog.OptionMessage#getOption2()
   */
  @Override
  public String getOption2() {
    return option2;
  }

}
