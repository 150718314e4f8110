/*
 * Task whose run copies the report stream into the file chosen in the performer. On an IOException
 * it logs the full path and shows an error dialog with the shortened path the performer passed in.
 */
package com.ur.view.runtimeexception;

import com.ur.util.concurrent.ParallelTask;
import com.ur.util.logging.Log;

import gui.tools.URDialogCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

class ExportAttachmentWriter extends ParallelTask {
	final ExportAttachmentPerformer performer;
	private final InputStream reportDataStream;
	private final String path;

	ExportAttachmentWriter(ExportAttachmentPerformer performer, String name, InputStream stream, String path) {
		super(name);
		this.performer = performer;
		this.reportDataStream = stream;
		this.path = path;
	}

	@Override public void run() {
		final File reportFile = performer.getFile();
		FileOutputStream reportFileWriter = null;
		try {
			reportFileWriter = new FileOutputStream(reportFile);
			final byte[] buffer = new byte[1024 * 1024]; // 1 MiB buffer
			// Reads the whole stream through the 1 MiB buffer until end of stream; the byte count
			// it returns is not used.
			IOUtils.copyLarge(reportDataStream, reportFileWriter, buffer);
		} catch (IOException ioe) {
			Log.error("Could not export report to file: \"" + reportFile.getPath() + "\"", ioe);
			URDialogCreator.showErrorDialog(performer.action.cantSaveReportFile(path));
			return;
		} finally {
			// Runs after success and after the early return, so both streams get closed;
			// closeQuietly also accepts the null writer left when the FileOutputStream constructor
			// throws.
			IOUtils.closeQuietly(reportFileWriter);
			IOUtils.closeQuietly(reportDataStream);
		}
	}
}
