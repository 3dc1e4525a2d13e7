package visual;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 *  Status display portion of the UI.
 * 
 *
 */
public class StatusWindow extends JPanel {
	
	/**
	 *  Auto-generated serial UID.
	 */
 	private static final long serialVersionUID = 5773710261323177907L;
	
 	/**
 	 *  String for the label.
 	 */
	protected static final String STAT_LABEL = "Status:";
	
	/**
	 *  Ready status of the machine.
	 */
	protected static final String DEFAULT_CONTENTS = "";
	
	/**
	 *  Dimensions of the scrolling error pane.
	 */
	protected static final int COLUMNS = 40;
	/**
	 * With ROWS and COLUMNS the text area starts at 2 lines by 40 columns; longer text wraps and
	 * scrolls vertically.
	 */
	protected static final int ROWS = 2;
	
	/**
	 *  The text display for the status.
	 */
	protected JTextArea status;
	
	/**
	 *  The message in the status.
	 */
	protected String message;
	
	/**
	 *  A Runnable for the status update.
	 */
	protected Runnable statusUpdater;
	
	/**
	 *  Creates a status window.
	 */
	public StatusWindow() {
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		// the "status" label
		Dimension space = new Dimension(5, 0);
		add(Box.createRigidArea(space));
		JLabel label = new JLabel(STAT_LABEL);
		label.setAlignmentY(JLabel.TOP_ALIGNMENT);
		add(label);
		add(Box.createRigidArea(space));
		
		// the status display
		status = new JTextArea(DEFAULT_CONTENTS, ROWS, COLUMNS);
		status.setEditable(false);
		status.setFocusable(false);
		status.setLineWrap(true);
		status.setWrapStyleWord(true);
		status.setFont(Monofont.getMonofont());
		status.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		JScrollPane scrollPane = new JScrollPane(status,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setAlignmentY(JScrollPane.TOP_ALIGNMENT);
		add(scrollPane);
		add(Box.createRigidArea(space));
		
		setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
		
		message = DEFAULT_CONTENTS;
		// One shared Runnable reads message when it runs, so several quick setStatus calls may
		// show only the last message.
		statusUpdater = new Runnable() {
			@Override
			public void run() {
				status.setText(message);
			}
		};
	}
	
	/**
	 *  Updates the status window.
	 */
	public void setStatus(String newMessage) {
		// Safe to call from any thread; the text area itself is changed only on the event thread.
		message = newMessage;
		EventQueue.invokeLater(statusUpdater);
	}
	
	
	/**
	 *  Returns the current status.
	 */
	public String getStatus() {
		return message;
	}
}
