/*
 * Marks the program node that is running by drawing an icon on the horizontal connector of its
 * row, and decides row by row whether an expand handle is drawn. One field holds the id to mark.
 * It is set from robot label messages or from the last executing id on a newly tracked thread, and
 * each update repaints the tree. While painting, each row's node is compared with that id. Order
 * matters here: the leg method stores a flag for the current row, and the line method reads it
 * right after.
 */
package gui.polyscope.program;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.resources.ImageResource;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.program.ProgramTrackingInformation;
import com.ur.view.program.execution.ProgramExecutionID;
import com.ur.view.program.execution.ProgramTrackingInfoChangedListener;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.program.linenumbers.LineNumberComponent;
import gui.program.HideableNode;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.inject.Inject;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * Tree UI that marks the node now executing with an icon on its horizontal leg. It also suppresses
 * the expand control for leaves, kept-hidden nodes and the executing node. The executing id comes
 * from robot label messages and from tracked-thread changes, and each repaints the tree.
 */
public class ProgramTreeExecutionIndicatorRenderer extends BasicTreeUI implements RobotMessageListener, ProgramTrackingInfoChangedListener {

    private final ProgramLookupService programLookupService;
    private final ProgramTrackingInformation programTrackingInformation;
    private Icon executingIcon;
    /**
     * Holds only for the row now being painted. It is written in paintHorizontalPartOfLeg and read
     * in paintHorizontalLine within the same paint call.
     */
    private boolean drawNodeExecutionIndicator = false;
    /**
     * Stays 0 until a label message or a thread change sets it. Matching this id alone does not
     * mark a node; the node must also report isExecuting.
     */
    private int executionId;

    @Inject
    public ProgramTreeExecutionIndicatorRenderer(ProgramLookupService programLookupService, ProgramTrackingInformation programTrackingInformation) {
        executingIcon = ImageResource.programExecutionIndicator();
        this.programLookupService = programLookupService;
        this.programTrackingInformation = programTrackingInformation;

        // Only the tracked-thread listener is registered here, through the shared notification
        // service.
        EventNotificationService.register(this, ProgramTrackingInfoChangedListener.class, this);
    }

    @Override
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded,
                                            boolean hasBeenExpanded, boolean isLeaf) {
        // Must be set before the super call, because BasicTreeUI draws the leg through
        // paintHorizontalLine, which reads this flag.
        drawNodeExecutionIndicator = isExecutingNode(path);
        super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path, row, isExpanded, hasBeenExpanded, isLeaf);
    }

    @Override
    protected void paintHorizontalLine(Graphics g, JComponent c, int y, int left, int right) {
        super.paintHorizontalLine(g, c, y, left, right);
        if (drawNodeExecutionIndicator) {
            // The icon's left edge sits at the leg's left end, and it is centred on the line. For
            // example, a 16-pixel icon on a line at y = 40 is drawn from y = 32.
            executingIcon.paintIcon(c, g, left, y - executingIcon.getIconHeight() / 2);
        }
    }

    private boolean isExecutingNode(TreePath path) {
        Object node = path.getLastPathComponent();
        boolean result = false;

        if (node instanceof AbstractProgramNode) {
            AbstractProgramNode programNode = (AbstractProgramNode) node;
            if (programNode.isExecuting() && programNode.getId() == executionId) {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected boolean shouldPaintExpandControl(TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        boolean isKeptHidden = isKeptHidden(path.getLastPathComponent());
        boolean isExecuting = isExecutingNode(path);
        // Leaves, kept-hidden nodes and the executing node never get a handle, whatever the root
        // settings are.
        if (!isLeaf && !isKeptHidden && !isExecuting) {
            int depth = path.getPathCount() - 1;
            // Depth counts edges from the model root. When root handles are off, the root (depth
            // 0) gets no handle, and neither do its children (depth 1) if the root is hidden. For
            // example, with a hidden root, a top-level node gets a handle only when
            // getShowsRootHandles is true.
            if ((depth == 0 || (depth == 1 && !isRootVisible())) && !getShowsRootHandles()) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * The line numbers beside the rows follow the rows whenever they are laid out anew.
     */
    @Override
    protected void updateSize() {
        super.updateSize();
        // getAncestorOfClass returns either a JScrollPane or null, so the cast holds. The line
        // numbers are refreshed only when the row header shows a LineNumberComponent.
        JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, tree);
        if (scrollPane != null && scrollPane.getRowHeader() != null && scrollPane.getRowHeader().getView() instanceof LineNumberComponent) {
            ((LineNumberComponent) scrollPane.getRowHeader().getView()).update();
        }
    }

    private boolean isKeptHidden(Object component) {
        if (component instanceof HideableNode) {
            return ((HideableNode) component).getKeepHidden();
        }
        return false;
    }

    @Override
    public void handleRobotMessage(RobotMessage robotMessage) {
        // Only label-thread messages are turned into an executing id; all other message types are
        // ignored.
        if (robotMessage.type == RobotMessageType.PROGRAM_LABEL_THREADS) {
            final int id = ProgramExecutionID.getExecutingId(programLookupService, programTrackingInformation, robotMessage.getLabelinfo());
            // When getExecutingId returns -1, the last id is kept and no repaint happens, so the
            // mark stays where it was.
            if (id != -1) {
                executionId = id;
                tree.repaint();
            }
        }
    }

    @Override
    public void trackedThreadChanged(AbstractProgramNode trackedThread) {
        // Unlike the message path, there is no -1 check here. The thread's last id, keyed by the
        // thread node's toString, is taken as it is, and the tree always repaints.
        executionId = programTrackingInformation.getLastExecutingIdOnThread(trackedThread.toString());
        tree.repaint();
    }
}
