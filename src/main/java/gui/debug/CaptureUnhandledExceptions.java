/*
 * Installs one handler for every uncaught exception, both as the JVM default and as the error
 * handler of EventNotificationService, as soon as it is constructed. Each failure becomes a
 * warning robot message, is handed to the flight report service to attach an incident report, and
 * then appears in an exception dialog that is scheduled through SwingUtil.invokeLater.
 */
package gui.debug;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.swing.SwingUtil;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.errorcodes.ReportLevel;

import gui.tools.DialogCreator;

import javax.inject.Inject;

public class CaptureUnhandledExceptions implements Thread.UncaughtExceptionHandler {

    private final FlightReportAttachmentService flightReportAttachmentService;
    private final DialogCreator dialogCreator;

    @Inject
    public CaptureUnhandledExceptions(FlightReportAttachmentService flightReportAttachmentService, DialogCreator dialogCreator) {
        this.flightReportAttachmentService = flightReportAttachmentService;
        this.dialogCreator = dialogCreator;
        EventNotificationService.addErrorHandler(this);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void uncaughtException(Thread t, Throwable exception) {
        // The text falls back to toString() when getMessage() is null, so an exception with no
        // message still names its class.
        RobotMessage robotMessage = new RobotMessageProducer().generateTextAndNotify(ReportLevel.WARNING, exception.getMessage() == null ? exception.toString() : exception.getMessage());

        // The report is enriched before the dialog is scheduled, so the attachment on robotMessage
        // is already set, or at least a placeholder, when the dialog runs.
        flightReportAttachmentService.enrichReport(robotMessage,
                exception,
                FlightRecorderTriggerType.SOFTWARE_FAILURE);
        SwingUtil.invokeLater(new RunnableWithData(t, exception, robotMessage, dialogCreator));
    }

    /**
     * Carries the failing thread, the exception and the built message into the deferred dialog
     * call; the final argument to showExceptionDialog is always null.
     */
    private class RunnableWithData implements Runnable {

        private Thread thread;
        private Throwable exception;
        private final DialogCreator dialogCreator;
        private final RobotMessage robotMessage;

        public RunnableWithData(Thread t, Throwable e, RobotMessage robotMessage, DialogCreator dialogCreator) {
            this.thread = t;
            this.exception = e;
            this.robotMessage = robotMessage;
            this.dialogCreator = dialogCreator;
        }

        public void run() {
            dialogCreator.showExceptionDialog(robotMessage, thread, exception, null);
        }
    }

}
