/*
 * Decides what to do with a program whose stored kinematics differ from the robot's latest valid
 * kinematics, asking the user through yes/no/cancel dialogs. convertProgram compares three kinds
 * of change and first offers waypoint correction through the inherited tryToCorrectTheProgram. If
 * no correction is applied, it asks for a forward conversion or an inverse conversion. The forward
 * conversion, recalculateGraphics, recomputes each waypoint's TCP pose from its stored joint
 * angles. The inverse conversion, recalculateMotions, recomputes joint angles from stored TCP
 * poses. Both run as a ParallelTask through the shared taskMonitor and report success in
 * recalculationCompleted, which runRecalculation clears before each run and convertProgram reads
 * afterwards.
 */
package gui.program.calibration;

import com.ur.i18n.TextResource;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.robot.configuration.kinematics.KinematicsCalibration;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.taskprogress.TaskMonitor;
import com.ur.util.concurrent.ParallelTask;
import com.ur.util.logging.Log;
import com.ur.view.constants.dev.CalibrationStatus;
import com.ur.view.hmc.ControllerRPC;
import com.ur.view.hmc.HMC;
import com.ur.view.polyscope.program.ProgramCorrectionService;

import gui.polyscope.CalibrationModeService;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeLoad;
import gui.program.position.PositionNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.Enumeration;
import java.util.Vector;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.vecmath.Point3d;

@Singleton
public class G3KinematicConversionModel extends KinematicConversionModel {

	/**
	 * Set to true only at the successful end of a recalculation task. It is volatile so that the
	 * value written inside the task's run is visible to convertProgram once runAndWait returns.
	 */
	private volatile boolean recalculationCompleted;

	@Inject
	public G3KinematicConversionModel(CalibrationModeService calibrationModeService, TaskMonitor taskMonitor,
			Provider<ProgramCorrectionService> programCorrectionServiceProvider,
			@Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
		// Hands the base class a provider taken from the calibration recipe, which
		// mostRecentKinematics reads on every call.
		super(calibrationModeService, taskMonitor, programCorrectionServiceProvider, calibrationRecipe.lastProvider());
	}
	/**
	 * These five builders share the title and action texts and differ only in the explanation;
	 * confirmMessage uses just the title and message and supplies its own button labels.
	 */
	private ConfirmationMessage confirmInversionRough() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmKinemeticConversionTitle(), textBundle.confirmRoughKinemeticInverseConversionExplanation(),
				textBundle.confirmKinemeticConversionAction(), textBundle.Cancel());
	}

	private ConfirmationMessage confirmLinearizedKinematicsInverseConversion() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmKinemeticConversionTitle(), textBundle.confirmLinearizedKinemeticInverseConversionExplanation(),
				textBundle.confirmKinemeticConversionAction(), textBundle.Cancel());
	}

	private ConfirmationMessage confirmForwardKinematicsConversion() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmKinemeticConversionTitle(), textBundle.confirmForwardKinemeticConversionExplanation(),
				textBundle.confirmKinemeticConversionAction(), textBundle.Cancel());
	}

	private ConfirmationMessage confirmForwardMissingKinematicsConversion() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmKinemeticConversionTitle(), textBundle.confirmForwardMissingKinemeticConversionExplanation(),
				textBundle.confirmKinemeticConversionAction(), textBundle.Cancel());
	}

	private ConfirmationMessage confirmForwardNotLinearizedKinematicsConversion() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmKinemeticConversionTitle(), textBundle.confirmForwardNotLinearaizedKinemeticConversionExplanation(),
				textBundle.confirmKinemeticConversionAction(), textBundle.Cancel());
	}

	@Override
	public boolean convertProgram(ProgramRootNode program) {
		// A null program yields false without reading kinematics or showing any dialog.
		if (program == null) {
			return false;
		}

		// Check to see if it is valid to convert the program.
		KinematicsCalibration mostRecentKinematics = mostRecentKinematics();
		// If the robot's kinematics are unavailable or fail their checksum, nothing is compared
		// and the method falls through to return false.
		if (mostRecentKinematics != null && mostRecentKinematics.isValidChecksum()) {
			// This flag is set at the end of this method after a cancelled dialog or an applied
			// correction, so the same program is not asked about again.
			if (program.getComponent(KinematicDataComponent.class).isDisableKinematicsConversion()) {
				return false;
			}

			KinematicsCalibration kinematics = program.getComponent(KinematicDataComponent.class).getKinematics();
			// A program without valid kinematics simply adopts the robot's, so a later call
			// compares against them instead of converting now.
			if (kinematics == null || !kinematics.isValidChecksum()) {
				// The kinematics for the program is invalid, i.e. we have reloaded a program with invalid kinematics
				program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
				return false;
			}

			boolean checksumChanged = kinematics.checksumChanged(mostRecentKinematics);
			boolean deltaThetaChanged = kinematics.deltaThetaChanged(mostRecentKinematics);
			boolean a_d_alphaChanged = kinematics.changedDHParameters(mostRecentKinematics);
			// This is true only when both the robot's and the program's calibration status are
			// LINEARIZED.
			boolean robotLinearized = (mostRecentKinematics.getStatus() == CalibrationStatus.LINEARIZED
					&& kinematics.getStatus() == CalibrationStatus.LINEARIZED);

			DialogReturnValue forwardVal = DialogReturnValue.CANCEL;
			DialogReturnValue inverseVal = DialogReturnValue.CANCEL;
			// Nothing differs, so there is nothing to convert and no dialog is shown.
			if (!checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) {
				return false;
			}
			boolean programIsCorrected = false;
			// The first matching branch wins, and every combination with at least one change hits
			// exactly one branch. For example, checksum changed, delta theta unchanged, DH changed
			// and not linearized skips the first four branches and reaches the last, which asks
			// for the not-linearized forward conversion.
			if (checksumChanged && deltaThetaChanged && !a_d_alphaChanged) {
				// Correction is offered before the conversion dialog, and the dialog appears only
				// if the correction is not applied.
				programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
				if(!programIsCorrected)
				{
				inverseVal = confirmMessage(confirmInversionRough());				
				}
			} else if (checksumChanged && a_d_alphaChanged && robotLinearized) {
				programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
				if(!programIsCorrected)
				{
				inverseVal = confirmMessage(confirmLinearizedKinematicsInverseConversion());
					
				}
			} else if (!checksumChanged && (deltaThetaChanged || a_d_alphaChanged)) {
				// With an unchanged checksum no correction is attempted, and the user is asked
				// directly.
				forwardVal = confirmMessage(confirmForwardKinematicsConversion());
			} else if (checksumChanged && !deltaThetaChanged && !a_d_alphaChanged) {
				programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
				if (!programIsCorrected) {
					forwardVal = confirmMessage(confirmForwardMissingKinematicsConversion());
				}
			} else if (checksumChanged && a_d_alphaChanged && !robotLinearized) {
				programIsCorrected = tryToCorrectTheProgram(program, ProgramRootNodeLoad.programLoaded);
				if (!programIsCorrected) {				
					forwardVal = confirmMessage(confirmForwardNotLinearizedKinematicsConversion());
				}
			}

			// Each branch assigns at most one of forwardVal and inverseVal, so at most one of them
			// can differ from CANCEL.
			if (forwardVal == DialogReturnValue.YES) {
				recalculateGraphics(program);
				// If the task was cancelled or failed, the program keeps its old kinematics, so
				// the same difference is detected on the next call.
				if (recalculationCompleted) {
					program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
					showMessageWithTitle();
				}
			} else if (inverseVal == DialogReturnValue.YES) {
				recalculateMotions(program);
				if (recalculationCompleted) {
					program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
					showMessageWithTitle();
				}
			} else if (forwardVal == DialogReturnValue.NO || inverseVal == DialogReturnValue.NO) {
				program.getComponent(KinematicDataComponent.class).setKinematics(mostRecentKinematics);
				URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programKinematicsConversion(),
						LanguagePack.getTextResource().programKinematicsConversionNotDone());
			} else if (forwardVal == DialogReturnValue.CANCEL || inverseVal == DialogReturnValue.CANCEL
					|| programIsCorrected) {
				program.getComponent(KinematicDataComponent.class).setDisableKinematicsConversion(true);
			}
			// true means a difference was found and handled, whatever the user chose.
			return true;
		}
		return false;
	}

	/**
	 * Shown by recalculateMotions when inverse kinematics failed for at least one waypoint.
	 */
	private ConfirmationMessage confirmChangeMotionOnToolCenterPoint() {
		TextResource textBundle = LanguagePack.getTextResource();
		return new ConfirmationMessage(textBundle.confirmChangeMotionTitle(), textBundle.confirmChangeMotionExplanation(),
				textBundle.confirmChangeMotionAction(), textBundle.Cancel());
	}
	/**
	 * Collects every node-and-joint-vector pair first and writes them only after the whole tree is
	 * processed, so cancelling or declining leaves the program untouched.
	 */
	private void recalculateMotions(ProgramRootNode program) {
		if (program != null) {
			// If the user changes motion based on Tool Center Point, we
			// recalculate the waypoints with the ControllerRPC to get consistent programs

			// Creating a vector so we don't have to remake from the iterator
			final Vector<PositionNode> posvec = new Vector<PositionNode>();
			final Vector<JointPositionVector> jpvvec = new Vector<JointPositionVector>();
			
			// Counts every node, not only position nodes, because run advances progress once per
			// visited node.
			int totalNumber = 0;
			Enumeration<?> e = program.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				totalNumber++;
				e.nextElement();
			}
			// Run the calculations as a parallel task
			ParallelTask recalculateMotionsTask = new ParallelTask(LanguagePack.getTextResource().inProgress(), totalNumber, true) {
				public void run() {
					boolean allAreOK = true;
					Enumeration<?> e = program.breadthFirstEnumeration();
					// Stops at the next node once the user cancels; no waypoint has been changed
					// by then.
					while (e.hasMoreElements() && !isCancelled()) {
						taskMonitor.increaseProgress();
						Object o = e.nextElement();

						if (o instanceof PositionNode) {
							PositionNode pn = (PositionNode) o;

							// Nodes lacking joints, tool position or axis angle, or with undefined
							// joints, are skipped and never written.
							if (pn.getJointPositionVector() != null && pn.getToolPosition() != null && pn.getToolAxisAngle() != null
									&& !pn.getJointPositionVector().isUndefined()) {
								ControllerRPC hmc = new HMC();
								// Ok, we got something to work with, calculate
								JointPositionVector jpv = hmc.getInverseKinematics(pn.getToolPosition(), pn.getToolAxisAngle(),
										pn.getJointPositionVector());
								// A failed solution is recorded as an empty JointPositionVector
								// and triggers the confirmation below; continuing writes that
								// empty vector to the waypoint.
								if (jpv == null) {
									allAreOK = false;  // We got null as a JointPositionVector
									jpv = new JointPositionVector();
								}

								posvec.add(pn);
								jpvvec.add(jpv);
							}
						}
					}

					// On cancel recalculationCompleted stays false, so convertProgram keeps the
					// program's old kinematics.
					if (isCancelled()) {
						return;
					}
					// The user is asked only if some inverse kinematics call failed, and CANCEL
					// abandons every write.
					if(!allAreOK){
						DialogReturnValue res = URDialogCreator.confirmMessageDialog(confirmChangeMotionOnToolCenterPoint());
						if(res == DialogReturnValue.CANCEL){
							return;
						}
					}
					// Extends the progress range by the number of writes so the second pass has
					// room to advance.
					taskMonitor.addMaxProgress(posvec.size());
					for (int i = 0; i < posvec.size(); i++) {
						taskMonitor.increaseProgress();
						// ok, set the JointPositionVector in each PositionNode with which we got the
						// appropriate value back
						PositionNode pn = (PositionNode) posvec.elementAt(i);
						// Replaces only the joints and keeps the stored tool position and axis
						// angle.
						pn.setPosition(jpvvec.elementAt(i), pn.getToolPosition(), pn.getToolAxisAngle());
					}
					recalculationCompleted = true;
				}
			};
			runRecalculation(recalculateMotionsTask);
		}

	}

	/**
	 * Unlike recalculateMotions, this writes each waypoint as it goes, so a cancel midway leaves
	 * earlier waypoints already updated.
	 */
	private void recalculateGraphics(ProgramRootNode program) {
		if (program != null) {

			int totalNumber = 0;
			Enumeration<?> e = program.breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				totalNumber++;
				e.nextElement();
			}

			// Run a task to recalculate the graphics
			ParallelTask recalculateGraphicsTask = new ParallelTask(LanguagePack.getTextResource().inProgress(), totalNumber,true) {
				public void run() {
					try {
						// Preorder visits the same nodes that the breadth-first count above
						// counted, so the progress total matches.
						Enumeration<?> e = program.preorderEnumeration();
						while (e.hasMoreElements() && !isCancelled()) {
							taskMonitor.increaseProgress();
							Object o = e.nextElement();
							if (o instanceof PositionNode) {
								PositionNode pn = (PositionNode) o;
								if (!pn.getJointPositionVector().isUndefined()) {
									// it is not undefined, just to make the code a bit cleaner
									ControllerRPC hmc = new HMC();
									// The six values are split into the first three as the
									// position and the last three as the rotation; the joint
									// vector itself is kept.
									double[] res = hmc.getTCPPose(pn.getJointPositionVector()).toArray();
									if (res != null) {
										pn.setPosition(pn.getJointPositionVector(), new Point3d(res[0], res[1], res[2]), new Point3d(res[3],
												res[4], res[5]));
									}
								}
							}
						}
						// Stays false if the loop ended because of a cancel.
						recalculationCompleted = !isCancelled();
					} catch (Exception e) {
						// An exception leaves recalculationCompleted false, because it is set only
						// after the loop finishes.
						Log.error("TCPPositionsTab.recalculate graphics: exception: ", e);
					}
				}
			};
			runRecalculation(recalculateGraphicsTask);
		}
	}

	private void runRecalculation(ParallelTask task)
	{
		// Cleared first so that a result from an earlier run cannot count for this one;
		// convertProgram reads the flag right after runAndWait returns.
		recalculationCompleted = false;
		taskMonitor.runAndWait(task);
	}

	private void showMessageWithTitle() {
		URDialogCreator.showTitledMessageDialog(LanguagePack.getTextResource().programKinematicsConversion(),
				LanguagePack.getTextResource().programKinematicsConversionDone());
	}

	private DialogReturnValue confirmMessage(ConfirmationMessage message) {
		// Returns the user's choice among the convert, do-not-convert and keep-asking buttons.
		return URDialogCreator.popupYesNoCancelDialog(message.getTitle(), message.getMessage(),
				LanguagePack.getTextResource().YesConvertProgram(), LanguagePack.getTextResource().NoDoNotConvertProgram(),
				LanguagePack.getTextResource().CancelKeepAsking());
	}
}
