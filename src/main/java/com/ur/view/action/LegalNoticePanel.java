package com.ur.view.action;

import com.ur.disk.Directories;
import com.ur.i18n.TextResource;
import com.ur.swing.BaseView;
import com.ur.swing.CardPanel;
import com.ur.swing.WidgetFactory;
import com.ur.swing.flippable.FlippablePanel;
import com.ur.util.logging.Log;
import com.ur.util.persist.FileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

public class LegalNoticePanel extends BaseView {
	public static final String LEGAL_NOTICE_PANEL = "LEGAL_NOTICE_PANEL";
	public static final String LEGAL_NOTICE_COMBOBOX = "LEGAL_NOTICE.COMBOBOX";
	public static final String LEGAL_NOTICE_TEXTAREA = "LEGAL_NOTICE.TEXTAREA";
	public static final String LEGAL_NOTICE_COPYRIGHTPANEL = "LEGAL_NOTICE.COPYRIGHTPANEL";

	private TextResource textResource;
	private WidgetFactory widgetFactory;
	private Provider<CopyrightPanel> copyrightPanelProvider;

	private String pathToDirectory;

	private JComboBox selector;
	private JTextArea textArea;
	private FlippablePanel contentPanel;
	private CopyrightCardPanel copyrightCardPanel;
	private TextAreaCardPanel textareaCardPanel;

	@Inject
	public LegalNoticePanel(TextResource textResource, WidgetFactory widgetFactory,
			Provider<CopyrightPanel> copyrightPanelProvider) {
		this.textResource = textResource;
		this.widgetFactory = widgetFactory;
		this.copyrightPanelProvider = copyrightPanelProvider;
		// The default folder is legal_notices inside Directories.home(); nothing is created or
		// read until initComponents runs.
		this.pathToDirectory = new StringBuilder(Directories.home().getAbsolutePath()).append("/legal_notices").toString();

	}

	void setPathToLegalNoticesDirectory(String pathToDirectory) {
		this.pathToDirectory = pathToDirectory;
	}

	/**
	 * These package-private accessors return null until initComponents has built the widgets.
	 */
	JComboBox getComboBox() {
		return selector;
	}

	JTextArea getTextArea() {
		return textArea;
	}

	FlippablePanel getContentPanel() {
		return contentPanel;
	}

	public LegalNoticePanel initComponents() {

		JPanel mainPanel = new JPanel();
		// The 20-pixel vertical gap separates the label and combo-box row from the card area.
		mainPanel.setLayout(new BorderLayout(0, 20));

		contentPanel = new FlippablePanel();
		copyrightCardPanel = createCopyrightPanel(copyrightPanelProvider);
		textareaCardPanel = createTextArea();

		contentPanel.addCardPanel(textareaCardPanel);
		contentPanel.addCardPanel(copyrightCardPanel);

		mainPanel.add(contentPanel, BorderLayout.CENTER);
		// The top panel is built after contentPanel and both cards exist, because the combo box's
		// action switches contentPanel and writes to textArea whenever it fires.
		mainPanel.add(createTopPanel(), BorderLayout.PAGE_START);

		setContent(mainPanel);
		setName(LEGAL_NOTICE_PANEL);

		return this;
	}

	private JPanel createTopPanel() {
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));

		JLabel legalLabel = widgetFactory.createLabel(textResource.legalNotice());
		topPanel.add(legalLabel);
		// The glue takes up the spare width, which keeps the label on the left and pushes the
		// combo box to the right edge.
		topPanel.add(Box.createGlue());
		topPanel.add(createComboBox());
		return topPanel;
	}

	private JComboBox createComboBox() {
		selector = new JComboBox();
		// BoxLayout respects the maximum size, so the combo box grows to at most 400 by 20 instead
		// of stretching across the row.
		selector.setMinimumSize(new Dimension(200, 14));
		selector.setMaximumSize(new Dimension(400, 20));

		// Items are added before the action is set, so filling the list does not run
		// updateToSelection.
		popuplateComboBox(selector);
		selector.setRenderer(new ListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Files are shown by name only, with underscores turned into spaces; for example,
				// "Third_Party.txt" shows as "Third Party.txt". A null value, meaning no
				// selection, renders as an empty label.
				if (value instanceof File) {
					return new JLabel(((File) value).getName().replace('_', ' '));
				} else if (value == null) {
					return new JLabel();
				}
				return new JLabel(value.toString());
			}
		});

		selector.setAction(new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateToSelection();
			}

		});

		selector.setSelectedIndex(-1);
		selector.setName(LEGAL_NOTICE_COMBOBOX);
		return selector;
	}

	private void popuplateComboBox(JComboBox cb) {
		File legalNotices = new File(pathToDirectory);
		// A failed mkdir, an unreadable listing or an empty folder all leave the combo box empty,
		// with at most a debug log entry.
		if (!makeDirIfNotExist(legalNotices)) {
			return;
		}

		File[] files = legalNotices.listFiles();
		// listFiles returns null when the path is not a readable directory, for example a plain
		// file named legal_notices, which makeDirIfNotExist accepts because it exists.
		if (files == null) {
			Log.debug("Could not list files in the directory legal_notices");
			return;
		}

		for (File file : files) {
			// Only an entry named exactly "empty" is skipped; every other entry, subdirectories
			// included, is added in the order listFiles returns them.
			if (!"empty".equals(file.getName())) cb.addItem(file);
		}
	}

	/**
	 * Returns true if anything already exists at the path or mkdir created it; mkdir makes only
	 * the last level, so a missing parent directory gives false.
	 */
	private static boolean makeDirIfNotExist(File path) {
		if (path.exists()) return true;
		if (path.mkdir()) return true;

		Log.debug("The directory legal_notices does not exist");
		return false;
	}

	private static CopyrightCardPanel createCopyrightPanel(Provider<CopyrightPanel> copyrightPanelProvider) {
		JPanel content = new JPanel();
		content.setLayout(new FlowLayout(FlowLayout.CENTER));
		content.add(copyrightPanelProvider.get());
		content.setName(LEGAL_NOTICE_COPYRIGHTPANEL);
		return new CopyrightCardPanel(content).initComponents();
	}

	private TextAreaCardPanel createTextArea() {
		textArea = widgetFactory.createTextArea("");
		textArea.setEditable(false);
		// The float overload sets the point size to 12 and keeps the family and style; an int
		// argument would change the style instead.
		textArea.setFont(textArea.getFont().deriveFont(12.0f));
		textArea.setName(LEGAL_NOTICE_TEXTAREA);
		return new TextAreaCardPanel(new JScrollPane(textArea)).initComponents();
	}

	private void updateToSelection() {
		// The cast holds because only File objects are ever added to the combo box; null means
		// nothing is selected.
		File file = (File) selector.getSelectedItem();

		if (file == null) {
			contentPanel.switchTo(CopyrightCardPanel.class, copyrightCardPanel);
			return;
		} else {
			contentPanel.switchTo(TextAreaCardPanel.class, textareaCardPanel);
		}

		String content = FileUtils.readFromFile(file, "");
		textArea.setText(content);
		// Moves the caret to the start so the scroll pane shows the top of the newly loaded
		// notice.
		textArea.setCaretPosition(0);
	}

	private static class CopyrightCardPanel extends CardPanel {
		JPanel content;

		CopyrightCardPanel(JPanel content) {
			this.content = content;
		}

		CopyrightCardPanel initComponents() {
			// GridLayout(1, 1) makes the single child fill the whole card; TextAreaCardPanel does
			// the same for its scroll pane.
			setLayout(new GridLayout(1, 1));
			this.add(content);
			return this;
		}
	}

	private static class TextAreaCardPanel extends CardPanel {
		private final JScrollPane content;

		TextAreaCardPanel(JScrollPane content) {
			this.content = content;
		}

		TextAreaCardPanel initComponents() {
			setLayout(new GridLayout(1, 1));
			this.add(content);
			return this;
		}
	}

}
