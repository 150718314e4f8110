/*
 * Builds a five-page wizard that teaches a plane from three robot poses: an intro page, three
 * pose-selection pages for measurement indexes 0, 1 and 2, and a finalise page. The pose pages and
 * the finalise page all work on one PlaneTeachModel, and the pose pages draw on one 3D canvas.
 * enter takes a PlaneTeachWizardCallback and loads its initial points into the model. Finish
 * passes the model's user and calculated points to onOk, cancel calls onCancel, and completion
 * clears the model.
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
import com.ur.swing.wizard.G3WizardCardPanel;
import com.ur.view.help.HelpLoader;

import gui.polyscope.setup.treenodes.geom.GeomPoseNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class G3PlaneTeachWizardCardPanel extends G3WizardCardPanel {
	private PlaneTeachWizardCallback callback;
	private PlaneTeachModel planeTeachModel;

	@Inject
	public G3PlaneTeachWizardCardPanel(ViewContext viewContext, VisualizerFactory visualizerFactory,
			PositionRequester positionRequester, MoveRequester moveRequester,
			RobotInstallationSite robotInstallationSite, @Source(Arm.class) Recipe<Arm> armRecipe) {

		super(viewContext.getTextResource(TextResource.class).planeTeachTitle());

		// The model is created before any page because every pose page and the finalise page are
		// given this same instance, which is how points taught on earlier pages reach the finalise
		// page.
		this.planeTeachModel = new PlaneTeachModel(robotInstallationSite);

		TextResource textResource = viewContext.getTextResource(TextResource.class);

		List<AbstractWizardPage> pageList = new ArrayList<AbstractWizardPage>();

		// One canvas is created and handed to all three pose pages rather than one per page.
		Component robotCanvas3D = visualizerFactory.createCanvas();
		visualizerFactory.setDebugName(robotCanvas3D, "G3 Plane Teach 3D Canvas");

		pageList.add(new TextAndImageWizardPage(textResource.planeTeachIntroTitle(),
				textResource.planeTeachIntroDescription(), IllustrationImageResource.teachPlaneAll()));
		// The integer argument is this page's measurement index in the model. It matches the index
		// enter uses when seeding, so element 0 of the callback's initial points appears on this
		// first point page.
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
		// Any other parameter, including null, leaves the callback and the model as they were, so
		// a callback from an earlier entry stays in effect.
		if (callbackParameter instanceof PlaneTeachWizardCallback) {
			callback = (PlaneTeachWizardCallback) callbackParameter;

			// Allows the views to load any values from previous page visits into the
			// model.
			for (int index = 0; index < callback.getInitialUserPoints().size(); index++) {
				// Element i is stored as measurement i, so a list of three fills all three pose
				// pages, and a shorter list leaves the later measurements untouched. Each element
				// is cast to GeomPoseNode, so an element of any other type throws
				// ClassCastException.
				planeTeachModel.setMeasurement(index, (GeomPoseNode) callback.getInitialUserPoints().get(index));
			}
		}
	}

	@Override
	protected void completedActionPerformed() {
		// The model is cleared before the superclass completes, so the next time the wizard is
		// entered it does not start with this run's points.
		planeTeachModel.clear();
		super.completedActionPerformed();
	}

	@Override
	protected void finishActionPerformed(ActionEvent evt) {

		// Without a callback, finishing only runs the superclass handling and the taught points
		// are not reported anywhere.
		if (callback != null) {
			callback.onOk(planeTeachModel.getUserPoints(), planeTeachModel.getCalculatedPoints());
		}

		super.finishActionPerformed(evt);
	}

	@Override
	protected void cancelActionPerformed(ActionEvent evt) {
		// With no callback, cancelling only closes through the superclass.
		if (callback != null) {
			callback.onCancel();
		}

		super.cancelActionPerformed(evt);
	}

}
