/*
 * Adds one label to the about-info extension point, captioned through its "title" client property
 * with the localized software-version text. The label's text is read from the version presenter's
 * model each time the label or an ancestor is added to a hierarchy, not at construction. So it
 * shows the model's value at the time the dialog is built.
 */
package com.ur.view.about;

import com.ur.i18n.TextResource;
import com.ur.polyscope.version.VersionPresenter;
import com.ur.swing.adapters.AncestorListenerAdapter;
import com.ur.swing.extensible.Extension;
import com.ur.swing.extensible.VerticalPlacementExtension;

import javax.inject.Inject;
import javax.swing.JLabel;
import javax.swing.event.AncestorEvent;

@Extension("AboutInfo")
public class VersionInfoPanel implements VerticalPlacementExtension {

	private JLabel versionInfo = new JLabel();

    @Inject
    public VersionInfoPanel(final TextResource textResource,
                            final VersionPresenter versionPresenter) {
        
        versionInfo.putClientProperty("title", textResource.urSoftwareversion());
        versionInfo.addAncestorListener(new AncestorListenerAdapter() {
			@Override
			public void ancestorAdded(AncestorEvent event) {
				 versionInfo.setText(versionPresenter.getModel().softwareVersion);
			}
        });
    }

    @Override
    public PlacementContribution create() {
        // Each call wraps the same label instance; the -1 is passed to locateBefore as given.
        return PlacementContribution.locateBefore(-1, new PlacementContribution(versionInfo));
    }
}
