/*
 * Builds the confirmation and error dialogs that SubProgramCard shows, taking texts from
 * TextResource and ErrorMessageProvider and displaying them through DialogCreator. The two
 * confirmation methods return the dialog's result, which the card compares with CANCEL to abort a
 * clear or load; the three error methods return nothing.
 */
package gui.commandpanels;

import com.ur.i18n.TextResource;
import com.ur.swing.dialog.ConfirmationMessage;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.ErrorMessage;

import gui.tools.DialogCreator;
import gui.tools.ErrorMessageProvider;

import javax.inject.Inject;

public class SubProgramDialogSupport {

    private final TextResource textResource;
    private final ErrorMessageProvider errorMessageProvider;
    private final DialogCreator dialogCreator;

    @Inject
    public SubProgramDialogSupport(TextResource textResource, ErrorMessageProvider errorMessageProvider, DialogCreator dialogCreator) {
        this.textResource = textResource;
        this.errorMessageProvider = errorMessageProvider;
        this.dialogCreator = dialogCreator;
    }

    /**
     * The argument is only inserted into the explanation text; SubProgramCard passes the node's
     * name here, not a file name.
     */
    public DialogReturnValue showConfirmClearSelectedProgram(String fileName) {
        ConfirmationMessage confirmationMessage = new ConfirmationMessage(textResource.confirmClearSubProgramTitle(),
                textResource.confirmClearSubProgramExplanation(fileName),
                textResource.confirmClearSubProgramAction(), textResource.Cancel());
        return dialogCreator.showConfirmationDialog(confirmationMessage);
    }

    /**
     * Same shape as the clear confirmation, with the load texts; the card calls it only when the
     * node already has children.
     */
    public DialogReturnValue showConfirmReplaceLoadedSubProgram(String fileName) {
        ConfirmationMessage message = new ConfirmationMessage(textResource.confirmLoadSubProgramTitle(),
                                                              textResource.confirmLoadSubProgramExplanation(fileName),
                                                              textResource.confirmLoadSubProgramAction(),
                                                              textResource.Cancel());
        return dialogCreator.showConfirmationDialog(message);
    }

    public void showSubProgramIsSameAsLoadedProgram() {
        showErrorDialog(errorMessageProvider.subProgramHasSameNameAsProgram());
    }

    public void showProgramNotUniqueDialog() {
        showErrorDialog(errorMessageProvider.subProgramNameIsNotUnique());
    }

    public void showSubProgramAlreadyLoaded() {
        showErrorDialog(errorMessageProvider.subProgramIsAlreadyLoaded());
    }

    /**
     * Single route for the three error dialogs, each showing one ErrorMessage through
     * DialogCreator.
     */
    private void showErrorDialog(ErrorMessage errorMessage) {
        dialogCreator.showErrorDialog(errorMessage, null);
    }
}
