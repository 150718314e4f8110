/*
 * Drives a live pendant window through the Installation screen's smooth transition, Modbus client
 * and Robot Setup nodes, and checks the results against the controller and the files written to a
 * temporary home folder. Most tests loop over the "g3" and "g5" generations, and each pass starts
 * its own window, with a controller when one is needed. open clicks the installation button and
 * selects the setup tree row with the given text, and shown waits for a visible button with that
 * text. save and modified run on the event dispatch thread against the installation held by the
 * builder's RobotInstallationSite, and save asserts that the installation is unmodified
 * afterwards.
 */
package gui.polyscope.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.resources.ImageResource;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.view.constants.modbus.ModbusType;
import com.ur.view.modbus.ModbusComponent;
import com.ur.view.modbus.ModbusSignal;
import com.ur.view.modbus.ModbusUnit;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;

import gui.main.MainPanel;
import gui.main.Pendant;
import gui.tools.Euromap67Support;
import gui.tools.LanguagePack;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ControllerStandIn;

/**
 * The Installation screen's setup nodes other than the features and variables.
 */
public class InstallationScreenTest {

  /**
   * Each test gets a fresh root directory, which is passed to Pendant.start and later read back
   * for robot.properties.
   */
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  /**
   * Set by start; stays null in the Robot Setup test, and the loops reset it after calling stop so
   * the after-method does not close the same controller twice.
   */
  private ControllerStandIn controller;
  private JFrame frame;

  @After
  public void stop() throws Exception {
    Pendant.closeAll();
    if (controller != null) {
      controller.close();
    }
  }

  @Test
  public void theSmoothTransitionIsKeptInTheInstallationSentToTheControllerAndMarksItModified() throws Exception {
    // Each pass starts its own controller and window and ends with stop, so the second generation
    // does not see state left by the first.
    for (String generation : new String[] {"g3", "g5"}) {
      start(generation);
      // Saving first gives a known unmodified baseline, so the later modified() check proves that
      // the click itself marked the installation.
      save();
      open(LanguagePack.getTextResource().smoothTransitionTitle());
      for (final String hardness : new String[] {"soft", "hard"}) {
        // Clicks the soft button when the soft label, lowercased, contains the current word. For
        // "soft" that is the soft button; for "hard" the containment fails, so the hard button is
        // clicked.
        Pendant.click(shown(LanguagePack.getTextResource().smoothTransitionSoftTransition().toLowerCase().contains(hardness)
            ? LanguagePack.getTextResource().smoothTransitionSoftTransition() : LanguagePack.getTextResource().smoothTransitionHardTransition()));
        // Returning null is the not-yet answer; polling continues until the controller reports the
        // same hardness string.
        Pendant.waitFor(new Callable<Boolean>() {
          public Boolean call() {
            return hardness.equals(controller.getTransitionHardness()) ? Boolean.TRUE : null;
          }
        });
        // The enum name of the installation's setting must equal the hardness in upper case, for
        // example "SOFT" after the soft click.
        assertEquals(generation, hardness.toUpperCase(), Pendant.onEdt(new Callable<String>() {
          public String call() {
            return Pendant.builder().get(RobotInstallationSite.class).getInstallation()
                .getComponent(SmoothTransitionSettings.class).getTransitionHardness().name();
          }
        }));
        assertTrue(generation, modified());
        // Re-saving resets the modified flag, so the next hardness click must set it again.
        save();
      }
      stop();
      controller = null;
    }
  }

  @Test
  public void theG5SmoothTransitionButtonsShowBelowTheIllustration() throws Exception {
    start("g5");
    open(LanguagePack.getTextResource().smoothTransitionTitle());
    for (String text : new String[] {LanguagePack.getTextResource().smoothTransitionHardTransition(),
        LanguagePack.getTextResource().smoothTransitionSoftTransition()}) {
      final AbstractButton button = shown(text);
      // Hit-tests the centre of each button. The deepest component there must be the button
      // itself, so nothing such as the illustration covers it.
      assertSame(text, button, Pendant.onEdt(new Callable<Component>() {
        public Component call() {
          // Converts the button's midpoint into content pane coordinates, because
          // getDeepestComponentAt works in the content pane's coordinate space.
          Point middle = SwingUtilities.convertPoint(button, button.getWidth() / 2, button.getHeight() / 2, frame.getContentPane());
          return SwingUtilities.getDeepestComponentAt(frame.getContentPane(), middle.x, middle.y);
        }
      }));
    }
  }

  @Test
  public void aModbusOutputSavedInTheInstallationIsSetFromItsCardAndShowsWhatTheControllerReports() throws Exception {
    for (String generation : new String[] {"g3", "g5"}) {
      start(generation);
      // Adds a unit with one digital output signal named "gripper" to the live installation on the
      // event dispatch thread. The save below then writes it out.
      Pendant.onEdt(new Callable<Void>() {
        public Void call() {
          ModbusUnit unit = new ModbusUnit("127.0.0.1");
          unit.getSignals().add(new ModbusSignal(Pendant.builder().get(ErrorDialogCreator.class), "gripper", ModbusType.DIGITAL_OUTPUT,
              3, 255, 10, "", 0, false, false));
          Pendant.builder().get(RobotInstallationSite.class).getInstallation().getComponent(ModbusComponent.class).getModbus().getUnits().add(unit);
          return null;
        }
      });
      save();
      // Closing and restarting the window makes the Modbus card come from the saved installation;
      // the controller keeps running across the restart.
      Pendant.closeAll();
      frame = Pendant.start(home.getRoot(), generation);
      open(LanguagePack.getTextResource().modbusClient());
      final Component name = Pendant.waitFor(new Callable<Component>() {
        public Component call() {
          Component label = Pendant.findText(frame, "gripper");
          return label != null && label.isShowing() ? label : null;
        }
      });
      final AbstractButton output = Pendant.onEdt(new Callable<AbstractButton>() {
        public AbstractButton call() {
          // Takes the first button under the label's parent, which is the output toggle on the
          // same card as the "gripper" name.
          return Pendant.find(name.getParent(), AbstractButton.class, null);
        }
      });
      Pendant.click(output);
      Pendant.waitFor(new Callable<Boolean>() {
        public Boolean call() {
          // Waits until the controller reports the value 1 and the button shows the selected icon.
          // The icon is compared by identity with the shared image resource.
          return Integer.valueOf(1).equals(controller.getModbusSignal("gripper")) && output.getIcon() == ImageResource.selectedIOEnabled()
              ? Boolean.TRUE : null;
        }
      });
      Pendant.onEdt(new Callable<Void>() {
        public Void call() {
          // Clears the output through the controller interface rather than through the card, so
          // the following wait checks that the icon follows what the controller reports.
          Pendant.builder().get(ControllerInterface.class).runScript("modbus_set_output_signal(\"gripper\", False, False)");
          return null;
        }
      });
      Pendant.waitFor(new Callable<Boolean>() {
        public Boolean call() {
          return output.getIcon() == ImageResource.unselectedIOEnabled() ? Boolean.TRUE : null;
        }
      });
      stop();
      controller = null;
    }
  }

  @Test
  public void theRobotSetupScreenTakesATypeAControlBoxAndAValidSerialBeforeItsOkSetsTheRobotUp() throws Exception {
    for (String generation : new String[] {"g3", "g5"}) {
      // No controller is started here, so the after-method has nothing to close for this test.
      frame = Pendant.start(home.getRoot(), generation);
      open("Robot Setup");
      final AbstractButton ok = Pendant.waitFor(new Callable<AbstractButton>() {
        public AbstractButton call() {
          Component button = Pendant.findText(frame, "OK");
          return button instanceof AbstractButton && button.isShowing() ? (AbstractButton) button : null;
        }
      });
      Pendant.click(shown("Arm 5"));
      Pendant.click(shown("Standard"));
      if ("g3".equals(generation)) {
        Pendant.click(shown("Euromap67 module not installed"));
      }
      // Types the eight digits 2,0,1,8,5,0,0,0 on the keypad. OK is then checked while disabled,
      // and the ninth digit completes the serial 201850001.
      for (char digit : "20185000".toCharArray()) {
        Pendant.click(shown(String.valueOf(digit)));
      }
      // Waits until the "1" key is showing before reading OK, so that the eight-digit state is the
      // one being checked.
      shown("1");
      assertFalse(generation, Pendant.onEdt(new Callable<Boolean>() {
        public Boolean call() {
          return ok.isEnabled();
        }
      }));
      Pendant.click(shown("1"));
      Pendant.click(Pendant.waitFor(new Callable<AbstractButton>() {
        public AbstractButton call() {
          return ok.isEnabled() ? ok : null;
        }
      }));
      Pendant.waitFor(new Callable<JTree>() {
        public JTree call() {
          JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
          return tree.isShowing() ? tree : null;
        }
      });
      // The Robot Setup OK writes robot.properties into the temporary home, holding the serial and
      // the arm type.
      String robot = FileUtils.readFileToString(new File(home.getRoot(), "robot.properties"), "UTF-8");
      assertTrue(robot, robot.contains("serialNumber=201850001") && robot.contains("Arm 5"));
      // Euromap67 must be available only on g3, where its not-installed option was clicked. It is
      // then disabled so the next pass starts without it.
      assertEquals("g3".equals(generation), Euromap67Support.isEuromap67Available());
      Euromap67Support.disableEuromap67();
      Pendant.closeAll();
    }
  }

  /**
   * The controller is started before the window opens.
   */
  private void start(String generation) throws Exception {
    controller = Pendant.startController();
    frame = Pendant.start(home.getRoot(), generation);
  }

  /**
   * Persists the current installation on the event dispatch thread and asserts that this clears
   * its modified flag.
   */
  private static void save() throws Exception {
    Pendant.onEdt(new Callable<Void>() {
      public Void call() {
        RobotInstallationPersistence.save(Pendant.builder().get(RobotInstallationSite.class).getInstallation());
        return null;
      }
    });
    assertFalse(modified());
  }

  private static boolean modified() throws Exception {
    return Pendant.onEdt(new Callable<Boolean>() {
      public Boolean call() {
        return Pendant.builder().get(RobotInstallationSite.class).hasModifications();
      }
    });
  }

  /**
   * Opens the Installation screen on the setup node of that text.
   */
  private void open(final String node) throws Exception {
    // Clicks the installation button on every call, so open also works after another node or
    // screen has been shown.
    Pendant.click(Pendant.find(frame, AbstractButton.class, MainPanel.INSTALLATION_BUTTON));
    Pendant.waitFor(new Callable<Boolean>() {
      public Boolean call() {
        JTree tree = Pendant.find(frame, JTree.class, InstallationScreen.SETUP_TREE);
        // The tree may not exist yet or may not be showing yet; the loop then does nothing, and
        // null keeps the wait going.
        for (int row = 0; tree != null && tree.isShowing() && row < tree.getRowCount(); row++) {
          if (node.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
            tree.setSelectionRow(row);
            return Boolean.TRUE;
          }
        }
        return null;
      }
    });
  }

  /**
   * Repeats the visible-button lookup from FeaturesTest until it returns a button.
   */
  private AbstractButton shown(final String text) throws Exception {
    return Pendant.waitFor(new Callable<AbstractButton>() {
      public AbstractButton call() {
        return FeaturesTest.shown(frame, text);
      }
    });
  }
}
