package com.ur.swing;

import javax.swing.Icon;

/**
 * Gives the icon and text a list, combo box or tree shows for a value.
 */
public interface IconAndLabelProvider<T> {

  Icon getIcon(T target);

  String getText(T target);
}
