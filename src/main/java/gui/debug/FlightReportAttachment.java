/*
 * Exposes a flight recorder report as a message attachment by opening the report through the
 * reporter each time it is exported.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.Attachment;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.ReportDescription;
import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * A finished flight report attached to a robot message.
 */
public class FlightReportAttachment implements Attachment {

    private final ReportDescription reportDescription;
    private final FlightRecorderReporter reporter;

    public FlightReportAttachment(ReportDescription reportDescription, FlightRecorderReporter reporter) {
        this.reportDescription = reportDescription;
        this.reporter = reporter;
    }

    @Override
    public InputStream exportFromStream() {
        try {
            // Each call opens a new stream, which the caller has to close. A failed open is logged
            // with the report id and gives null instead of an exception, so callers must handle a
            // null stream.
            return reporter.openReport(reportDescription);
        } catch (IOException e) {
            Log.error("Flight report not available: " + reportDescription.getReportId(), e);
            return null;
        }
    }
}
