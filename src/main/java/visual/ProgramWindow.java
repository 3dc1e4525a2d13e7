/*
 * Shows the loaded program's name in a one-line, read-only, unfocusable text area beside the Load
 * and Reset buttons it is given. setProgram shortens the name, stores it in programName, and
 * queues one shared Runnable on the event thread, which copies the field's current value into the
 * text area.
 */
package visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ProgramWindow extends JPanel {

	private static final long serialVersionUID = -6810933545550240365L;

	protected static final String PROG_LABEL = "Program:";
	protected static final String DEFAULT_CONTENTS = "";
	protected static final int COLUMNS = 14;
	protected static final int ROWS = 1;
	
	protected JTextArea program;

	protected String programName;
	protected Runnable programNameUpdater;

	public ProgramWindow(JButton lButton, JButton rButton) {
		super();

		Dimension space = new Dimension(5, 0);
		add(new JLabel(PROG_LABEL));
		add(Box.createRigidArea(space));

		program = new JTextArea(DEFAULT_CONTENTS, ROWS, COLUMNS);
		program.setEditable(false);
		program.setFocusable(false);
		program.setLineWrap(false);
		program.setFont(Monofont.getMonofont());
		// add a black border, with a little padding
		program.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.BLACK), BorderFactory
						.createEmptyBorder(2, 2, 2, 2)));
		add(program);
		add(Box.createRigidArea(space));
		add(lButton);
		add(rButton);
		add(Box.createHorizontalGlue());

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		programName = "";
		programNameUpdater = new Runnable() {
			public void run() {
				program.setText(programName);
			}
		};

	}

	public void setProgram(File theFile) {
		// A null file clears the display.
		String theName = (theFile == null) ? "" : theFile.getName();
		// Strip the assembly or machine file extension.
		if (theName.endsWith(".a52") || theName.endsWith(".m52")) {
			theName = theName.substring(0, theName.length() - 4);
		}

		// Truncate to fit the field.
		if (COLUMNS < theName.length()) {
			theName = theName.substring(0, COLUMNS);
		}
		programName = theName;

		// The runnable reads programName when it runs, so if several calls come before it, only
		// the latest name is shown.
		EventQueue.invokeLater(programNameUpdater);
	}

}
