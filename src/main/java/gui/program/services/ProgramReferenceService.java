package gui.program.services;

import com.ur.polyscope.internaltcp.core.TCP;
import com.ur.polyscope.internaltcp.domain.TCPReference;
import com.ur.polyscope.pin.PinReference;
import com.ur.polyscope.viewfacade.pin.Pin;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.ReferenceService;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.InstallationVariable;

/**
 * The {@code ProgramReferenceService} interface provides references to
 * geometry features, variables, pins and TCPs used within a program.
 */
public interface ProgramReferenceService extends ReferenceService {
    /**
     * Key-based lookup, where the key is the geometry feature's name.
     */
    GeomFeatureReference getGeomFeatureReference(String key);

    /**
     * Get a reference to an object existing within the scope of a program.
     *
     * @param target
     *            Object whose name should be used to find GeomFeatureReference
     *
     * @return Reference to the geometry feature
     */
    GeomFeatureReference getGeomFeatureReference(GeomFeature target);

    /**
     * Get the variable for a geometry feature within the program.
     *
     * @param variableName
     *            The name of the geometry feature
     *
     * @return The variable that is used within the program
     **/
    GeomFeatureVariable getGeomFeatureVariable(String variableName);

    /**
     * Variable lookup that starts from the feature object instead of its name.
     */
    GeomFeatureVariable getGeomFeatureVariable(GeomFeature target);

    /**
     * References to installation variables, by name or by the variable itself.
     */
    InstallationVariableReference getInstallationVariableReference(String variableName);

    InstallationVariableReference getInstallationVariableReference(InstallationVariable variable);

    /**
     * Pin references, by name or by the pin itself.
     */
    PinReference getPinReference(String pinName);

    PinReference getPinReference(Pin<?> feature);

    /** Get a reference to a TCP by its name.
     *
     * @param tcpName
     *            The name of the TCP
     * @return Reference to the TCP
     */
    TCPReference getTCPReference(String tcpName);

    /**
     * Same as the name-based overload, starting from the TCP object.
     */
    TCPReference getTCPReference(TCP tcp);
}
