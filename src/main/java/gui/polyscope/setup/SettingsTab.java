/*
 * A setup card that controls whether the current installation shows a speed slider on the run
 * screen, using one checkbox and a "Save and restart" button. Each time the card is entered, the
 * checkbox is set from the installation's SpeedSliderComponent. A user toggle swaps in a new
 * component holding the checkbox value, and only when that value differs from the current one.
 * Nothing is written to storage until the button is pressed; it saves the installation and then
 * asks for a GUI restart.
 */
package gui.polyscope.setup;

import com.ur.move.speedslider.SpeedSliderComponent;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.system.ShutdownService;
import com.ur.swing.CardPanel;
import com.ur.view.polyscope.persistence.installation.RobotInstallationPersistence;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Settings tab for showing the speed slider on the run screen
 */
public class SettingsTab extends CardPanel {
	/**
	 * Used only by the save button, to request the GUI restart after saving.
	 */
	private ShutdownService shutdownService;
	/**
	 * Mirrors SpeedSliderComponent.isShowSpeedSlider(); created in initComponents and read or
	 * written by both updateCard and the toggle handler.
	 */
	private JCheckBox showSpeedSliderOnRunscreenCheckBox;
	/**
	 * The installation is fetched from here on every use rather than cached, so each read sees
	 * whatever installation the site currently holds.
	 */
	private RobotInstallationSite robotInstallationSite;

	@Inject
	SettingsTab(
		ShutdownService shutdownService,
		RobotInstallationSite robotInstallationSite
	) {
		this.shutdownService = shutdownService;
		this.robotInstallationSite = robotInstallationSite;
		// Only builds the widgets; the checkbox starts unchecked until enter or updateCard syncs
		// it from the installation.
		initComponents();
	}

	@Override
	public void enter(Object entryObject) {
		// Re-syncs on every entry, because the installation may have changed while the card was
		// hidden.
		updateCard();
	}

	public void updateCard() {
		// The component is looked up by class and cast, so the installation must hold a
		// SpeedSliderComponent here. setSelected does not fire ActionListeners, so this sync never
		// triggers the write-back handler.
		showSpeedSliderOnRunscreenCheckBox
			.setSelected(((SpeedSliderComponent) robotInstallationSite.getInstallation().
				      getComponent(SpeedSliderComponent.class)).isShowSpeedSlider());
	}

    private void initComponents() {//GEN-BEGIN:initComponents
        JPanel jPanel3;
        JPanel jPanel5;
        JLabel jLabel5;
        JPanel jPanel6;
        JPanel jPanel8;
        JButton jButton1;

        jPanel3 = new JPanel();
        jPanel5 = new JPanel();
        jLabel5 = new JLabel();
        jPanel6 = new JPanel();
        showSpeedSliderOnRunscreenCheckBox = new JCheckBox();
        jPanel8 = new JPanel();
        jButton1 = new JButton();

        // The settings group goes in NORTH and the button row fills CENTER below it.
        setLayout(new BorderLayout());

        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));

        jPanel5.setBorder(BorderFactory.createTitledBorder("Speed Slider on Run Screen"));

        jLabel5.setFont(new Font("Dialog", Font.ITALIC, 12));
        jLabel5.setText("Allows the operator to change the speed of the running program.");

        showSpeedSliderOnRunscreenCheckBox.setText("Show Speed Slider on the RunScreen");
        showSpeedSliderOnRunscreenCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Fires on user toggles, not on the programmatic setSelected in updateCard.
        showSpeedSliderOnRunscreenCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    showSpeedSliderOnRunscreenCheckBoxActionPerformed();
                }
            });

        jPanel6.add(showSpeedSliderOnRunscreenCheckBox);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The checkbox row and the description label share one left-aligned column, with a
        // trailing gap that prefers 229 pixels and may stretch.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel5Layout.createSequentialGroup().addContainerGap().addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel5)).addContainerGap(229, Short.MAX_VALUE)));
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel5Layout.createSequentialGroup().addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel5).addContainerGap(14, Short.MAX_VALUE)));

        jPanel3.add(jPanel5);

        add(jPanel3, BorderLayout.NORTH);

        // Right-aligned flow pushes the single button to the right edge.
        jPanel8.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jButton1.setText("Save and restart");
        jButton1.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButton1ActionPerformed();
                }
            });

        jPanel8.add(jButton1);

        add(jPanel8, BorderLayout.CENTER);

    }//GEN-END:initComponents

	/**
	 * Example: the installation holds false and the user checks the box, so value is true, the
	 * values differ, and a new SpeedSliderComponent(true) replaces the old one. A toggle that ends
	 * at the stored value leaves the component untouched.
	 */
	private void showSpeedSliderOnRunscreenCheckBoxActionPerformed() {
		boolean value = showSpeedSliderOnRunscreenCheckBox.isSelected();
		SpeedSliderComponent currentSpeedSliderComponent = (SpeedSliderComponent) robotInstallationSite.getInstallation().
			getComponent(SpeedSliderComponent.class);
		if (value != currentSpeedSliderComponent.isShowSpeedSlider()) {
			robotInstallationSite.
				getInstallation().setComponent(new SpeedSliderComponent(value));
		}
	}

	private void jButton1ActionPerformed() {//GEN-FIRST:event_jButton1ActionPerformed
		// The save comes before the restart request, so the installation is written before the GUI
		// is asked to restart.
		RobotInstallationPersistence.save(robotInstallationSite.getInstallation());
		shutdownService.requestRestartGui();
	}//GEN-LAST:event_jButton1ActionPerformed

}
