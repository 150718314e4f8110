/*
 * Attaches flight recorder incident reports to robot messages. Until setFlightRecorder is called,
 * each enrichReport call reaches a reporter that only logs that reporting was skipped. After the
 * call, a recorder-backed reporter asks the recorder for a report, attaches a placeholder carrying
 * the report id, waits through Waiting.until for the report task to finish, and then swaps in the
 * real FlightReportAttachment. Both enrichReport overloads delegate to whichever reporter is
 * current.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.IncompleteAttachment;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.polyscope.flightrecorder.FlightRecorder;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.ReportDescription;
import com.ur.util.Waiting;
import com.ur.util.logging.Log;
import com.ur.view.gui.threading.WorkerDeamon;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

@Singleton
public class FlightReportAttachmentService implements FlightRecorderConsumer {
    /**
     * Starts as the logging-only reporter, so messages enriched before a recorder is attached get
     * no attachment at all.
     */
    private IncidentReporter incidentReporter = new IncidentReporter();

    FlightReportAttachmentService() {}

    public void enrichReport(RobotMessage robotMessage, FlightRecorderTriggerType flightRecorderTriggerType) {
        incidentReporter.reportIncident(robotMessage, flightRecorderTriggerType);
    }

    public void enrichReport(RobotMessage robotMessage, Throwable throwable, FlightRecorderTriggerType triggerType) {
        incidentReporter.reportIncident(robotMessage, throwable, triggerType);
    }

    /**
     * Replaces the current reporter for all later calls; messages already being enriched keep the
     * reporter they started with.
     */
    public void setFlightRecorder(FlightRecorder flightRecorder, FlightRecorderReporter reporter) {
        incidentReporter = new FlightRecorderIncidentReporter(flightRecorder, reporter);
    }

    private class IncidentReporter {
        public void reportIncident(RobotMessage robotMessage, FlightRecorderTriggerType flightRecorderTriggerType) {
            Log.info("Skipping incident reporting - no flight recorder attached");
        }

        /**
         * The exception message is only logged here, and the robot message is left unchanged.
         */
        public void reportIncident(RobotMessage robotMessage, Throwable throwable, FlightRecorderTriggerType triggerType) {
            Log.info("Skipping incident reporting - no flight recorder attached. Exception: " + throwable.getMessage());
        }
    }

    class FlightRecorderIncidentReporter extends IncidentReporter {
        /**
         * Delay in milliseconds passed to the recorder for incidents without an exception;
         * exception incidents use the shorter one-second value below.
         */
        private static final int REPORTING_DELAY_MS = 5000;
        private static final int REPORTING_DELAY_AFTER_EXCEPTION_MS = 1000;
        private final FlightRecorder flightRecorder;
        private final FlightRecorderReporter flightRecorderReporter;

        public FlightRecorderIncidentReporter(FlightRecorder flightRecorder, FlightRecorderReporter reporter) {
            this.flightRecorder = flightRecorder;
            this.flightRecorderReporter = reporter;
        }

        @Override
        public void reportIncident(RobotMessage robotMessage, FlightRecorderTriggerType flightRecorderTriggerType) {
            // A null description means the recorder produced no report, and the message is then
            // left without an attachment.
            final ReportDescription reportDescription = flightRecorder.reportIncident(REPORTING_DELAY_MS, flightRecorderTriggerType);

            if (reportDescription != null) {
                enrichAndReplaceWhenCompleted(robotMessage, reportDescription);
            }
        }

        @Override
        public void reportIncident(RobotMessage robotMessage, Throwable throwable, FlightRecorderTriggerType flightRecorderTriggerType) {
            final ReportDescription reportDescription = flightRecorder.reportIncident(throwable, REPORTING_DELAY_AFTER_EXCEPTION_MS, flightRecorderTriggerType);
            if (reportDescription != null) {
                enrichAndReplaceWhenCompleted(robotMessage, reportDescription);
            }
        }

        private void enrichAndReplaceWhenCompleted(RobotMessage robotMessage, ReportDescription reportDescription) {
            Log.info("Generating report: " + reportDescription.getReportId());

            // The placeholder is set before the wait, so readers of the message see the report id
            // at once, while the report is still being generated.
            robotMessage.setAttachment(new IncompleteAttachment(reportDescription.getReportId()));

            updateFlightReportAttachmnet(robotMessage, reportDescription);
        }

        @WorkerDeamon(name = "Update-FlightReport-Attachment")
        private void updateFlightReportAttachmnet(final RobotMessage robotMessage, final ReportDescription reportDescription) {

            // Completion is checked through ReportCompleted, which reads the report task's isDone
            // state; the 120 and 2 arguments are given in seconds.
            boolean completed = Waiting.until(new ReportCompleted(reportDescription), 120, 2, TimeUnit.SECONDS);
            if (completed) {
                replaceReportWithActualFlightReportFile(robotMessage, reportDescription);
            } else {
                // On timeout the IncompleteAttachment stays on the message, and only this error is
                // logged.
                Log.error("Flight reporter triggered. But, never completed: " + robotMessage.safetyMode + (reportDescription != null ? reportDescription.getReportId() : ""));
            }
        }

        private void replaceReportWithActualFlightReportFile(RobotMessage robotMessage, ReportDescription reportDescription) {
            robotMessage.setAttachment(new FlightReportAttachment(reportDescription, flightRecorderReporter));
        }
    }

    private static class ReportCompleted implements Waiting.ItHappens {
        private final ReportDescription reportDescription;

        public ReportCompleted(ReportDescription reportDescription) {
            this.reportDescription = reportDescription;
        }

        @Override
        public boolean itHappened() {
            // isDone is also true for a task that failed or was cancelled, so such a report is
            // still swapped in as a FlightReportAttachment.
            return reportDescription.getReportTask().isDone();
        }
    }
}
