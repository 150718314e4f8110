/*
 * Wires the variable feature into the injection framework. bind declares the class bindings,
 * instance bindings and extension-point contributions for message consumption, variable state,
 * naming, persistence, the installation component, expression validation and the variables-state
 * recipe. load runs against a Builder that can already build these types. It adds the variable
 * naming strategy to the shared provider and creates the periodic and shutdown savers. It also
 * relays each variables-display change to the raw state consumer on a background thread.
 */
package com.ur.view.variables;

import com.google.inject.TypeLiteral;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Recipe;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.installation.InstallationComponent;
import com.ur.polyscope.installation.domain.PreSetInstallation;
import com.ur.polyscope.program.monitor.VariablesStateInfo;
import com.ur.polyscope.viewfacade.naming.NamedEntitySource;
import com.ur.polyscope.viewfacade.naming.NamingStrategy;
import com.ur.polyscope.viewfacade.naming.NamingStrategyProvider;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventNotificationService;
import com.ur.view.polyscope.persistence.installation.PersistDelegator;
import com.ur.view.variables.domain.InstallationVariables;
import com.ur.view.variables.domain.VariableLookupService;
import com.ur.view.variables.externalapi.VariableNamingStrategy;
import com.ur.view.variables.infrastructure.FilePersistence;
import com.ur.view.variables.infrastructure.Persistence;
import com.ur.view.variables.infrastructure.SaveInstallationVariablesForOldInstallation;
import com.ur.view.variables.infrastructure.SaveInstallationVariablesOnInterval;
import com.ur.view.variables.infrastructure.SaveInstallationVariablesOnShutdown;
import com.ur.view.variables.infrastructure.VariableLookupServiceImpl;
import com.ur.view.variables.validation.ExpressionValidationStrategy;
import com.ur.view.variables.validation.ExpressionValueValidator;

import gui.tools.URFileUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VariableServiceBinder implements ServicesBinder {
    public void bind(Binder binder) {
	binder.bindToExtensionPoint(MessageConsumer.class, VariableMessageConsumer.class);
	// Both interfaces resolve to VariablesServer, so the callback fed by VariableMessageConsumer
	// and the VariablesValues view come from the same implementation class.
	binder.bindClass(VariablesStateCallback.class, VariablesServer.class);
	binder.bindClass(VariablesValues.class, VariablesServer.class);
        binder.bindClass( VariableLookupService.class, VariableLookupServiceImpl.class );

        binder.bindToExtensionPoint( NamingStrategy.class, VariableNamingStrategy.class );

        binder.bindToExtensionPoint( PreSetInstallation.class, SaveInstallationVariablesForOldInstallation.class );

        binder.bindToExtensionPoint( NamedEntitySource.class, InstallationVariableNamedEntitySource.class );

        // FilePersistence is both the Persistence implementation and a PersistDelegator
        // contribution.
        binder.bindClass( Persistence.class, FilePersistence.class );
        // A single pre-built DefaultFacade instance is handed to every injection of
        // URFileUtils.Facade.
        binder.bindInstance( URFileUtils.Facade.class, new URFileUtils.DefaultFacade() );
        binder.bindToExtensionPoint( PersistDelegator.class, FilePersistence.class );

        binder.bindToExtensionPoint( InstallationComponent.class, InstallationVariables.class );
	
	// The composite is reachable only through the ExpressionValueValidator qualifier. A plain
	// ValidationStrategy injection does not get it.
	binder.bindInstanceWithQualifier(ValidationStrategy.class,
		new ValidationStrategy.Composite(
			// first test if the value is valid, then test if the expression parses
			ValidationFactory.getExpressionValueValidator(),
			new ExpressionValidationStrategy()
		),
		ExpressionValueValidator.class
	);
	
	// VariablesStateInfoModelSourceImpl both provides the Recipe of VariablesStateInfo and serves
	// as the VariablesRawStateConsumer that load feeds with display maps.
	binder.bindProvider(new TypeLiteral<Recipe<VariablesStateInfo>>(){}, VariablesStateInfoModelSourceImpl.class);
	binder.bindClass(VariablesRawStateConsumer.class, VariablesStateInfoModelSourceImpl.class);
    }

    @Override
    public void load( Builder builder ) {

        //registers the naming strategy for our variables
        NamingStrategyProvider namingStrategyProvider = (NamingStrategyProvider) builder.get(NamingStrategyProvider.class);
        // builder.get is cast to NamingStrategy, so the type bound for VariableNamingStrategy must
        // implement it or this throws ClassCastException.
        namingStrategyProvider.add( (NamingStrategy) builder.get(VariableNamingStrategy.class) );

        // instantiate these so they start working when this service is loaded
        builder.get(SaveInstallationVariablesOnShutdown.class);
        // The returned objects are not kept; only their creation matters.
        builder.get(SaveInstallationVariablesOnInterval.class);
        
        // A single thread runs the emits one at a time, in the order the display events were
        // submitted, off the thread that raised the event.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final VariablesRawStateConsumer variablesRawStateConsumer = builder.get(VariablesRawStateConsumer.class);
        // The raw state consumer is passed as the registration owner of this listener.
        EventNotificationService.register(
        	variablesRawStateConsumer,
		VariablesServer.VariablesDisplayEventListener.class,
		new VariablesServer.VariablesDisplayEventListener() {
			@Override
			public void variablesDisplayChanged(final Map<String, String> variablesMap) {
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						// The map received in the event is emitted as given; no copy is made here.
						variablesRawStateConsumer.emit(variablesMap);
					}
				});
			}
		});
        
    }
}
