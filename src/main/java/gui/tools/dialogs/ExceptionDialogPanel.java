/*
 * Builds a Swing dialog panel that reports an uncaught exception: a header naming the thread, a
 * read-only text area with the exception, its stack trace and its root cause's trace, and a bottom
 * row with a Close button. The constructor assigns robotMessage and goToLog before initComponents,
 * because that method reads them to decide whether to add a report-time line and a log button. The
 * constructor fills the label and text area only after initComponents has created them. Both
 * buttons end the dialog with CLOSE through setReturnValueAndClose. equals and hashCode depend on
 * the displayed texts and the robot message, so they change with what is shown.
 */
package gui.tools.dialogs;

import com.ur.lang.EqualsUtil;
import com.ur.log.GoToLog;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.swing.URFingerDragScrollMouseListener;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogPanel;
import com.ur.swing.dialog.URDialogType;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionDialogPanel extends URDialogPanel {

    private final RobotMessage robotMessage;
	private JTextArea outputTextArea;

    private GoToLog goToLog;

	private JLabel threadNameLabel;

    public ExceptionDialogPanel(Thread t, Throwable e, RobotMessage robotMessage) {
        // Passes a null log service, so no log button is ever added for dialogs built this way.
        this(t, e, robotMessage, null);
    }

    public ExceptionDialogPanel(Thread t, Throwable e, RobotMessage robotMessage, GoToLog goToLogService) {
        this.goToLog = goToLogService;
        this.robotMessage = robotMessage;
		initComponents();
		
		new URFingerDragScrollMouseListener(outputTextArea);
		threadNameLabel.setText("Exception Caught in Thread " + t.getName()); 
		outputTextArea.setText(e + "\n");
		outputTextArea.append("-----------------\n");
        appendStackTrace(e);

        // The deepest throwable in the cause chain is printed after a second separator, with its
        // own frames, so the innermost failure is visible without scrolling through wrapper
        // exceptions.
        Throwable cause = ExceptionUtils.getRootCause(e);
        if (cause != null) {
            outputTextArea.append("-----------------\n");
            outputTextArea.append("Cause: " + cause + "\n");
            appendStackTrace(cause);
		}
	}

	/**
	 * Writes one frame per line using StackTraceElement.toString; nested causes are not followed
	 * here, which is why the constructor calls it separately for the root cause.
	 */
	private void appendStackTrace(Throwable e) {
		final StackTraceElement[] stackTraceElement = e.getStackTrace();
		for (final StackTraceElement aStackTraceElement : stackTraceElement) {
			outputTextArea.append(aStackTraceElement.toString() +  "\n");
		}
	}

	/**
	 * Return what the dialog shows, read back from the widgets rather than from the original
	 * thread and throwable.
	 */
	String getThreadText() {
		return threadNameLabel.getText();
	}

	String getStacktraceText() {
		return outputTextArea.getText();
	}

	public JPanel getPanel() {
		return this;
	}

	public URDialogType getDialogType() {
		return URDialogType.EXCEPTION;
	}

	private void initComponents() {
		JPanel jPanel1 = new JPanel();
		JPanel jPanel2 = new JPanel();
		JPanel jPanel3 = new JPanel();
		JScrollPane jScrollPane1 = new JScrollPane();
		JButton jButton1 = new JButton();
		outputTextArea = new JTextArea();
		threadNameLabel = new JLabel();

		setLayout(new BorderLayout());

		outputTextArea.setColumns(66);
		outputTextArea.setEditable(false);
		outputTextArea.setRows(20);
		jScrollPane1.setViewportView(outputTextArea);

		jPanel1.add(jScrollPane1);

		add(jPanel1, BorderLayout.CENTER);

		// Placeholder text only; the constructor replaces it right after initComponents returns.
		threadNameLabel.setText("jLabel2");
		jPanel2.add(threadNameLabel);

		add(jPanel2, BorderLayout.NORTH);

        jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // The report line and log button appear only when a robot message with an attachment was
        // supplied; otherwise the bottom row holds just the Close button.
        if (robotMessage != null && robotMessage.getAttachment() != null) {
            JPanel flightRecorderStatusPanel = new JPanel();
            JLabel errorReportStatusLabel = new JLabel();

            final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
            // The timestamp is the moment the panel is built, formatted to milliseconds, not a
            // time taken from the robot message.
            final String timeStamp = (new SimpleDateFormat(DATE_FORMAT)).format(new Date());

            errorReportStatusLabel.setText(LanguagePack.getTextResource().reportGeneratedInfoLine(timeStamp));
            flightRecorderStatusPanel.add(errorReportStatusLabel);

            if (goToLog != null) {
                final JButton goToLogButton = new JButton(LanguagePack.getTextResource().saveLog());
                // Enablement is read once at construction and not re-checked while the dialog
                // stays open.
                goToLogButton.setEnabled(goToLog.canGoTo());

                goToLogButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent actionEvent) {
                        // Jumps to the log entry for this message, then closes with the same CLOSE
                        // value that the Close button returns.
                        goToLog.goTo(robotMessage);
                        setReturnValueAndClose(DialogReturnValue.CLOSE);
                    }
                });

                flightRecorderStatusPanel.add(goToLogButton);
            }

            jPanel3.add(flightRecorderStatusPanel);
        }

		jButton1.setText(LanguagePack.getTextResource().Close());
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed();
			}
		});

		jPanel3.add(jButton1);

		add(jPanel3, BorderLayout.SOUTH);
	}

	private void jButton1ActionPerformed() {
		setReturnValueAndClose(DialogReturnValue.CLOSE);
	}

	public int hashCode() {
		// Combines the same three values that equals compares, so equal panels get equal hash
		// codes; the robot message is left out when it is null.
		int result = this.threadNameLabel.getText().hashCode() - this.outputTextArea.getText().hashCode();
        if (robotMessage != null) {
            result -= robotMessage.hashCode();
        }

		return result;
	}

	public boolean equals(Object obj) {
		// Also returns false for null, because instanceof is false for null.
		if (obj instanceof ExceptionDialogPanel == false)
			return false;
		if (obj == this)
			return true;

		if (EqualsUtil.equalsType(obj, this)) {
			ExceptionDialogPanel other = (ExceptionDialogPanel) obj;
			return (EqualsUtil.equals(this.threadNameLabel.getText(), other.threadNameLabel.getText())
					&& EqualsUtil.equals(this.outputTextArea.getText(), other.outputTextArea.getText())
					&& EqualsUtil.equals(this.robotMessage, other.robotMessage));
		}
		return false;
	}
}
