/*
 * Resolves names or objects to the references that program nodes hold. Lookups for features,
 * feature variables and installation variables go straight to their handling strategies. Pin and
 * TCP references are built here, new on each call. Looking up a TCP by name only finds one that
 * was earlier passed in as an object, since the TCP overload is the only place the name map is
 * filled.
 */
package gui.program.services;

import com.ur.polyscope.internaltcp.core.TCP;
import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.InstallationVariableReferenceHandlingStrategy;
import com.ur.view.variables.core.InstallationVariable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Hands out the program's references: features and variables through their handling strategies,
 * pins by their short name from the I/O service, TCPs by name.
 */
@Singleton
public class ProgramReferenceServiceImpl implements ProgramReferenceService {

    private final GeomFeatureReferenceHandlingStrategy geomFeatureReferences;
    /**
     * A provider, because the variable strategy itself takes this service.
     */
    private final Provider<GeomFeatureVariableHandlingStrategy> geomFeatureVariables;
    private final InstallationVariableReferenceHandlingStrategy installationVariableReferences;
    private final IOService ioService;
    /**
     * The TCPs references were asked for, by name, so a later lookup by name finds them.
     */
    private final Map<String, TCP> tcps = new HashMap<String, TCP>();

    @Inject
    public ProgramReferenceServiceImpl(GeomFeatureReferenceHandlingStrategy geomFeatureReferences,
                                       Provider<GeomFeatureVariableHandlingStrategy> geomFeatureVariables,
                                       InstallationVariableReferenceHandlingStrategy installationVariableReferences,
                                       IOService ioService) {
        this.geomFeatureReferences = geomFeatureReferences;
        this.geomFeatureVariables = geomFeatureVariables;
        this.installationVariableReferences = installationVariableReferences;
        this.ioService = ioService;
    }

    @Override
    public GeomFeatureReference getGeomFeatureReference(String key) {
        return geomFeatureReferences.getReference(key);
    }

    @Override
    public GeomFeatureReference getGeomFeatureReference(GeomFeature target) {
        return geomFeatureReferences.getReferenceTo(target);
    }

    @Override
    public GeomFeatureVariable getGeomFeatureVariable(String variableName) {
        // The strategy is fetched from the provider on every call and is not cached in this
        // service.
        return geomFeatureVariables.get().getReference(variableName);
    }

    @Override
    public GeomFeatureVariable getGeomFeatureVariable(GeomFeature target) {
        return geomFeatureVariables.get().getReferenceTo(target);
    }

    @Override
    public InstallationVariableReference getInstallationVariableReference(String variableName) {
        return installationVariableReferences.getReference(variableName);
    }

    @Override
    public InstallationVariableReference getInstallationVariableReference(InstallationVariable variable) {
        return installationVariableReferences.getReferenceTo(variable);
    }

    /**
     * The reference resolves to the pin with that short or defined name, or to nothing.
     */
    @Override
    public PinReference getPinReference(String pinName) {
        // The given name is kept in the reference, whatever the I/O service returns for it.
        return new PinReference(pinName, ioService.getPin(pinName));
    }

    @Override
    public PinReference getPinReference(Pin<?> pin) {
        // The key is the pin's short name, the same kind of name the string overload takes.
        return new PinReference(pin.getShortName(), pin);
    }

    @Override
    public synchronized TCPReference getTCPReference(String tcpName) {
        // Both TCP overloads lock this service, so reads and puts on the plain HashMap don't
        // interleave. A name that was never registered through the other overload gives a
        // reference whose TCP is null.
        return new TCPReference(tcpName, tcps.get(tcpName));
    }

    @Override
    public synchronized TCPReference getTCPReference(TCP tcp) {
        // A later TCP with the same name replaces the stored one, so name lookups return the most
        // recently passed TCP. Entries are never removed, so a renamed TCP also stays under its
        // old name.
        tcps.put(tcp.getName(), tcp);
        return new TCPReference(tcp.getName(), tcp);
    }
}
