/*
 * Wizard with five pages that teaches a plane from three poses: an intro, pose pages for
 * measurement indexes 0, 1 and 2, and a finalise page. The pose pages and the finalise page all
 * work on one PlaneTeachModel, and the pose pages draw on one 3D canvas. enter loads the initial
 * user points from a PlaneTeachWizardCallback into the model. Finish reports the model's user and
 * calculated points to that callback, cancel notifies it, and completion clears the model.
 */
package com.ur.view.geometric.feature;

import com.ur.i18n.TextResource;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.Arm;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.move.legacy.MoveRequester;
import com.ur.polyscope.move.legacy.PositionRequester;
import com.ur.polyscope.viewfacade.visualizer.VisualizerFactory;
import com.ur.resources.IllustrationImageResource;
import com.ur.swing.ViewContext;
import com.ur.swing.wizard.AbstractWizardPage;
import com.ur.swing.wizard.G5WizardCardPanel;
import com.ur.view.help.HelpLoader;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class G5PlaneTeachWizardCardPanel extends G5WizardCardPanel {
	private PlaneTeachWizardCallback callback;
	private PlaneTeachModel planeTeachModel;

	@Inject
	public G5PlaneTeachWizardCardPanel(ViewContext viewContext, VisualizerFactory visualizerFactory,
			PositionRequester positionRequester, MoveRequester moveRequester,
			RobotInstallationSite robotInstallationSite, @Source(Arm.class) Recipe<Arm> armRecipe) {

		super(viewContext.getTextResource(TextResource.class).planeTeachTitle());
		
		// The model has to exist before the pages are built because every pose page and the
		// finalise page receive this one instance.
		planeTeachModel = new PlaneTeachModel(robotInstallationSite);

		TextResource textResource = viewContext.getTextResource(TextResource.class);

		List<AbstractWizardPage> pageList = new ArrayList<AbstractWizardPage>();

		// A single canvas is shared by the three pose pages rather than each page creating its
		// own.
		Component robotCanvas3D = visualizerFactory.createCanvas();
		visualizerFactory.setDebugName(robotCanvas3D, "G5 Plane Teach 3D Canvas");

		pageList.add(new TextAndImageWizardPage(textResource.planeTeachIntroTitle(),
				textResource.planeTeachIntroDescription(), IllustrationImageResource.teachPlaneAll()));
		// The integer argument is the model's measurement index for this page. enter seeds the
		// model using the same indexes, so this page shows element 0 of the callback's initial
		// points.
		pageList.add(new PlaneTeachSelectPoseWizardPage(textResource.planeTeachFirstPointTitle(), viewContext,
				visualizerFactory, robotCanvas3D, planeTeachModel, textResource.planeTeachFirstPointDescription(),
				IllustrationImageResource.teachPlane1(), 0, this, positionRequester, moveRequester,
				robotInstallationSite));
		pageList.add(new PlaneTeachSelectPoseWizardPage(textResource.planeTeachSecondPointTitle(), viewContext,
				visualizerFactory, robotCanvas3D, planeTeachModel, textResource.planeTeachSecondPointDescription(),
				IllustrationImageResource.teachPlane2(), 1, this, positionRequester, moveRequester,
				robotInstallationSite));
		pageList.add(new PlaneTeachSelectPoseWizardPage(textResource.planeTeachThirdPointTitle(), viewContext,
				visualizerFactory, robotCanvas3D, planeTeachModel, textResource.planeTeachThirdPointDescription(),
				IllustrationImageResource.teachPlane3(), 2, this, positionRequester, moveRequester,
				robotInstallationSite));
		pageList.add(new PlaneTeachFinaliseWizardPage(textResource.planeTeachFinalise(), planeTeachModel,
				visualizerFactory, armRecipe));
		
		addDummyIconsToPages(pageList);
		setPageList(pageList);

		HelpLoader.assignHelpId(this, "gui:installation_features_add_plane_wizard");
	}

	@Override
	public void enter(Object callbackParameter) {
		// A parameter of any other type, including null, changes nothing, so a callback set by an
		// earlier entry remains in use.
		if (callbackParameter instanceof PlaneTeachWizardCallback) {
			callback = (PlaneTeachWizardCallback) callbackParameter;
			
			// Allows the views to load any values from previous page visits into the model.
			for(int index=0; index < callback.getInitialUserPoints().size(); index++) {
				// Initial point i becomes measurement i, so a shorter list leaves the remaining
				// measurements as they were. The cast throws ClassCastException for any element
				// that is not a GeomPoseNode.
				planeTeachModel.setMeasurement(index, (GeomPoseNode) callback.getInitialUserPoints().get(index));
			}
		}
	}

	@Override
	protected void completedActionPerformed() {
		// The model is emptied before the superclass finishes completion, so a later entry does
		// not begin with this run's points.
		planeTeachModel.clear();
		super.completedActionPerformed();
	}
	
	@Override
	protected void finishActionPerformed(ActionEvent evt) {

		// If no callback was ever entered, finishing only closes the wizard through the superclass
		// and the points are discarded.
		if (callback != null) {
			callback.onOk(planeTeachModel.getUserPoints(), planeTeachModel.getCalculatedPoints());
		}

		super.finishActionPerformed(evt);
	}

	@Override
	protected void cancelActionPerformed(ActionEvent evt) {
		// Without a callback, cancelling only closes the wizard through the superclass.
		if (callback != null) {
			callback.onCancel();
		}

		super.cancelActionPerformed(evt);
	}

}
