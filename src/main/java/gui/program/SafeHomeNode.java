/*
 * Defines a program node that moves the robot to the installation's Safe Home joint position,
 * which is looked up from the installation on each use rather than stored in the node. The motion
 * is configured either by joint speed and acceleration or by a move time, selected by
 * advancedPositionOptionType, and generateScriptCode emits the matching movej between scriptBegin
 * and scriptEnd. Whether the node counts as defined depends on the installation settings and on
 * the safety facade. Setters marked ProgramNodeChange go through undo/redo around-advice, and a
 * listener refreshes the node's text when home or Safe Home changes.
 */
package gui.program;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.program.nodes.AbstractProgramNode;
import com.ur.polyscope.program.nodes.move.PositionNodeType;
import com.ur.polyscope.program.nodes.move.Positional;
import com.ur.polyscope.program.undoredo.ProgramNodeChange;
import com.ur.polyscope.robot.configuration.joint.JointConfigurationSettings;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.polyscope.viewfacade.safety.SafeHomeConfigurationFacade;
import com.ur.util.event.EventManager;
import com.ur.view.polyscope.persistence.installation.safehome.SafeHomeSettings;
import com.ur.view.program.CommandPanel;
import com.ur.view.program.CommandPanelProvider;

import gui.commandpanels.SafeHomeCard;
import gui.installation.HomeOrSafeHomeChangedListener;
import gui.tools.LanguagePack;

import javax.inject.Inject;

import org.aspectj.lang.JoinPoint;

public class SafeHomeNode extends AbstractProgramNode implements Positional, CommandPanelProvider {

	/**
	 * Queried on every position or settings request, so later edits to the installation's Safe
	 * Home are picked up without updating the node.
	 */
	private final InstallationComponentLookup robotInstallationLookupService;
	private SafeHomeConfigurationFacade safeHomeConfigurationFacade;
	
	private double jointAcceleration;
	private double jointSpeed;

	/**
	 * Used only when advancedPositionOptionType is TIME.
	 */
	private double nextMotionTime = 2.0;
	/**
	 * New nodes therefore start by emitting movej with jointAcceleration and jointSpeed.
	 */
	private AdvancedPositionOptionType advancedPositionOptionType = AdvancedPositionOptionType.SPEED_AND_ACCELERATION;

	@Inject
	public SafeHomeNode(
			InstallationComponentLookup robotInstallationLookupService,
			SafeHomeConfigurationFacade safeHomeConfigurationFacade,
			JointConfigurationSettings jointsConfigurationSettings,
			EventManager eventManager) {
		
		this.robotInstallationLookupService = robotInstallationLookupService;
		this.safeHomeConfigurationFacade = safeHomeConfigurationFacade;
		
		// Seeded from the joint configuration defaults; setSpeed and setAcceleration overwrite
		// these values without any range check.
		jointAcceleration = jointsConfigurationSettings.getAJointDefault();
		jointSpeed = jointsConfigurationSettings.getVJointDefault();
		
		// The anonymous listener holds a reference to this node; the text is refreshed because
		// toString and isUndefined depend on the Safe Home state.
		eventManager.addStrongListener(HomeOrSafeHomeChangedListener.class, new HomeOrSafeHomeChangedListener() {
			@Override
			public void homeOrSafeHomeChanged() {
				SafeHomeNode.this.textHasChanged();
			}
		});
	}

	private SafeHomeSettings getSafeHomeSettings() {
		return robotInstallationLookupService.getComponent(SafeHomeSettings.class);
	}


	
	public boolean isSyncedToSafety() {
		// Passes the installation's stored Safe Home position to the facade, which decides whether
		// it matches home.
		return safeHomeConfigurationFacade.isSafeHomeSyncedToHome(getSafeHomeSettings().getPosition());
	}
	
    public int[] getSafeHomeOutputs() {
    	return safeHomeConfigurationFacade.getSafeHomeOutputs();
    }
    
    public boolean isSafeHomeAssignedToOutputs() {
    	return safeHomeConfigurationFacade.isSafeHomeAssignedToOutputs();
    }


	@Override
	public boolean isUndefined() {
		// Installation disabled gives undefined; installation enabled but safety facade disabled
		// gives defined; both enabled gives defined only when the position is synced.
		if(getSafeHomeSettings().isEnabled()) {
			if(safeHomeConfigurationFacade.isSafeHomeEnabled()) {
				return !isSyncedToSafety();  // undefined if not synced to the safety configuration
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	public boolean isSafetyEnabled() {
		return safeHomeConfigurationFacade.isSafeHomeEnabled();
	}
	
	@Override
	public JointPositionVector getActualJointPositionVector() {
		return getSafeHomeSettings().getPosition();
	}

	@Override
	public PositionNodeType getPositionNodeType() {
		// FIXED, because the target is not kept on the node but read from the installation
		// settings.
		return PositionNodeType.FIXED;
	}

	@Override
	public Class<? extends CommandPanel<? extends AbstractProgramNode>> getCardClass() {
		return SafeHomeCard.class;
	}
	
	@Override
	public ScriptWriter generateScriptCode(ScriptWriter scriptWriter) {
	
		scriptBegin(scriptWriter);
		scriptWriter.writeProgramLabel(this);
		// Any option value other than these two cases writes no movej, leaving only the label
		// between begin and end.
		switch(advancedPositionOptionType)
		{
			case SPEED_AND_ACCELERATION:
				// The position is read at generation time, so the script always uses the current
				// installation value.
				scriptWriter.movej(getSafeHomeSettings().getPosition(), jointAcceleration, jointSpeed);
				break;
				
			case TIME:
				scriptWriter.movej(getSafeHomeSettings().getPosition(), nextMotionTime);
				break;

			default:
				break;
		}
		scriptEnd(scriptWriter);
		return scriptWriter;
	}

	public AdvancedPositionOptionType getAdvancedPositionOptionType() {
		return advancedPositionOptionType;
	}

	@ProgramNodeChange
	public void setAdvancedPositionOptionType(AdvancedPositionOptionType advancedPositionOptionType) {
		this.advancedPositionOptionType = advancedPositionOptionType;
	}

	public double getNextMotionTime() {
		return nextMotionTime;
	}

	@ProgramNodeChange
	public void setNextMotionTime(double nextMotionTime) {
		this.nextMotionTime = nextMotionTime;
	}

	// Body of setNextMotionTime, run by the undo/redo around-advice closure
	static final void setNextMotionTime_aroundBody2(SafeHomeNode node, double nextMotionTime, JoinPoint point) {
		// Writes the field directly rather than calling the setter.
		node.nextMotionTime = nextMotionTime;
	}

	public double getSpeed() {
		return jointSpeed;
	}

	@ProgramNodeChange
	public void setSpeed(double speed) {
		this.jointSpeed = speed;
	}

	public double getAcceleration() {
		return jointAcceleration;
	}

	@ProgramNodeChange
	public void setAcceleration(double acceleration) {
		this.jointAcceleration = acceleration;
	}
	
	public JointPositionVector getJointPositionVector() {
		// Returns the same value as getActualJointPositionVector, but inlines the lookup.
		return robotInstallationLookupService.getComponent(SafeHomeSettings.class).getPosition();
	}
	
	@Override
	public String toString() {
		// Gives just the Home name, or Home followed by a space and the safety short description
		// when the facade reports Safe Home enabled.
		return LanguagePack.getCommandNamesResource().Home() + 
				(isSafetyEnabled() ? " "+LanguagePack.getCommandNamesResource().safeHomeSafetyConfiguredShortDesc() : "");
	}

}
