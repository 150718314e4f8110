package com.ur.log;

import com.ur.log.logentry.robotmessage.Attachment;

/**
 * Saves a message's attachment where the user chooses.
 */
public interface ExportAction {

  void export(Attachment attachment);
}
