/*
 * Checks that JointModes.getString gives a distinct text for every JointMode id, and the language
 * pack's no-controller text for id -1.
 */
package com.ur.view.polyscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ur.view.constants.dev.JointMode;

import gui.tools.LanguagePack;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class JointModesTest {

  @Test
  public void eachJointModeHasItsOwnNameAndNoControllerIsNamedToo() {
    Set<String> names = new HashSet<String>();
    for (JointMode each : JointMode.values()) {
      names.add(JointModes.getString(each.getId()));
    }
    // The set drops duplicates, so its size matches the number of modes only when no two modes
    // share a text; the message lists the texts found.
    assertTrue(names.toString(), names.size() == JointMode.values().length);
    assertEquals(LanguagePack.getTextResource().noController(), JointModes.getString(-1));
  }
}
