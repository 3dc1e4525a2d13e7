/*
 * Serves a register column of fixed height in which only five rows hold text: IC and R0 to R3.
 * Each is stored as its label prefix plus a value string, and all other rows are blank.
 */
package visual;

import hardware.Registers;

import javax.swing.table.AbstractTableModel;

public class RegisterTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 5590765260177808834L;

	protected final static String PREFIXES[] = {" IC : "," R0 : "," R1 : "," R2 : "," R3 : "};
	// Table row on which each register is shown
	protected final static int INDICES[] = {6,8,10,12,14};

	Registers registersFile;
	int rowCount;
	String regs[];
	String registersTitle;

	public RegisterTableModel(Registers regFile, int rows, String regTitle) {
		super();
		registersFile = regFile;
		rowCount = rows;

		// Each register shows 0000 until setRegister or setIC replaces it.
		regs = new String[5];
		for(int j = 0; j < regs.length; j++) {
			regs[j] = PREFIXES[j] + "0000";
		}
		registersTitle = regTitle;
	}

	public String getColumnName(int col) {
		return registersTitle;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return 1;
	}

	/**
	 * Rows not listed in INDICES return null and show empty; for example, row 8 gives R0 and row 7
	 * gives nothing.
	 */
	public Object getValueAt(int row, int col) {
		for(int j = 0; j < regs.length; j++) {
			if(INDICES[j] == row)
				return regs[j];
		}
		return null;

	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {
		// Rows are read-only.
	}

	/**
	 * reg indexes PREFIXES, so 0 is IC and 1 to 4 are R0 to R3. The setters only store text, so
	 * fireUpdated must follow before the table repaints.
	 */
	public void setRegister(int reg, String newValue) {
		regs[reg] = PREFIXES[reg] + newValue;
	}

	public void setIC(String newValue) {
		regs[0] = PREFIXES[0] + newValue;
	}

	public void fireUpdated() {
		// Rows 6 through 14 cover all five register rows and the blank rows between them.
		fireTableRowsUpdated(INDICES[0], INDICES[4]); // IC through R3
	}
}
