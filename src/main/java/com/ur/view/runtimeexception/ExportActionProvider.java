/*
 * Supplies the export action for attachments by building a fresh ExportAttachmentAction from the
 * injected task monitor and text resource.
 */
package com.ur.view.runtimeexception;

import com.ur.i18n.TextResource;
import com.ur.log.ExportAction;
import com.ur.swing.taskprogress.TaskMonitor;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Makes a new {@link ExportAttachmentAction} for each export.
 */
public class ExportActionProvider implements Provider<ExportAction> {

  private final TaskMonitor taskMonitor;
  private final TextResource textResource;

  @Inject
  public ExportActionProvider(TaskMonitor taskMonitor, TextResource textResource) {
    this.taskMonitor = taskMonitor;
    this.textResource = textResource;
  }

  @Override
  public ExportAction get() {
    // A new action per call keeps exports apart, since each action stores the attachment it
    // exports in a field.
    return new ExportAttachmentAction(taskMonitor, textResource);
  }
}
