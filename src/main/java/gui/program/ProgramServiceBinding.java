package gui.program;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.geomfeature.owner.FeatureReferenceOwnerManager;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.installation.services.UnderwayInstallationProviderImpl;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.swing.FlipManager;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventManager;
import com.ur.view.help.HelpIdAssignerImpl;
import com.ur.view.naming.NamingServiceImpl;
import com.ur.view.naming.programs.ProgramNamedEntities;
import com.ur.view.program.AddToLogPlayingProgram;
import com.ur.view.program.linenumbers.BreakPointModel;
import com.ur.view.program.linenumbers.BreakPointModelImpl;
import com.ur.view.program.stepping.G3StepProgramService;
import com.ur.view.program.stepping.G5StepProgramService;
import com.ur.view.program.stepping.StepProgramService;
import com.ur.view.variables.InstallationVariableReferenceHandlingStrategy;

import gui.installation.RobotInstallationLookupService;
import gui.installation.RobotInstallationLookupServiceImpl;
import gui.main.Activator;
import gui.polyscope.DashBoard;
import gui.polyscope.program.ProgramPanel;
import gui.polyscope.program.ProgramPanelContributionImpl;
import gui.program.calibration.G3KinematicConversionModel;
import gui.program.calibration.G3KinematicPersistenceStrategy;
import gui.program.calibration.G5KinematicConversionModel;
import gui.program.calibration.G5KinematicPersistenceStrategy;
import gui.program.calibration.KinematicConversionModel;
import gui.program.calibration.KinematicDataComponent;
import gui.program.calibration.KinematicPersistenceStrategy;
import gui.program.preamble.ProgramNodePreambleScriptGenerator;
import gui.program.services.FeatureReferenceOwnerManagerImpl;
import gui.program.services.G3GeomFeatureVariableHandlingStrategy;
import gui.program.services.G5GeomFeatureVariableHandlingStrategy;
import gui.program.services.GeomFeatureVariableHandlingStrategy;
import gui.program.services.ProgramReferenceService;
import gui.program.services.ProgramReferenceServiceImpl;
import gui.program.setnode.PayloadWithCogComponent;
import gui.program.setnode.TcpReferenceComponent;
import gui.tree.ProgramTreeProvider;

/**
 * Binds the program: its node factory and components, the program screen's tabs, stepping, and
 * the services the nodes take; at start it makes the undo history and starts the dashboard.
 */
public class ProgramServiceBinding implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        boolean g3 = Activator.getGeneration() == GenerationService.Generation.G3;
        binder.bindClass(EntityFactory.class, g3 ? G3EntityFactoryImpl.class : G5EntityFactoryImpl.class);
        binder.bindClass(StepProgramService.class, g3 ? G3StepProgramService.class : G5StepProgramService.class);
        binder.bindClass(ProgramInstallationHandler.class, g3 ? G3ProgramInstallationHandler.class : G5ProgramInstallationHandler.class);
        binder.bindClass(BreakPointModel.class, BreakPointModelImpl.class);
        binder.bindClass(ProgramReferenceService.class, ProgramReferenceServiceImpl.class);
        binder.bindClassAsSingleton(GeomFeatureVariableHandlingStrategy.class,
                g3 ? G3GeomFeatureVariableHandlingStrategy.class : G5GeomFeatureVariableHandlingStrategy.class);
        binder.bindClassAsSingleton(InstallationVariableReferenceHandlingStrategy.class, InstallationVariableReferenceHandlingStrategy.class);
        binder.bindClass(FeatureReferenceOwnerManager.class, FeatureReferenceOwnerManagerImpl.class);
        binder.bindToExtensionPoint(ProgramComponent.class, ProgramSelectionModel.class);
        binder.bindToExtensionPoint(ProgramComponent.class, FileManagementProgramComponent.class);
        binder.bindToExtensionPoint(ProgramComponent.class, ProgramMetaDataComponent.class);
        binder.bindToExtensionPoint(ProgramComponent.class, KinematicDataComponent.class);
        binder.bindClass(KinematicConversionModel.class, g3 ? G3KinematicConversionModel.class : G5KinematicConversionModel.class);
        binder.bindClass(KinematicPersistenceStrategy.class, g3 ? G3KinematicPersistenceStrategy.class : G5KinematicPersistenceStrategy.class);
        binder.declareExtensionPoint(ProgramNodePreambleScriptGenerator.class);
        binder.bindClass(ProgramPanel.ProgramPanelContribution.class, ProgramPanelContributionImpl.class);
        binder.bindClass(ProgramTreeProvider.class, ProgramPanel.class);
        binder.bindClass(HelpIdAssigner.class, HelpIdAssignerImpl.class);
        binder.bindClass(RobotInstallationLookupService.class, RobotInstallationLookupServiceImpl.class);
        binder.bindClass(InstallationComponentLookup.class, RobotInstallationLookupServiceImpl.class);
        binder.bindClass(UnderwayInstallationProvider.class, UnderwayInstallationProviderImpl.class);
        binder.bindClassWithName(DomainComponent.class, "payload-with-cog", PayloadWithCogComponent.class);
        binder.bindClassWithName(DomainComponent.class, "tcp-reference", TcpReferenceComponent.class);
        binder.bindClass(NamingService.class, NamingServiceImpl.class);
        binder.bindToExtensionPoint(NamedEntitySource.class, ProgramNamedEntities.class);
        binder.requestStaticBinding(DashBoard.class);
        binder.requestStaticBinding(ProgramRootNodeLoad.class);
    }

    @Override
    public void load(final Builder builder) {
        builder.get(ProgramUndoRedoService.class);
        // A loaded program taught with another arm calibration is offered for correction.
        builder.get(EventManager.class).addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
            @Override
            public void onPostPostNewProgram(com.ur.polyscope.program.ProgramRootNode program) {
                if (program == ProgramRootNodeLoad.programLoaded) {
                    builder.get(KinematicConversionModel.class).convertProgram((ProgramRootNode) program);
                }
            }
        });
        builder.get(AddToLogPlayingProgram.class);
        DashBoard.setFlipManagerToHandleAutoMove(builder.get(FlipManager.class));
    }
}
