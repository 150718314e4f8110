/*
 * Builds the program on the Swing event thread and can tear it down and build it again in one
 * process. start() snapshots the listeners already on the static event service, creates the
 * injector from the binders listed in binders() and shows the main window, whose content and help
 * screen come from that injector; stop() uses the same static fields to disconnect from the
 * controller, drop every listener registered after the snapshot and dispose the window. The last
 * binder chooses several implementations by robot generation and, in its load method, creates the
 * objects that must listen from the start before connecting to the controller.
 */
package gui.main;

import com.google.inject.TypeLiteral;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.Services;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Recipe;
import com.ur.log.GoToLog;
import com.ur.log.LogPanel;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.monitor.model.RobotMode;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.geomfeature.FeatureService;
import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.installation.domain.UnderWayInstallation;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.installation.services.RobotInstallationSiteImpl;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentification;
import com.ur.polyscope.robot.configuration.robotidentification.RobotIdentificationProvider;
import com.ur.polyscope.robot.configuration.robotidentification.RobotTypeIdentifier;
import com.ur.polyscope.robot.configuration.robotidentification.RobotTypeIdentifiersProvider;
import com.ur.polyscope.system.ShutdownService;
import com.ur.polyscope.viewfacade.monitor.FailedRequirementListener;
import com.ur.polyscope.viewfacade.visualizer.VisualizerFactory;
import com.ur.polyscope.visualizer.VisualizerFactoryImpl;
import com.ur.polyscope.visualizer.viewfacade.FeaturesLookup;
import com.ur.swing.ActionDefinition;
import com.ur.swing.FlipManager;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.extensible.VerticalPlacementExtension;
import com.ur.swing.g3.GlassPaneHeaderToolBar;
import com.ur.util.event.EventNotificationService;
import com.ur.view.about.ShowAboutDialogAction;
import com.ur.view.about.VersionInfoPanel;
import com.ur.view.action.SaveProgramAsAction;
import com.ur.view.action.ShowSettingsScreenAction;
import com.ur.view.help.HelpLoader;
import com.ur.view.help.HelpScreen;
import com.ur.view.modbus.G3ModbusIOTabLayout;
import com.ur.view.modbus.G5ModbusIOTabLayout;
import com.ur.view.modbus.ModbusIOTabLayout;
import com.ur.view.modbus.ModbusSignalConversionStrategy;
import com.ur.view.modbus.ModbusSignalMessageConsumer;
import com.ur.view.monitor.InitializeRobotOnRequirementFailure;
import com.ur.view.naming.NamingServiceImpl;
import com.ur.view.polyscope.module.ServiceBinderImpl;
import com.ur.view.polyscope.module.SetupContributionsProvider;
import com.ur.view.polyscope.persistence.installation.geom.SetupFeatureContainerNodeConversionStrategy;
import com.ur.view.serialnumber.G3SerialNumberScreen;
import com.ur.view.serialnumber.G5SerialNumberScreen;
import com.ur.view.serialnumber.RobotSetupPanelDefinition;
import com.ur.view.serialnumber.SerialNumberScreen;
import com.ur.view.setup.SetupActionFactory;
import com.ur.view.setup.SetupActionFactoryImpl;
import com.ur.view.stream.PolyScopeStartedLogMessageGenerator;
import com.ur.view.variables.VariableServiceBinder;

import gui.controllerinterface.ControllerInterfaceBinding;
import gui.debug.CaptureUnhandledExceptions;
import gui.debug.FlightReportAttachmentService;
import gui.geom.FeatureServiceBinder;
import gui.geom.G5GeomFeatureFactoryImpl;
import gui.geom.GeomFeatureFactory;
import gui.geom.GeomFeatureFactoryImpl;
import gui.geom.InitializeFeaturesPostCreateInstallation;
import gui.geom.InstallationFeaturesLookup;
import gui.installation.InstallationServiceBinding;
import gui.polyscope.setup.safety.G3ZoomPanel;
import gui.program.ProgramServiceBinding;
import gui.program.services.FeatureServiceImpl;
import gui.tools.DialogCreator;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.dialogs.SafetyModeDialog.SafetyModeMessageHandler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program: builds the injector from the binders of its parts and shows the main window.
 */
public class Activator {

  private static JFrame frame;
  static Builder builder;
  /**
   * Taken anew on each start; stop() keeps these listeners and unregisters the rest.
   */
  private static List<?> listenersBeforeStart;

  /**
   * The robot generation, from the system property "polyscope.generation" (g3 or g5, default g5).
   */
  public static GenerationService.Generation getGeneration() {
    // The property is compared ignoring case: "G3" gives G3, an unset property falls back to "g5"
    // and gives G5, and any other value, such as "g4", also gives G5.
    return "g3".equalsIgnoreCase(System.getProperty("polyscope.generation", "g5"))
        ? GenerationService.Generation.G3 : GenerationService.Generation.G5;
  }

  public static void main(String[] args) {
    // The window and its Swing components are built on the event thread, not on the main thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        start();
      }
    });
  }

  /**
   * Builds the injector and opens the main window. Runs on the event thread.
   */
  static Builder start() {
    // Taken before the injector is built, so listeners that the injector's objects register count
    // as this run's and stop() removes them.
    listenersBeforeStart = EventNotificationService.registered();
    // A new injector, with new binder objects, is built on every start.
    builder = new Services(binders());
    frame = new JFrame("Teach pendant");
    // Closing the window disposes nothing by itself; the listener below asks the shutdown service
    // instead.
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Reads the static builder when the event arrives, so it uses the injector of the latest
        // start.
        builder.get(ShutdownService.class).requestShutdown();
      }
    });
    frame.setContentPane(builder.get(MainPanel.class));
    HelpLoader.setVersionSite();
    HelpLoader.setOverlaidHelpPainFor(frame);
    HelpScreen helpScreen = builder.get(HelpScreen.class);
    // The help screen flips the main panel's screens.
    helpScreen.setFlipManager(builder.get(MainPanel.class));
    HelpLoader.setHelpScreen(helpScreen);
    frame.setSize(1024, 768);
    // Null centers the 1024 by 768 window on the screen.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    return builder;
  }

  /**
   * Closes the main window and starts the program again in this process.
   */
  static void restart() {
    // Stopping first closes the old controller connection before the new injector's binder
    // connects again.
    stop();
    start();
  }

  /**
   * Closes the main window and the connection to the controller, and lets go of every listener
   * and error handler registered since start() and of the header tools, so that none of the old
   * window's acts beside the new window's.
   */
  static void stop() {
    // builder is null only before the first start, so stopping then does nothing.
    if (builder != null) {
      // Disconnecting comes before the listeners are dropped.
      builder.get(ControllerInterface.class).disconnect();
      // Keeps the listeners from the snapshot taken at the last start and unregisters the rest,
      // which includes the failed-requirement listener registered in load.
      EventNotificationService.unregisterAllBut(listenersBeforeStart);
      // The header toolbar is a shared static object; clearing it keeps the old window's tools out
      // of the next window's header.
      GlassPaneHeaderToolBar.getToolBar().removeAll();
      frame.dispose();
    }
  }

  private static List<ServicesBinder> binders() {
    return Arrays.asList(
        new LanguagePack(),
        new ServiceBinderImpl(),
        new InstallationServiceBinding(),
        new ControllerInterfaceBinding(),
        new ProgramServiceBinding(),
        new VariableServiceBinder(),
        new FeatureServiceBinder(),
        new ServicesBinder() {
          @Override
          public void bind(Binder binder) {
            // One URDialogCreator class serves the general, error and message dialog interfaces.
            binder.bindClass(DialogCreator.class, URDialogCreator.class);
            binder.bindClass(ErrorDialogCreator.class, URDialogCreator.class);
            // These two classes are bound for static injection rather than as instances.
            binder.requestStaticBinding(HelpLoader.class);
            binder.requestStaticBinding(G3ZoomPanel.class);
            binder.bindClassAsSingleton(HelpScreen.class, HelpScreen.class);
            binder.bindClass(MessageDialogCreator.class, URDialogCreator.class);
            // Both conversion strategies, this one and the one below, join the same extension
            // point.
            binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, ModbusSignalConversionStrategy.class);
            binder.bindClass(RobotInstallationSite.class, RobotInstallationSiteImpl.class);
            binder.bindClass(ShutdownService.class, ShutdownServiceImpl.class);
            // Extension points gather many classes under one interface; the header menu of
            // MainPanel reads the ActionDefinition set and shows those marked as popup menu items.
            binder.bindToExtensionPoint(ActionDefinition.class, ShowAboutDialogAction.class);
            binder.bindToExtensionPoint(ActionDefinition.class, ShowSettingsScreenAction.class);
            binder.bindToExtensionPoint(ActionDefinition.class, SaveProgramAsAction.class);
            binder.bindToExtensionPoint(VerticalPlacementExtension.class, VersionInfoPanel.class);
            // Any request for a FlipManager gets the MainPanel.
            binder.bindClass(FlipManager.class, MainPanel.class);
            binder.bindClass(GoToLog.class, LogPanel.class);
            // The three recipes are bound as ready instances, each under the Source qualifier.
            binder.bindInstanceWithQualifier(new TypeLiteral<Recipe<Arm>>() {}, Arm.RECIPE, Source.class);
            binder.bindInstanceWithQualifier(new TypeLiteral<Recipe<RobotMode>>() {}, RobotMode.RECIPE, Source.class);
            binder.bindInstanceWithQualifier(new TypeLiteral<Recipe<KinematicsCalibration>>() {}, KinematicsCalibration.RECIPE, Source.class);
            binder.bindProvider(RobotIdentification.class, RobotIdentificationProvider.class);
            binder.bindClass(FeaturesLookup.class, InstallationFeaturesLookup.class);
            // Decided once per bind call; it picks the geometry feature factory, the Modbus tab
            // layout and the serial number screen.
            boolean g3 = getGeneration() == GenerationService.Generation.G3;
            binder.bindClass(GeomFeatureFactory.class, g3 ? GeomFeatureFactoryImpl.class : G5GeomFeatureFactoryImpl.class);
            binder.bindClass(FeatureService.class, FeatureServiceImpl.class);
            binder.bindClass(SetupActionFactory.class, SetupActionFactoryImpl.class);
            binder.bindClass(ModbusIOTabLayout.class, g3 ? G3ModbusIOTabLayout.class : G5ModbusIOTabLayout.class);
            binder.bindToExtensionPoint(MessageConsumer.class, ModbusSignalMessageConsumer.class);
            binder.bindClass(SerialNumberScreen.class, g3 ? G3SerialNumberScreen.class : G5SerialNumberScreen.class);
            binder.bindProvider(new TypeLiteral<Set<RobotTypeIdentifier>>() {}, RobotTypeIdentifiersProvider.class);
            binder.bindClass(VisualizerFactory.class, VisualizerFactoryImpl.class);
            // Registered as an under-way hook, so it runs for each installation set through the
            // installation lookup service, before the site holds it.
            binder.bindToExtensionPoint(UnderWayInstallation.class, InitializeFeaturesPostCreateInstallation.class);
            binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, SetupFeatureContainerNodeConversionStrategy.class);
          }

          /**
           * Builds what listens from the start, then connects to the controller.
           */
          @Override
          public void load(Builder builder) {
            // The results are discarded: these calls are there so the objects exist once loading
            // is done.
            builder.get(CaptureUnhandledExceptions.class);
            // The installation read at start has not passed through the installation events.
            builder.get(InitializeFeaturesPostCreateInstallation.class).addFeatureContainerIfMissing(
                builder.get(RobotInstallationSite.class).getInstallation());
            builder.get(FlightReportAttachmentService.class).setFlightRecorder(
                builder.get(FlightRecorder.class), builder.get(FlightRecorderReporter.class));
            builder.get(LogPanel.class);
            builder.get(SafetyModeMessageHandler.class);
            InitializeRobotOnRequirementFailure initializeRobot = builder.get(InitializeRobotOnRequirementFailure.class);
            // Registered after the snapshot taken in start(), so stop() unregisters it.
            EventNotificationService.register(builder, FailedRequirementListener.class, initializeRobot);
            builder.get(PolyScopeStartedLogMessageGenerator.class);
            builder.get(SetupContributionsProvider.class).registerPanelDefinition(builder.get(RobotSetupPanelDefinition.class));
            builder.get(NamingServiceImpl.class).takeNamesFromSources();
            // Connecting comes last, after every listener above exists.
            builder.get(ControllerInterface.class).connect();
          }
        });
  }
}
