/*
 * Builds the Memory menu with five sizes. Every item sends the same command, Memory, and carries
 * its byte count in the memSize client property, so a listener reads the size from the clicked
 * item rather than from the command.
 */
package visual;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MemoryMenu extends JMenu {
	private static final long serialVersionUID = 5318757827678060141L;

	private static final String propertyName = "memSize";
	private static final String actionName = "Memory";
	/**
	 * Byte counts match itemNames by index: 0x40 is 64, 0x200 is 512, 0x400 is 1K, 0x800 is 2K and
	 * 0x1000 is 4K.
	 */
	private static final Integer propertyValues[] = { new Integer(0x40),
			new Integer(0x200), new Integer(0x400), new Integer(0x800),
			new Integer(0x1000) };
	private static final String itemNames[] = { "Tiny: 64 bytes",
			"Small: 512 bytes (default)", "Medium: 1K", "Large: 2K",
			"Enormous: 4K" };
	private JMenuItem choices[];

	public MemoryMenu() {
		super.setText("Memory");
		choices = new JMenuItem[propertyValues.length];

		for (int j = 0; j < propertyValues.length; j++) {
			choices[j] = new JMenuItem(itemNames[j]);
			choices[j].setActionCommand(actionName);
			choices[j].putClientProperty(propertyName, propertyValues[j]);
			add(choices[j]);
		}

	}

	public void addActionListener(ActionListener list) {
		for (JMenuItem choice : choices) {
			choice.addActionListener(list);
		}
	}
}
