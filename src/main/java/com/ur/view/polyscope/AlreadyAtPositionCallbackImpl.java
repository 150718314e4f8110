/*
 * Shows a message dialog when an auto-move request finds the robot already at its target, then
 * resumes the auto-move flow once the user confirms it. call puts the caller's text into a
 * DialogMessage and passes it to the dialog creator with a listener that holds the callback.
 * Clicking OK hands the callback's onComplete to SwingUtil.invokeLater.
 */
package com.ur.view.polyscope;

import com.ur.move.automove.AlreadyAtPositionCallback;
import com.ur.move.resources.TextResource;
import com.ur.polyscope.move.AutoMoveCallback;
import com.ur.swing.SwingUtil;
import com.ur.swing.dialog.DialogMessage;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.MessageDialogType;
import com.ur.swing.dialog.OkDialogListener;

import javax.inject.Inject;

/**
 * An implementation of when an autoMove request is called while the Robot is 
 * already at the position.
 */
public class AlreadyAtPositionCallbackImpl implements AlreadyAtPositionCallback {
    
    private final MessageDialogCreator messageDialogCreator;
    private final TextResource textResource;

    @Inject 
    AlreadyAtPositionCallbackImpl(
        MessageDialogCreator messageDialogCreator,
        TextResource textResource) {
        this.messageDialogCreator = messageDialogCreator;
        this.textResource = textResource;
    }
    
    @Override
    public void call(String message, AutoMoveCallback autoMoveCallback) {
        // The listener keeps the callback, so the auto-move is not completed until the user clicks
        // OK.
        DialogListener dialogListener = new DialogListener(autoMoveCallback);
        
        // The first argument is the localized text from textResource.Message(); the caller's
        // message is passed on unchanged.
        final DialogMessage dialogMessage = new DialogMessage(
                textResource.Message(),
                message);
        
        messageDialogCreator.showMessageDialog(
                dialogMessage,
                MessageDialogType.MESSAGE,
                dialogListener);
    }
    
    static class DialogListener extends OkDialogListener {
        AutoMoveCallback autoMoveCallback;
        
        DialogListener(AutoMoveCallback autoMoveCallback) {
            this.autoMoveCallback = autoMoveCallback;
        }
        
        @Override
        public void onOkClicked() {
            SwingUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    autoMoveCallback.onComplete();
                }
            });
        }
    }
}
