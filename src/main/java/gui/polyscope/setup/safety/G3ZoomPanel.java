/*
 * Adds zoom controls to a 3D view and applies the current zoom step each time run() is called.
 * addZoomPanel places three icon labels. Pressing zoom-in or zoom-out records a ViewBehavior, and
 * releasing the button or moving the pointer off it resets that behavior to NONE. The fit label
 * resets the camera immediately on click. Each run() moves the camera once by a fixed step, so a
 * held button keeps zooming only while something calls run() repeatedly. The installation site is
 * static and shared by every instance, and it must be injected before run() or the fit click is
 * used.
 */
package gui.polyscope.setup.safety;

import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.resources.ImageResource;
import com.ur.util.logging.Log;

import gui.geom.JoggableGeomFeature;
import gui.polyscope.setup.treenodes.geom.SetupFeatureContainerNode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.inject.Inject;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class G3ZoomPanel implements Runnable {

    /**
     * Starts as NONE, so run() does nothing until a button is pressed; written by the mouse
     * handlers and read by run().
     */
    private ViewBehavior viewBehavior = ViewBehavior.NONE;
    /**
     * Static, so the one injected site serves every G3ZoomPanel instance.
     */
    private static RobotInstallationSite robotInstallationSite;

    @Inject
    public static void setRobotInstallationSite(RobotInstallationSite robotInstallationSite) {
        G3ZoomPanel.robotInstallationSite = robotInstallationSite;
    }

    /**
     * View behaviors based on jog button click on the panel
     */
    public enum ViewBehavior {
        NONE, ZOOMING_IN, ZOOMING_OUT, PANNING_LEFT, PANNING_RIGHT, PANNING_UP, PANNING_DOWN
    }

    @Override
    public void run() {
        // The camera is looked up from the current installation on every step rather than being
        // kept.
        JoggableGeomFeature camera = ((SetupFeatureContainerNode) robotInstallationSite.getInstallation().getComponent(SetupFeatureContainerNode.class)).getCameraView();
        switch (viewBehavior) {
            case NONE:
                break;
            // Zoom moves along the first axis (negative is in), panning along the second, and
            // vertical panning along the third at half the step. Example: ten run() calls while
            // zoom-in is held move the view by -0.5 along the first axis.
            case ZOOMING_IN:
                camera.moveView(-.05, 0, 0);
                break;
            case ZOOMING_OUT:
                camera.moveView(.05, 0, 0);
                break;
            case PANNING_LEFT:
                camera.moveView(0, -.05, 0);
                break;
            case PANNING_RIGHT:
                camera.moveView(0, .05, 0);
                break;
            case PANNING_UP:
                camera.moveView(0, 0, .025);
                break;
            case PANNING_DOWN:
                camera.moveView(0, 0, -.025);
                break;
            // Reached only by an enum constant that no case above handles; it logs an error
            // instead of moving the camera.
            default:
                Log.error("View3DPanel.updateRobotState() Error: Value of viewBehavior = " + viewBehavior + " not supported");
                break;
        }
    }

    public void addZoomPanel(JPanel container) {
        JPanel zoomPanel = new JPanel();
        JLabel iconLabel = new JLabel();
        JLabel jLabel2 = new JLabel();
        JLabel jLabel3 = new JLabel();

        // Left-aligned, with 10 pixels between the icons and no vertical gap.
        zoomPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

        iconLabel.setIcon(ImageResource.stockZoomIn());
        iconLabel.setName("zoomIn");
        // Zoom lasts only while the button is held. mouseExited also stops it, so sliding the
        // pointer off the icon while pressing does not leave zoom running.
        iconLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                zoomInLabelMousePressed();
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                zoomInLabelMouseReleased();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                zoomInLabelMouseReleased();
            }
        });
        zoomPanel.add(iconLabel);

        jLabel2.setIcon(ImageResource.stockZoomFit());
        jLabel2.setName("zoomReset");
        // Reacts to a click rather than a hold, giving one reset per click.
        jLabel2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                fitToViewLabelMouseClicked();
            }
        });
        zoomPanel.add(jLabel2);

        jLabel3.setIcon(ImageResource.stockZoomOut());
        jLabel3.setName("zoomOut");
        jLabel3.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                zoomOutLabelMousePressed();
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                zoomOutLabelMouseReleased();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                zoomOutLabelMouseReleased();
            }
        });
        zoomPanel.add(jLabel3);

        // The PAGE_START constraint expects the container to use a BorderLayout.
        container.add(zoomPanel, BorderLayout.PAGE_START);
    }

    private void fitToViewLabelMouseClicked() {
        // Any failure, such as a missing component or a failed cast, is logged here rather than
        // thrown into the Swing listener.
        try {
            ((SetupFeatureContainerNode) robotInstallationSite.getInstallation().getComponent(SetupFeatureContainerNode.class)).getCameraView().resetView();
        } catch (Exception e) {
            Log.error("MoveTab.fitToViewLabelMouseClicked() Error: ", e);
        }
    }

    private void zoomInLabelMousePressed() {
        viewBehavior = ViewBehavior.ZOOMING_IN;
    }

    private void zoomInLabelMouseReleased() {
        viewBehavior = ViewBehavior.NONE;
    }

    private void zoomOutLabelMousePressed() {
        viewBehavior = ViewBehavior.ZOOMING_OUT;
    }

    private void zoomOutLabelMouseReleased() {
        viewBehavior = ViewBehavior.NONE;
    }
}
