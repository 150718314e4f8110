/*
 * Stand-in for the 3D renderer: a plain panel that draws the robot, its shadow and the program's
 * points and paths as a flat projection, and picks a drawn point by where it is drawn.
 */
package com.ur.polyscope.visualizer;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.visualizer.j3dcomponent.J3DComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;
import javax.media.j3d.PickInfo;
import javax.media.j3d.Transform3D;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The 3D view of the robot. Stand-in: a grey panel that starts hidden and, while it shows, draws a
 * frame every 40 ms: the always-run work first, then the robot (a line from the base to the tool and
 * its joint angles), the shadow robot's joint angles, and the program's paths and points seen from
 * the camera. Queued runnables run on the event thread.
 */
public class RobotCanvas3D {

  /** Picks reach a drawn point this many pixels away at most. */
  private static final int PICK_RADIUS = 8;

  private final View panel = new View();
  private final AtomicInteger runnablesQueued = new AtomicInteger();
  private final List<Runnable> alwaysRun = new ArrayList<Runnable>();
  private final List<J3DComponent> components = new ArrayList<J3DComponent>();
  private final Timer frames;
  private JointPositionVector jointAngles;
  private Pose6d tcp;
  private boolean robotAttached = true;
  private JointPositionVector shadowJointAngles;
  private boolean shadowRobotAttached;
  private Transform3D viewTransform = defaultView();
  final Map<Node, Point3d> points = new LinkedHashMap<Node, Point3d>();
  final List<Point3d[]> paths = new ArrayList<Point3d[]>();
  boolean pointsVisible = true;
  boolean pathsVisible = true;

  public RobotCanvas3D() {
    panel.setBackground(Color.GRAY);
    panel.setVisible(false);
    frames = new Timer(40, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (panel.isShowing()) {
          for (Runnable each : new ArrayList<Runnable>(alwaysRun)) {
            each.run();
          }
          panel.repaint();
        }
      }
    });
  }

  /**
   * The camera a view starts with: 2 m out along the base's x axis, 0.4 m up, looking at the base.
   */
  private static Transform3D defaultView() {
    Transform3D view = new Transform3D();
    view.setTranslation(new Vector3d(2, 0, 0.4));
    view.mul(new Transform3D(new Matrix4d(0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1)));
    return view;
  }

  public Component getComponent() {
    return panel;
  }

  public void setVisible(boolean visible) {
    panel.setVisible(visible);
  }

  /**
   * Runs the runnable once, later, on the event thread.
   */
  public void addQueue(final Runnable runnable) {
    runnablesQueued.incrementAndGet();
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        } finally {
          runnablesQueued.decrementAndGet();
        }
      }
    });
  }

  /**
   * True while a runnable given to addQueue has not finished running.
   */
  public boolean hasRunnablesQueued() {
    return runnablesQueued.get() > 0;
  }

  /**
   * The shown point drawn nearest the mouse, within a few pixels, or null.
   */
  public PickInfo pickClosest(MouseEvent event) {
    Node closest = null;
    double closestDistance = PICK_RADIUS;
    for (Map.Entry<Node, Point3d> each : pointsVisible ? points.entrySet() : new ArrayList<Map.Entry<Node, Point3d>>()) {
      Point drawn = project(each.getValue());
      if (drawn != null && drawn.distance(event.getPoint()) <= closestDistance) {
        closestDistance = drawn.distance(event.getPoint());
        closest = each.getKey();
      }
    }
    return closest == null ? null : pickInfo(closest);
  }

  /**
   * Java 3D makes its pick results itself, so they are made here the same way.
   */
  private static PickInfo pickInfo(Node node) {
    try {
      Constructor<PickInfo> constructor = PickInfo.class.getDeclaredConstructor();
      constructor.setAccessible(true);
      PickInfo pickInfo = constructor.newInstance();
      Method setNode = PickInfo.class.getDeclaredMethod("setNode", Node.class);
      setNode.setAccessible(true);
      setNode.invoke(pickInfo, node);
      return pickInfo;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Where the point, in base coordinates, is drawn on the panel; null when it is behind the camera.
   */
  public Point project(Point3d point) {
    Transform3D toCamera = new Transform3D(viewTransform);
    toCamera.invert();
    Point3d seen = new Point3d(point);
    toCamera.transform(seen);
    if (seen.z > -0.01) {
      return null;
    }
    double focal = Math.max(1, Math.min(panel.getWidth(), panel.getHeight()));
    return new Point((int) Math.round(panel.getWidth() / 2.0 + focal * seen.x / -seen.z),
        (int) Math.round(panel.getHeight() / 2.0 - focal * seen.y / -seen.z));
  }

  public void setDebugName(String debugName) {
    panel.setName(debugName);
  }

  /**
   * How long, in seconds, the view takes to follow a change of the robot's pose. Stand-in: the
   * view follows at once.
   */
  public void setTransitionTime(float seconds) {
  }

  public void setJointAngleVector(JointPositionVector jointAngles) {
    this.jointAngles = jointAngles == null ? null : new JointPositionVector(jointAngles);
  }

  /**
   * The joint angles the robot is drawn at, or null while it is not drawn.
   */
  public JointPositionVector getJointAngleVector() {
    return robotAttached ? jointAngles : null;
  }

  public void updateTCP(Pose6d tcp) {
    this.tcp = tcp == null ? null : new Pose6d(tcp);
  }

  /**
   * Shows or hides the robot.
   */
  public void setRobotAttached(boolean attached) {
    robotAttached = attached;
  }

  /**
   * Shows or hides the shadow robot, a see-through robot at another pose such as a waypoint's.
   */
  public void setShadowRobotAttached(boolean attached) {
    shadowRobotAttached = attached;
  }

  public void setShadowRobotJointAngleVector(JointPositionVector jointAngles) {
    shadowJointAngles = new JointPositionVector(jointAngles);
  }

  /**
   * The joint angles the shadow robot is drawn at, or null while it is not drawn.
   */
  public JointPositionVector getShadowRobotJointAngleVector() {
    return shadowRobotAttached ? shadowJointAngles : null;
  }

  /**
   * The paths drawn now, each as its points in base coordinates.
   */
  public List<Point3d[]> getPaths() {
    return pathsVisible ? new ArrayList<Point3d[]>(paths) : new ArrayList<Point3d[]>();
  }

  /**
   * Places the camera: the transform from camera to base coordinates; the camera looks along its
   * negative z axis.
   */
  void setViewTransform(Transform3D cameraTransform) {
    viewTransform = new Transform3D(cameraTransform);
  }

  public void addJ3DComponent(J3DComponent component) {
    components.add(component);
  }

  /**
   * Stand-in: the scene has no nodes of its own; its shapes are the program's points.
   */
  public void addNodeToScene(BranchGroup node) {
  }

  /**
   * Runs the runnable before every frame.
   */
  public void alwaysRun(Runnable runnable) {
    alwaysRun.add(runnable);
  }

  /**
   * The panel the canvas draws on.
   */
  public final class View extends JPanel {

    public RobotCanvas3D getCanvas() {
      return RobotCanvas3D.this;
    }

    @Override
    public void addNotify() {
      super.addNotify();
      frames.start();
    }

    @Override
    public void removeNotify() {
      frames.stop();
      super.removeNotify();
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.setColor(Color.YELLOW);
      for (Point3d[] each : getPaths()) {
        Point last = null;
        for (Point3d point : each) {
          Point drawn = project(point);
          if (last != null && drawn != null) {
            g.drawLine(last.x, last.y, drawn.x, drawn.y);
          }
          last = drawn;
        }
      }
      g.setColor(Color.BLUE);
      for (Point3d each : pointsVisible ? points.values() : new ArrayList<Point3d>()) {
        Point drawn = project(each);
        if (drawn != null) {
          g.fillOval(drawn.x - 4, drawn.y - 4, 9, 9);
        }
      }
      g.setColor(Color.WHITE);
      if (getJointAngleVector() != null) {
        Point base = project(new Point3d());
        Point tool = tcp == null ? null : project(new Point3d(tcp.getPos()));
        if (base != null && tool != null) {
          g.drawLine(base.x, base.y, tool.x, tool.y);
        }
        g.drawString("robot " + Arrays.toString(degrees(getJointAngleVector())), 10, getHeight() - 30);
      }
      if (getShadowRobotJointAngleVector() != null) {
        g.setColor(Color.LIGHT_GRAY);
        g.drawString("shadow " + Arrays.toString(degrees(getShadowRobotJointAngleVector())), 10, getHeight() - 12);
      }
    }

    private long[] degrees(JointPositionVector joints) {
      double[] radians = joints.getJoints();
      long[] degrees = new long[radians.length];
      for (int i = 0; i < radians.length; i++) {
        degrees[i] = Math.round(Math.toDegrees(radians[i]));
      }
      return degrees;
    }
  }
}
