/*
 * Assembles the simulator's control column, stacked top to bottom by a page-axis BoxLayout. From
 * the top it holds a title strip, the program name with Load and Reset, a status line, the text
 * console, the speed control, and a row of Back, Stop, Step and Run buttons. Each button's action
 * command equals its text or tooltip, so a single ActionListener given to addActionListener can
 * tell them apart by command. Speed events go separately to a ChangeListener.
 */
package visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class MachineConsole extends JPanel {
	private static final long serialVersionUID = 5017675603416679719L;

	protected final static String iconPrefix = "icons/";

	protected JButton loadButton;
	protected JButton resetButton;
	protected JButton backButton;
	protected JButton stopButton;
	protected JButton stepButton;
	protected JButton runButton;

	protected ProgramWindow programPanel;
	protected StatusWindow statusPanel;
	protected TextConsoleIO ioSystem;
	protected SpeedControl speedControl;

	public MachineConsole(TextConsoleIO io, int preferredHeight,
			Color backgroundColor) {
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.setBackground(backgroundColor);
		this.ioSystem = io;

		loadButton = makeButton("Load");
		resetButton = makeButton("Reset");

		// Icon buttons have no text, so the command and tooltip are set apart from the image.
		backButton = makeButton(newImageIcon("rewind.png"), "Back", "Back");
		stopButton = makeButton(newImageIcon("pause.png"), "Stop", "Stop");
		stepButton = makeButton(newImageIcon("play.png"), "Step", "Step");
		runButton = makeButton(newImageIcon("fastforward.png"), "Run", "Run");

		/*
		 * The CS52 Machine Panel
		 */
		JPanel panel = new JPanel();
		JLabel label = new JLabel("The CS52 Machine");
		panel.add(label);
		panel.setBackground(Color.white);
		label.setFont(new Font("Times New Roman", Font.PLAIN, 16));
		label.setForeground(backgroundColor);
		// Components are added in the order they appear from top to bottom.
		this.add(panel);

		/*
		 * Loading
		 */
		programPanel = new ProgramWindow(loadButton, resetButton);
		this.add(programPanel);

		/*
		 * Status
		 */
		statusPanel = new StatusWindow();
		this.add(statusPanel);

		/*
		 * The Filler
		 */
		this.add(new Box.Filler(new Dimension(0, 2), new Dimension(0, 8),
				new Dimension(0, 20)));

		/*
		 * The TextConsole
		 */
		this.add(ioSystem);

		/*
		 * The Filler
		 */
		this.add(new Box.Filler(new Dimension(0, 2), new Dimension(0, 8),
				new Dimension(0, 20)));

		/*
		 * The SpeedControl
		 */
		JPanel speedControlRow = new JPanel();
		speedControl = new SpeedControl();
		speedControlRow.add(speedControl);
		this.add(speedControlRow);

		/*
		 * The Fast-Forward Bar
		 */
		JPanel buttonRow = new JPanel();
		buttonRow.add(this.backButton);
		// Spacers between the buttons are at least 3, preferably 6 and at most 8 pixels wide.
		buttonRow.add(new Box.Filler(new Dimension(3, 0), new Dimension(6, 0),
				new Dimension(8, 0)));

		buttonRow.add(this.stopButton);
		buttonRow.add(new Box.Filler(new Dimension(3, 0), new Dimension(6, 0),
				new Dimension(8, 0)));

		buttonRow.add(this.stepButton);

		buttonRow.add(new Box.Filler(new Dimension(3, 0), new Dimension(6, 0),
				new Dimension(8, 0)));

		buttonRow.add(this.runButton);

		this.add(buttonRow);

		// Makes this panel a focus cycle root, so focus traversal cycles among its own components.
		this.setFocusCycleRoot(true);

	}

	protected static JButton makeButton(String action) {
		JButton result = new JButton(action);
		result.setActionCommand(action);

		return result;
	}

	/**
	 * A null tip leaves the button without a tooltip.
	 */
	protected static JButton makeButton(ImageIcon img, String action, String tip) {
		JButton result = new JButton(img);
		result.setActionCommand(action);
		if (tip != null)
			result.setToolTipText(tip);
		return result;
	}

	/**
	 * Looks the image up on the system class path first by the name as given, then under the
	 * icons/ prefix, so icons are found at either location.
	 */
	protected ImageIcon newImageIcon(String pathname) {
		ClassLoader sysLoader = ClassLoader.getSystemClassLoader();
		URL url = sysLoader.getResource(pathname);
		if (url == null) {
			url = sysLoader.getResource(iconPrefix + pathname);
		}
		ImageIcon icon = new ImageIcon(url);

		return icon;
	}

	/**
	 * All six buttons share one listener, which tells them apart by the commands Load, Reset,
	 * Back, Stop, Step and Run.
	 */
	public void addActionListener(ActionListener list) {
		this.loadButton.addActionListener(list);
		this.resetButton.addActionListener(list);

		this.backButton.addActionListener(list);
		this.stopButton.addActionListener(list);
		this.stepButton.addActionListener(list);
		this.runButton.addActionListener(list);
	}

	public void addChangeListener(ChangeListener list) {
		this.speedControl.addChangeListener(list);
	}

	public TextConsoleIO ioSystem() {
		return ioSystem;
	}

	/**
	 * The program panel strips the file extension, truncates the name and updates the display on
	 * the event thread.
	 */
	public void setProgram(File theFile) {
		this.programPanel.setProgram(theFile);
	}

	public void setStatusMessage(String message) {
		this.statusPanel.setStatus(message);
	}

	public String getStatusMessage() {
		return this.statusPanel.getStatus();
	}
}
