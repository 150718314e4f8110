/*
 * Supplies the combo box models for an expression editor: IO lists headed by an abbreviation
 * token, variable and pose lists built by dedicated models from the injected lookup services, and
 * a function list. Each getter builds a new model on every call, so callers never share contents
 * or selection. The function model mixes a placeholder, built-in names, headings of type
 * UrCapHeading with their functions, and possibly separator entries. Its setSelectedItem override
 * keeps headings and separators from being chosen.
 */
package gui.tools.dialogs;

import com.ur.polyscope.geomfeature.ProgramFeatureService;
import com.ur.polyscope.immi.Immi;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.view.variables.domain.VariableLookupService;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.ProgramLookupService;
import gui.tools.ExpressionFunctionComboBoxContent;
import gui.tools.LanguagePack;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.swing.DefaultComboBoxModel;

public class ExpressionContentProviderImpl implements ExpressionContentProvider {

    private ExpressionIOProvider ioService;
    private final VariableLookupService variableLookupService;
    private ProgramLookupService programLookupService;
    private RobotInstallationLookupService lookupService;
    private ExpressionFunctionComboBoxContent functionContent;
    private ProgramFeatureService programFeatureService;
    private final InstallationComponentLookup installationComponentLookup;

    @Inject
    public ExpressionContentProviderImpl(ExpressionIOProvider ioService,
                                         VariableLookupService variableLookupService,
                                         ProgramLookupService programLookupService,
                                         RobotInstallationLookupService lookupService,
                                         ExpressionFunctionComboBoxContent functionContent,
                                         ProgramFeatureService programFeatureService,
                                         InstallationComponentLookup installationComponentLookup) {
        this.ioService = ioService;
        this.variableLookupService = variableLookupService;
        this.programLookupService = programLookupService;
        this.lookupService = lookupService;
        this.functionContent = functionContent;
        this.programFeatureService = programFeatureService;
        this.installationComponentLookup = installationComponentLookup;
    }

    @Override
    public boolean longIONames() {
        // Yields false when no installation lookup was injected; otherwise it reflects whether the
        // Immi component reports itself enabled.
        return installationComponentLookup != null ? installationComponentLookup.getComponent(Immi.class).isEnabled() : false;
    }

    @Override
    public DefaultComboBoxModel getInputs() {
        // The array or vector constructor of DefaultComboBoxModel already selects the first IO
        // entry when the list is non-empty; inserting the token at index 0 afterwards does not
        // move that selection.
        DefaultComboBoxModel result = new DefaultComboBoxModel(ioService.getInputs());
        result.insertElementAt(LanguagePack.getTextResource().tokenInputAbbrev(), 0);
        return result;
    }

    @Override
    public DefaultComboBoxModel getOutputs() {
        DefaultComboBoxModel result = new DefaultComboBoxModel(ioService.getOutputs());
        result.insertElementAt(LanguagePack.getTextResource().tokenOutputAbbrev(), 0);
        return result;
    }

    @Override
    public DefaultComboBoxModel getVariables() {
        return new ExpressionVariableComboBoxModel(variableLookupService);
    }

    @Override
    public DefaultComboBoxModel getPoses() {
        return new ExpressionPoseComboBoxModel(lookupService, programFeatureService, programLookupService);
    }

    @Override
    public DefaultComboBoxModel getFunctions() {
        // Entries are added in order: placeholder, built-in function names, then each heading
        // followed by its functions, in the iteration order of the map returned by
        // getUrCapVendorFunctionMap.
        final CustomComboModel model = new CustomComboModel();
	    model.addElement(LanguagePack.getTextResource().placeholderFunction());

        for ( String element : functionContent.getFunctionNames() ) {
            model.addElement( element );
        }

        final Set<Map.Entry<ExpressionFunctionComboBoxContent.UrCapHeading, List<String>>> entrySet = functionContent.getUrCapVendorFunctionMap().entrySet();
        for ( Map.Entry<ExpressionFunctionComboBoxContent.UrCapHeading, List<String>> entry : entrySet ) {
            model.addElement( entry.getKey() );
            final List<String> functions = entry.getValue();

            for ( String function : functions ) {
                model.addElement( function );
            }
        }

        return model;
    }

    @SuppressWarnings( "serial" )
    private class CustomComboModel extends DefaultComboBoxModel{

        @Override
        public void setSelectedItem( Object anObject ) {
            // Rejected items return silently, leaving the previous selection unchanged, so
            // clicking a heading or separator row has no effect.
            if( anObject instanceof ExpressionFunctionComboBoxContent.UrCapHeading ){
                return;
            }
            else if( anObject != null ){
                // The comparison uses toString, so any item whose text equals the separator string
                // is rejected, whatever its type.
                if( functionContent.getSeparator().equals( anObject.toString() ) ){
                    return;
                }
            }

            // A null argument also reaches here and is handled by the default model.
            super.setSelectedItem( anObject );
        }
    }
}
