/*
 * Wires the Move screen's panel to a set of point strategies. On enter it picks the first strategy
 * that accepts the entry object and lets it set up the panel. It then fills the panel from the
 * latest robot state and subscribes to robot state events, and each event repaints the panel on
 * the Swing thread. Exit unsubscribes and tells the strategy it is leaving. OK and Cancel both
 * navigate back, but only OK writes the latest robot state into the entry object through the
 * chosen strategy.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.move.resources.TextResource;
import com.ur.swing.CardPanel;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.JLabel;

/**
 * The Move screen: shows the robot's current pose while the user brings the robot to where it
 * should be; OK hands that pose to the object the screen was entered with, through the strategy
 * for that object, and goes back to the screen that opened it.
 */
public class MoveTab extends CardPanel implements RobotStateListener {

    /**
     * Searched in the set's iteration order in enter; when more than one strategy accepts an
     * object, the first one the set yields wins.
     */
    private final Set<MoveTabPointStrategy> strategies;
    private final MoveTabPanel moveTabPanel;
    /**
     * Reset to null on every enter, so a strategy chosen for an earlier entry never handles OK for
     * a later object.
     */
    private MoveTabPointStrategy strategy;

    @Inject
    public MoveTab(Set<MoveTabPointStrategy> strategies, TextResource textResource) {
        this.strategies = strategies;
        this.moveTabPanel = new MoveTabPanel(textResource);
        setLayout(new BorderLayout());
        JLabel title = new JLabel(textResource.Move());
        add(title, BorderLayout.NORTH);
        add(moveTabPanel, BorderLayout.CENTER);
        moveTabPanel.getOkButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With no matching strategy OK still closes the screen; it just hands nothing
                // over.
                if (strategy != null) {
                    strategy.setPosition(getDataObject(), RobotState.getLatestRobotState());
                }
                navigateBack();
            }
        });
        moveTabPanel.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                navigateBack();
            }
        });
    }

    /**
     * Picks the strategy for the entry object; without one the screen only shows the robot.
     */
    @Override
    public void enter(Object entryObject) {
        super.enter(entryObject);
        strategy = null;
        for (MoveTabPointStrategy each : strategies) {
            if (each.useStrategy(entryObject)) {
                strategy = each;
                break;
            }
        }
        // The panel is kept across entries, so the bar and target labels are cleared here before
        // the strategy's onEnter may show them again for this object.
        moveTabPanel.hideOkCancelPanel();
        moveTabPanel.hideTargetPositions();
        if (strategy != null) {
            strategy.onEnter(entryObject, moveTabPanel, moveTabPanel);
            if (strategy.getShadowJPV(entryObject) != null) {
                moveTabPanel.showTargetPositions(strategy.getShadowJPV(entryObject));
            }
        }
        moveTabPanel.showRobotState(RobotState.getLatestRobotState());
        // Paired with the unregister in exit, which runs before the strategy's onExit.
        EventNotificationService.register(this, RobotStateListener.class, this);
    }

    @Override
    public Object exit() {
        EventNotificationService.unregister(this, RobotStateListener.class);
        if (strategy != null) {
            strategy.onExit();
        }
        return super.exit();
    }

    public MoveTabPanel getMoveTabPanel() {
        return moveTabPanel;
    }

    @Override
    public void updateRobotState(final RobotState robotState) {
        // Labels are only touched on the Swing event thread, whichever thread delivers the state.
        SwingUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
                moveTabPanel.showRobotState(robotState);
            }
        });
    }
}
