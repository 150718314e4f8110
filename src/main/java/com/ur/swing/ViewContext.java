package com.ur.swing;

import com.ur.injection.Builder;
import com.ur.swing.help.HelpIdAssigner;

import javax.inject.Inject;

/**
 * What a view needs to build itself: form builders, widget factories, its texts, fonts and help
 * ids.
 */
public class ViewContext {

  private final Builder builder;
  private final URFontFactory fontFactory;

  @Inject
  public ViewContext(Builder builder, URFontFactory fontFactory) {
    this.builder = builder;
    this.fontFactory = fontFactory;
  }

  public FormBuilder createFormBuilder() {
    return new FormBuilder(fontFactory);
  }

  public WidgetFactory createWidgetFactory() {
    return new WidgetFactory(fontFactory);
  }

  /**
   * The bound text bundle of the type, e.g. TextResource or CommandNamesResource.
   */
  public <T> T getTextResource(Class<T> type) {
    return builder.get(type);
  }

  public URFontFactory getFontFactory() {
    return fontFactory;
  }

  public HelpIdAssigner getHelpIdAssigner() {
    return builder.get(HelpIdAssigner.class);
  }
}
