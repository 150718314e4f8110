package gui.main;

import com.ur.lang.persist.WriteableModuleSettings;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.robot.configuration.robotidentification.ControlBoxType;
import com.ur.polyscope.robot.configuration.robotidentification.RobotTypeIdentifier;

import gui.tools.Euromap67Support;

/**
 * Sets the robot up as the user identified it: writes its type, control box and serial number to
 * robot.properties in the home directory and, on G3, whether the Euromap 67 module is installed.
 */
public class OnInitializeRobotSetup {

  public void initializeRobot(RobotTypeIdentifier robotType, ControlBoxType controlBoxType, String serialNumber,
                              boolean euromap67Installed) {
    WriteableModuleSettings.SettingsProperties robot = new WriteableModuleSettings("robot.properties").properties();
    robot.setProperty("robotType", robotType.getRobotTypeName());
    robot.setProperty("controlBoxType", controlBoxType.name());
    robot.setProperty("serialNumber", serialNumber);
    // Only the G3 screen offers the module; G5 leaves its setting alone.
    if (Activator.getGeneration() == GenerationService.Generation.G3) {
      if (euromap67Installed) {
        Euromap67Support.enableEuromap67();
      } else {
        Euromap67Support.disableEuromap67();
      }
    }
  }
}
