/*
 * Builds the File menu from two parallel arrays. Each item shows the label from itemNames and
 * sends the command at the same index of actionNames, so one shared listener can tell the four
 * items apart by command.
 */
package visual;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class FileMenu extends JMenu {
	private static final long serialVersionUID = -6820033752437690249L;

	private static final String itemNames[] = { "Load", "Reset",
			"Force Re-assembly", "Clear" };
	/**
	 * Must keep the same length and order as itemNames, because the constructor reads both arrays
	 * with the same index.
	 */
	private static final String actionNames[] = { "Load", "Reset", "Force",
			"Clear" };
	private JMenuItem options[];

	public FileMenu() {
		super.setText("File");
		options = new JMenuItem[itemNames.length];

		for (int j = 0; j < itemNames.length; j++) {
			options[j] = new JMenuItem(itemNames[j]);
			options[j].setActionCommand(actionNames[j]);
			add(options[j]);
		}
	}

	public void addActionListener(ActionListener list) {
		for (JMenuItem option : options) {
			option.addActionListener(list);
		}
	}
}
