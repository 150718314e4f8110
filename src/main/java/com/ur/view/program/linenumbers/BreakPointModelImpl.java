/*
 * Keeps the set of program nodes that carry breakpoints and mirrors it to the breakpoint sync
 * service. Callers address breakpoints by an int that NodeLineNumberCache maps to a node. Setting
 * or clearing one updates the set, repaints the program tree and sends the node's own id to the
 * sync service. When a program starts playing with the edit-program privilege allowed, a sync
 * session starts with the ids of breakpoint nodes still shown in the tree. The session stops on
 * STOPPED, on a new program or when the privilege is lost. Label reports from the controller that
 * match a breakpoint become breakpoint-hit events, which this same object receives to choose the
 * hit image.
 */
package com.ur.view.program.linenumbers;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.program.ProgramStateHolder;
import com.ur.polyscope.program.ProgramStateListener;
import com.ur.polyscope.program.monitor.LabelInfo;
import com.ur.polyscope.program.monitor.ProgramState;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.security.LockablePrivilegeLevel;
import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.resources.ImageResource;
import com.ur.security.Privilege;
import com.ur.security.PrivilegeLevelChangeListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.program.PlayProgramListener;

import gui.polyscope.program.ProgramTreeChangeObserver;
import gui.program.ProgramRootNode;
import gui.tree.ProgramTreeProvider;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This should act as the abstraction layer to the breakpoint sync service.
 * 
 */
@Singleton
public class BreakPointModelImpl implements BreakPointModel,
                                            BreakPointHitListener,
                                            ProgramStateListener,
                                            PlayProgramListener,
                                            ProgramTreeChangeObserver,
                                            PrivilegeLevelChangeListener<LockablePrivilegeLevel> {


  private final ProgramStateHolder programStateHolder;
  
  private final NodeLineNumberCache nodeLineNumberCache;

  /**
   * Membership uses the nodes' own equality. The set is emptied on a new program and loses a node
   * only when it is removed with isUnregisterProgramReferencesOnDelete set, so it can still hold
   * nodes no longer in the tree; getBreakpointData filters those out.
   */
  private Set<AbstractProgramNode> breakPointNodesList;

  private final ProgramTreeProvider programTreeProvider;
  private BreakpointSynchronizationService breakpointSyncService;



  /**
   * Script name from the last call to playing; levelChanged reuses it to restart sync, and it
   * stays null until a program has been played.
   */
  private String programName;


  private Privilege<LockablePrivilegeLevel> editProgramPrivilege;
  
  /**
   * Id of the label whose breakpoint was last hit, or -1 for none; breakPointHit sets it and
   * programStateChanged resets it on any state other than PAUSED.
   */
  private int pausedOnLine = -1;

  @Inject
  public BreakPointModelImpl(final ProgramTreeProvider treeProvider,
                             final BreakpointSynchronizationService brkpointSyncService,
                             final ProgramStateHolder stateHolder,
                             final Privileges privileges,
                             final NodeLineNumberCache nodeLineNumberCache) {
    this.nodeLineNumberCache = nodeLineNumberCache;
    this.breakPointNodesList = new HashSet<AbstractProgramNode>();
    this.programTreeProvider = treeProvider;
    this.breakpointSyncService = brkpointSyncService;
    programStateHolder = stateHolder;
    


    // Registering as a level-change listener lets levelChanged start or stop sync when edit rights
    // change while a program runs.
    editProgramPrivilege = privileges.getPrivilege(LockableRestrictedPoint.EDIT_PROGRAM);
    
    editProgramPrivilege.addLevelChangeListener(this);


    // Registering for BreakPointHitListener means the hit events this object broadcasts from the
    // robot-message handler below also come back to its own breakPointHit.
    EventNotificationService.register(this, BreakPointHitListener.class, this);
    EventNotificationService.register(this, ProgramStateListener.class, this);
    EventNotificationService.register(this, PlayProgramListener.class, this);
    EventNotificationService.register(this, ProgramTreeChangeObserver.class, this);
    // The controller pauses before a node whose label carries a breakpoint: that label reported is the hit.
    EventNotificationService.register(this, RobotMessageListener.class, new RobotMessageListener() {
      @Override
      public void handleRobotMessage(RobotMessage message) {
        // Hits are ignored while no sync session is active, so none are reported for breakpoints
        // the sync service was never given.
        if (message.type != RobotMessageType.PROGRAM_LABEL_THREADS || !breakpointSyncService.isSyncActive()) {
          return;
        }
        // Every label in one message is checked, so a message covering several threads can raise
        // several hits.
        for (final LabelInfo.LabelMessage label : message.getLabelinfo().labelList) {
          if (hasBreakpoint(label.id)) {
            EventNotificationService.notify(BreakPointHitListener.class, new NotificationStrategy<BreakPointHitListener>() {
              @Override
              public void notify(BreakPointHitListener listener) {
                listener.breakPointHit(label.id);
              }
            });
          }
        }
      }
    });
    EventNotificationService.register(this, ProgramEventListener.class, new ProgramEventListener.Template() {
      @Override
      public void onPostNewProgram() {
        // Sync for the old program is stopped before its breakpoints are dropped.
        if (breakpointSyncService.isSyncActive()) {
          breakpointSyncService.stopSync();
        }
        clearAllBreakPoints();
      }
    });
  }


  private void clearAllBreakPoints() {
    breakPointNodesList.clear();
  }


  private JTree getTree() {
    return programTreeProvider.getTree();
  }

  @Override
  public boolean hasBreakpoint(int line) {
    // -1 stands for no line and is never looked up.
    if (line == -1) {
      return false;
    }
    AbstractProgramNode node = getNodeById(line);
    if (node != null) {
      return breakPointNodesList.contains(node);
    } else {
      return false;
    }
  }

  private AbstractProgramNode getNodeById(int lineNumber) {
    return nodeLineNumberCache.getNodeByLineNumber(lineNumber);
  }

  @Override
  public void setBreakpoint(int line, boolean value) {
    if (line == -1) {
      return;
    }
    AbstractProgramNode node = getNodeById(line);
    if (node == null) {
      return;
    }
    if (value) {
      breakPointNodesList.add(node);
    } else {
      breakPointNodesList.remove(node);
    }
    // The tree is repainted so its breakpoint markers redraw, and the update sent to the sync
    // service carries the node's id rather than the line passed in.
    getTree().repaint();
    breakpointSyncService.syncUpdate(node.getId(), value);
  }


  @Override
  public boolean canSetBreakPoint(int line) {
    if (line == -1) {
      return false;
    }
    AbstractProgramNode node = getNodeById(line);
    // Only a node that reports canPauseOnNode accepts a breakpoint; a line with no node gives
    // false.
    if (node != null && node.canPauseOnNode()) {
      return true;
    } else {
      return false;
    }
  }

  public List<Integer> getBreakpointData() {
    // Only nodes attached to the current tree root and not hidden under a non-expandable node are
    // sent. For example, of three stored nodes, one deleted without unregistering and one inside a
    // non-expandable node, only one id is returned.
    List<Integer> breakpointLabels = new ArrayList<Integer>(breakPointNodesList.size());
    for (AbstractProgramNode programNode : breakPointNodesList) {
      if (isNodeInProgramTree(programNode)) {
        Log.debug("breakpoint set at " + programNode.getId());
        breakpointLabels.add(programNode.getId());
      }
    }
    return breakpointLabels;
  }

  private boolean isNodeInProgramTree(AbstractProgramNode programNode) {
    TreeNode[] nodePathArray = programNode.getPath();
    // A node detached from the tree has a different first path element than the tree's root, so
    // its breakpoint is skipped.
    if (!getTree().getModel().getRoot().equals(nodePathArray[0])) {
      return false;
    }
    TreePath path = new TreePath(nodePathArray);
    boolean isNodeHidden = false;
    // A visible path needs no further check. For a hidden one, each node from the root down to the
    // node itself is checked, and one non-expandable node hides it; ancestors that are merely
    // collapsed do not.
    if (!getTree().isVisible(path)) {
      for (TreeNode parentNode : nodePathArray) {
        // The cast requires every node on the path to be an AbstractProgramNode.
        AbstractProgramNode node = (AbstractProgramNode) parentNode;
        if (!node.isTreeExpandable()) {
          Log.debug("Found a non expandable parent " + node.toString());
          isNodeHidden = true;
          break;
        }
      }
    }
    return !isNodeHidden;
  }

  @Override
  public Image getBreakPointImage(int line) {
    // The hit image goes only to the label last reported through breakPointHit; pausedOnLine is
    // cleared when the state leaves PAUSED.
    if (pausedOnLine == line) {
      return ((ImageIcon) ImageResource.breakpointHit()).getImage();
    } else {
      return ((ImageIcon) ImageResource.breakpoint()).getImage();
    }
  }

  @Override
  public void preparingPlay(ProgramRootNode program) {

  }

  @Override
  public void playing(ProgramRootNode program, ScriptWriter scriptWriter) {
    programName = program.getScriptName();

    // Sync starts only when editing is allowed. Any running session is stopped first, so the new
    // one gets this program's name and the current breakpoint ids.
    if (editProgramPrivilege.getLevel() == LockablePrivilegeLevel.ALLOWED) {
      if (breakpointSyncService.isSyncActive()) {
        breakpointSyncService.stopSync();
      }
      breakpointSyncService.startSync(programName, getBreakpointData());
    }
  }


  @Override
  public void programStateChanged(ProgramState from, ProgramState to) {
    // Pausing leaves the session running; only STOPPED ends it.
    if (to == ProgramState.STOPPED) {
      breakpointSyncService.stopSync();
    }
    if (to != ProgramState.PAUSED) {
      pausedOnLine = -1;
    }
  }
  @Override
  public void handleProgramTreeEvent(ProgramTreeEvent event) {
    // Nodes removed without that flag keep their entries in the set.
    if (event.type == Type.NODE_REMOVED && event.node.isUnregisterProgramReferencesOnDelete()) {
      breakPointNodesList.remove(event.node);
    }
  }


  @Override
  public void levelChanged(LockablePrivilegeLevel oldPrivilegeLevel,
                           LockablePrivilegeLevel newPrivilegeLevel) {
    Log.debug("Edit Program Privilege changed from " + oldPrivilegeLevel + " to " + newPrivilegeLevel);
    // Losing the privilege stops sync at once. Regaining it restarts sync only while the program
    // state is active, using the name saved by the last call to playing.
    if (newPrivilegeLevel != LockablePrivilegeLevel.ALLOWED) {
      breakpointSyncService.stopSync();
    } else if (programStateHolder.getProgramState().isActive()){
      breakpointSyncService.startSync(programName, getBreakpointData());
    }
  }


  @Override
  public void breakPointHit(int labelID) {
    // The id comes from the label that the robot-message handler in the constructor matched to a
    // breakpoint.
    pausedOnLine = labelID;
  }
}
