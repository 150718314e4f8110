/*
 * Registers the program layer with the injector in bind, then in load fetches the objects that
 * must exist from the start. bind chooses per robot generation between paired implementations,
 * adds contributions to extension points such as program components, move-tab point strategies,
 * until-node contributions and tree renderers, and requests static injection for classes whose
 * static members need services. load then takes the Builder, creates several singletons only for
 * their construction side effects, installs the name-change interceptor, adds tree cell renderers
 * to the program panel and listens for newly loaded programs so their kinematics can be converted.
 */
package gui.program;

import com.google.inject.TypeLiteral;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Recipe;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.monitor.Source;
import com.ur.monitor.model.Masterboard;
import com.ur.move.MoveTabPointStrategy;
import com.ur.move.automove.AlreadyAtPositionCallback;
import com.ur.polyscope.application.DomainComponent;
import com.ur.polyscope.geomfeature.ProgramFeatureService;
import com.ur.polyscope.geomfeature.owner.FeatureReferenceOwnerManager;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.installation.domain.UnderwayInstallationProvider;
import com.ur.polyscope.installation.services.UnderwayInstallationProviderImpl;
import com.ur.polyscope.io.tool.ToolCommInfo;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.platform.api.GenerationService;
import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.program.commandview.ProgramTreeNodeRenderer;
import com.ur.polyscope.program.nodes.ProgramNodeCardContribution;
import com.ur.polyscope.program.nodes.ProgramSelectionModel;
import com.ur.polyscope.program.nodes.until.contribution.UntilNodeContribution;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;
import com.ur.polyscope.viewfacade.naming.NamingService;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.visualizer.viewfacade.VisualizerMotionData;
import com.ur.swing.FlipManager;
import com.ur.swing.help.HelpIdAssigner;
import com.ur.util.event.EventManager;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.domain.program.services.SilentEditProgramService;
import com.ur.view.domain.program.services.impl.SilentEditProgramServiceImpl;
import com.ur.view.geometric.GeomFeatureMoveTabStrategy;
import com.ur.view.help.HelpIdAssignerImpl;
import com.ur.view.naming.NameChangeAspect;
import com.ur.view.naming.NameChangeInterceptor;
import com.ur.view.io.externalapi.G3MinimumPulseTimeValidator;
import com.ur.view.io.externalapi.G5MinimumPulseTimeValidator;
import com.ur.view.io.externalapi.MinimumPulseTimeValidator;
import com.ur.view.naming.NamingServiceImpl;
import com.ur.view.naming.programs.ProgramNamedEntities;
import com.ur.view.polyscope.AlreadyAtPositionCallbackImpl;
import com.ur.view.polyscope.controllerinterface.robotmessage.impl.ProgramLabelThreadsMessageConsumer;
import com.ur.view.program.AddToLogPlayingProgram;
import com.ur.view.program.execution.ProgramExecutionProbeMonitor;
import com.ur.view.program.linenumbers.BreakPointModel;
import com.ur.view.program.linenumbers.BreakPointModelImpl;
import com.ur.view.program.linenumbers.BreakpointIndicatorRenderer;
import com.ur.view.program.linenumbers.ProgramNodeIds;
import com.ur.view.program.stepping.G3StepProgramService;
import com.ur.view.program.stepping.G5StepProgramService;
import com.ur.view.program.stepping.StepProgramService;
import com.ur.view.tcp.externalapi.QueryAnswerMoveTabPointStrategy;
import com.ur.view.variables.InstallationVariableReferenceHandlingStrategy;
import com.ur.view.variables.VariableDisplayStrategy;
import com.ur.view.variables.WaypointVariableDisplayStrategy;

import gui.commandpanels.AccelerationFieldParser;
import gui.commandpanels.AddUntilCardContribution;
import gui.commandpanels.AssignmentCard;
import gui.commandpanels.DefaultAssignmentCard;
import gui.commandpanels.DefaultForceCard;
import gui.commandpanels.DefaultWaypointCard;
import gui.commandpanels.ForceCard;
import gui.commandpanels.WaypointCard;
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
import gui.program.position.PositionNodeMoveTabStrategy;
import gui.program.preamble.PositionNodePreambleScriptGenerator;
import gui.program.preamble.ProgramNodePreambleScriptGenerator;
import gui.program.services.FeatureReferenceOwnerManagerImpl;
import gui.program.services.G3GeomFeatureVariableHandlingStrategy;
import gui.program.services.G5GeomFeatureVariableHandlingStrategy;
import gui.program.services.GeomFeatureVariableHandlingStrategy;
import gui.program.services.MotionData;
import gui.program.services.MotionDataUpdateService;
import gui.program.services.ProgramFeatureServiceImpl;
import gui.program.services.ProgramReferenceService;
import gui.program.services.ProgramReferenceServiceImpl;
import gui.program.setnode.PayloadWithCogComponent;
import gui.program.setnode.TcpReferenceComponent;
import gui.program.until.G3UntilCard;
import gui.program.until.G5UntilCard;
import gui.program.until.UntilCard;
import gui.program.until.contribution.UntilContactDetectionNodeContribution;
import gui.program.until.contribution.UntilDistanceNodeContribution;
import gui.program.until.contribution.UntilExpressionNodeContribution;
import gui.program.until.contribution.UntilIONodeContribution;
import gui.program.until.contribution.UntilNodeRenderer;
import gui.program.until.contribution.UntilReachedWaypointNodeContribution;
import gui.tools.dialogs.ExpressionContentProvider;
import gui.tools.dialogs.ExpressionContentProviderImpl;
import gui.tools.dialogs.ExpressionIOProvider;
import gui.tree.ProgramTreeProvider;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Binds the program: its node factory and components, the program screen's tabs, stepping, and
 * the services the nodes take; at start it makes the undo history and starts the dashboard.
 */
public class ProgramServiceBinding implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        // Only G3 makes this true, so every other generation value takes the G5 branch of the
        // ternaries below; load tests for G5 exactly, so a generation that is neither gets G5
        // bindings but no breakpoint renderer.
        boolean g3 = Activator.getGeneration() == GenerationService.Generation.G3;
        // In each generation-dependent pair the interface is the injection key, and callers never
        // see which implementation was chosen.
        binder.bindClass(EntityFactory.class, g3 ? G3EntityFactoryImpl.class : G5EntityFactoryImpl.class);
        binder.bindClass(StepProgramService.class, g3 ? G3StepProgramService.class : G5StepProgramService.class);
        binder.bindClass(ProgramInstallationHandler.class, g3 ? G3ProgramInstallationHandler.class : G5ProgramInstallationHandler.class);
        binder.bindClass(BreakPointModel.class, BreakPointModelImpl.class);
        binder.bindClass(ProgramReferenceService.class, ProgramReferenceServiceImpl.class);
        binder.bindClass(MinimumPulseTimeValidator.class, g3 ? G3MinimumPulseTimeValidator.class : G5MinimumPulseTimeValidator.class);
        // Bound as a singleton, so every injection point gets the same strategy instance for the
        // generation chosen above.
        binder.bindClassAsSingleton(GeomFeatureVariableHandlingStrategy.class,
                g3 ? G3GeomFeatureVariableHandlingStrategy.class : G5GeomFeatureVariableHandlingStrategy.class);
        // The concrete class is bound to itself as a singleton, so asking for it yields one shared
        // instance rather than a fresh object per request.
        binder.bindClassAsSingleton(InstallationVariableReferenceHandlingStrategy.class, InstallationVariableReferenceHandlingStrategy.class);
        binder.bindClass(FeatureReferenceOwnerManager.class, FeatureReferenceOwnerManagerImpl.class);
        // These five contributions make up the program's components; ProgramRootNodeSave and
        // ProgramRootNodeLoad ask a program for FileManagementProgramComponent,
        // ProgramMetaDataComponent and KinematicDataComponent through getComponent.
        binder.bindToExtensionPoint(ProgramComponent.class, ProgramSelectionModel.class);
        binder.bindToExtensionPoint(ProgramComponent.class, FileManagementProgramComponent.class);
        binder.bindToExtensionPoint(ProgramComponent.class, ProgramMetaDataComponent.class);
        binder.bindToExtensionPoint(ProgramComponent.class, KinematicDataComponent.class);
        // MotionDataUpdateService is a program component here and is also fetched directly in
        // load.
        binder.bindToExtensionPoint(ProgramComponent.class, MotionDataUpdateService.class);
        // ProgramRootNodeSave.write asks KinematicPersistenceStrategy whether to copy kinematics
        // into a saved program, and the load listener uses KinematicConversionModel on loaded
        // programs.
        binder.bindClass(KinematicConversionModel.class, g3 ? G3KinematicConversionModel.class : G5KinematicConversionModel.class);
        binder.bindClass(KinematicPersistenceStrategy.class, g3 ? G3KinematicPersistenceStrategy.class : G5KinematicPersistenceStrategy.class);
        binder.bindToExtensionPoint(ProgramNodePreambleScriptGenerator.class, PositionNodePreambleScriptGenerator.class);
        binder.bindClass(ProgramPanel.ProgramPanelContribution.class, ProgramPanelContributionImpl.class);
        // The tree provider is the ProgramPanel class, the same class load fetches to add cell
        // renderers.
        binder.bindClass(ProgramTreeProvider.class, ProgramPanel.class);
        binder.bindClass(HelpIdAssigner.class, HelpIdAssignerImpl.class);
        binder.bindClass(AssignmentCard.class, DefaultAssignmentCard.class);
        binder.bindClass(ExpressionContentProvider.class, ExpressionContentProviderImpl.class);
        // Expression dialogs read their I/O list through the general I/O service.
        binder.bindClass(ExpressionIOProvider.class, IOService.class);
        binder.bindClass(ProgramFeatureService.class, ProgramFeatureServiceImpl.class);
        binder.bindClass(WaypointCard.class, DefaultWaypointCard.class);
        binder.bindClass(ForceCard.class, DefaultForceCard.class);
        binder.bindClass(VisualizerMotionData.class, MotionData.class);
        binder.bindClass(com.ur.move.resources.TextResource.class, com.ur.move.resources.impl.TextResourceImpl.class);
        binder.bindClass(AlreadyAtPositionCallback.class, AlreadyAtPositionCallbackImpl.class);
        // Three strategies contribute to the move tab's point handling: position nodes, query
        // answers and geometric features.
        binder.bindToExtensionPoint(MoveTabPointStrategy.class, PositionNodeMoveTabStrategy.class);
        binder.bindToExtensionPoint(MoveTabPointStrategy.class, QueryAnswerMoveTabPointStrategy.class);
        binder.bindToExtensionPoint(MoveTabPointStrategy.class, GeomFeatureMoveTabStrategy.class);
        binder.bindToExtensionPoint(ProgramNodeCardContribution.class, AddUntilCardContribution.class);
        // The Until card depends on the generation, while the five condition contributions below
        // are the same for both.
        binder.bindClass(UntilCard.class, g3 ? G3UntilCard.class : G5UntilCard.class);
        binder.bindToExtensionPoint(UntilNodeContribution.class, UntilExpressionNodeContribution.class);
        binder.bindToExtensionPoint(UntilNodeContribution.class, UntilDistanceNodeContribution.class);
        binder.bindToExtensionPoint(UntilNodeContribution.class, UntilContactDetectionNodeContribution.class);
        binder.bindToExtensionPoint(UntilNodeContribution.class, UntilReachedWaypointNodeContribution.class);
        binder.bindToExtensionPoint(UntilNodeContribution.class, UntilIONodeContribution.class);
        // The anonymous TypeLiteral subclass keeps the generic type Recipe<Masterboard>, which a
        // plain Class object cannot express, and the Source qualifier separates it from other
        // bindings of that type.
        binder.bindInstanceWithQualifier(new TypeLiteral<Recipe<Masterboard>>() {}, Masterboard.RECIPE, Source.class);
        binder.bindInstanceWithQualifier(new TypeLiteral<Recipe<ToolCommInfo>>() {}, ToolCommInfo.RECIPE, Source.class);
        binder.bindToExtensionPoint(ProgramTreeNodeRenderer.class, UntilNodeRenderer.class);
        // Requests static injection into AccelerationFieldParser, so its static members are filled
        // when the injector is built.
        binder.requestStaticBinding(AccelerationFieldParser.class);
        // The consumer is registered under the PROGRAM_LABEL_THREADS message type, so it receives
        // only robot messages of that key.
        binder.bindKeyToExtensionPoint(RobotMessageType.PROGRAM_LABEL_THREADS, RobotMessageConsumer.class,
                ProgramLabelThreadsMessageConsumer.class);
        binder.bindClass(VariableDisplayStrategy.class, WaypointVariableDisplayStrategy.class);
        // One implementation class serves two interfaces; ProgramRootNodeSave injects it as
        // RobotInstallationLookupService to find the installation to write.
        binder.bindClass(RobotInstallationLookupService.class, RobotInstallationLookupServiceImpl.class);
        binder.bindClass(InstallationComponentLookup.class, RobotInstallationLookupServiceImpl.class);
        binder.bindClass(UnderwayInstallationProvider.class, UnderwayInstallationProviderImpl.class);
        // These two bindings share the DomainComponent type and differ only in their name strings,
        // so a lookup must give the exact name.
        binder.bindClassWithName(DomainComponent.class, "payload-with-cog", PayloadWithCogComponent.class);
        binder.bindClassWithName(DomainComponent.class, "tcp-reference", TcpReferenceComponent.class);
        // ProgramRootNodeLoad.load and SubProgramNode register, rename and deregister named
        // entities through this service.
        binder.bindClass(NamingService.class, NamingServiceImpl.class);
        binder.bindToExtensionPoint(NamedEntitySource.class, ProgramNamedEntities.class);
        // Renames of NameChange setters go through the naming service; the calls it passes on proceed.
        binder.bindInstance(NameChangeInterceptor.class, new NameChangeInterceptor(NameChange.class, new MethodInterceptor() {
            // Its invoke passes every intercepted call on with proceed and returns that call's own
            // result.
            @Override
            public Object invoke(MethodInvocation invocation) throws Throwable {
                return invocation.proceed();
            }
        }));
        // SilentEditProgramService gets its implementation here.
        binder.bindClass(SilentEditProgramService.class, SilentEditProgramServiceImpl.class);
        // ProgramRootNodeLoad.setBuilder is a static @Inject method, so without this request its
        // builder stays null and both load and read fail at builder.get; DashBoard's static
        // setters are filled the same way.
        binder.requestStaticBinding(DashBoard.class);
        binder.requestStaticBinding(ProgramRootNodeLoad.class);
    }

    /**
     * Each builder.get here creates or fetches a bound object, and several results are discarded
     * because only their creation is needed.
     */
    @Override
    public void load(final Builder builder) {
        // Building the singleton runs its constructor, which registers it with
        // ProgramUndoRedoAspect; the returned instance is not needed here.
        builder.get(ProgramUndoRedoService.class);
        // Installs the interceptor bound in bind into the aspect, so NameChange calls are routed
        // through it from now on.
        NameChangeAspect.setInterceptor(builder.get(NameChangeInterceptor.class));
        // Fetched and dropped, so these objects are created during startup rather than on first
        // use.
        builder.get(ProgramNodeIds.class);
        builder.get(MotionDataUpdateService.class);
        // The monitor needs an explicit init after construction.
        builder.get(ProgramExecutionProbeMonitor.class).init();
        // The adapter is added first; on G5 the breakpoint renderer is added after it.
        builder.get(ProgramPanel.class).addPostTreeCellRenderer(builder.get(ProgramTreeNodeRenderer.TreeCellAdapter.class));
        // The check is for G5 exactly, unlike the G3 test used for the bindings.
        if (Activator.getGeneration() == GenerationService.Generation.G5) {
            // Only G5 has the line-number gutter whose breakpoints the tree marks.
            builder.get(ProgramPanel.class).addPostTreeCellRenderer(builder.get(BreakpointIndicatorRenderer.class));
        }
        // A loaded program taught with another arm calibration is offered for correction.
        builder.get(EventManager.class).addStrongListener(ProgramEventListener.class, new ProgramEventListener.Template() {
            // Held as a strong listener, since nothing else keeps a reference to this anonymous
            // instance.
            @Override
            public void onPostPostNewProgram(com.ur.polyscope.program.ProgramRootNode program) {
                // ProgramRootNodeLoad.load sets programLoaded before it sends
                // POST_POST_NEW_PROGRAM, so a program opened from a file passes this identity
                // check, while a new program announced by another path does not.
                if (program == ProgramRootNodeLoad.programLoaded) {
                    // The cast holds because the identity check guarantees this is the object
                    // stored in programLoaded, which is the gui.program type.
                    builder.get(KinematicConversionModel.class).convertProgram((ProgramRootNode) program);
                }
            }
        });
        // Created only for the work its construction does.
        builder.get(AddToLogPlayingProgram.class);
        // Passes the FlipManager to DashBoard's static state, which can be set once bind has
        // requested DashBoard's static injection.
        DashBoard.setFlipManagerToHandleAutoMove(builder.get(FlipManager.class));
    }
}
