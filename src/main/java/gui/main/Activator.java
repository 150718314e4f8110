package gui.main;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.Services;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.installation.services.RobotInstallationSiteImpl;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.system.ShutdownService;
import com.ur.swing.ActionDefinition;
import com.ur.swing.extensible.VerticalPlacementExtension;
import com.ur.view.about.ShowAboutDialogAction;
import com.ur.view.about.VersionInfoPanel;
import com.ur.view.action.ShowSettingsScreenAction;
import com.ur.view.polyscope.module.ServiceBinderImpl;

import gui.installation.InstallationServiceBinding;
import gui.installation.services.LookupServiceFacade;
import gui.tools.DialogCreator;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program: builds the injector from the binders of its parts and shows the main window.
 */
public class Activator {

  private static JFrame frame;

  /**
   * The robot generation, from the system property "polyscope.generation" (g3 or g5, default g5).
   */
  public static GenerationService.Generation getGeneration() {
    return "g3".equalsIgnoreCase(System.getProperty("polyscope.generation", "g5"))
        ? GenerationService.Generation.G3 : GenerationService.Generation.G5;
  }

  public static void main(String[] args) {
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
    Builder builder = new Services(binders());
    frame = new JFrame("Teach pendant");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setContentPane(builder.get(MainPanel.class));
    frame.setSize(1024, 768);
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
    return builder;
  }

  /**
   * Closes the main window and starts the program again in this process.
   */
  static void restart() {
    frame.dispose();
    start();
  }

  private static List<ServicesBinder> binders() {
    return Arrays.asList(
        new LanguagePack(),
        new ServiceBinderImpl(),
        new InstallationServiceBinding(),
        new ServicesBinder() {
          @Override
          public void bind(Binder binder) {
            binder.bindClass(DialogCreator.class, URDialogCreator.class);
            binder.bindClass(RobotInstallationSite.class, RobotInstallationSiteImpl.class);
            binder.bindClass(ShutdownService.class, ShutdownServiceImpl.class);
            binder.bindToExtensionPoint(ActionDefinition.class, ShowAboutDialogAction.class);
            binder.bindToExtensionPoint(ActionDefinition.class, ShowSettingsScreenAction.class);
            binder.bindToExtensionPoint(VerticalPlacementExtension.class, VersionInfoPanel.class);
            binder.requestStaticBinding(LookupServiceFacade.class);
          }

          @Override
          public void load(Builder builder) {
          }
        });
  }
}
