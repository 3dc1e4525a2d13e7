package visual;

import common.Word;

import hardware.MachineException;
import hardware.Memory;
import hardware.MemoryListener;

import javax.swing.table.AbstractTableModel;

/**
 * One row per two-byte word: row r shows the word at address 2r, and row zero stands for the I/O
 * port.
 */
public class MemoryTableModel extends AbstractTableModel implements MemoryListener {

	private static final long serialVersionUID = -3228093528889019859L;

	protected Memory memory;
	protected String memoryTitle;

	public MemoryTableModel(Memory mem, String memTitle) {
		super();
		memory = mem;
		memoryTitle = memTitle;
	}

	public String getColumnName(int col) {
		return memoryTitle;
	}

	public int getRowCount() {
		return memory.size() / 2;
	}

	public int getColumnCount() {
		return 1;
	}

	public Object getValueAt(int row, int col) {
		Word addr = new Word(2 * row); // The true storage address, not
										// the row
		return valueString(addr);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Get string interpretation of value at address
	 * 
	 * @param address
	 *            Address to search from
	 * @return the text shown for the row at that address
	 */
	protected String valueString(Word address) {
		if (address.getUnsignedValue() == 0)
			return "0000 : I/O ";

		try {
			return address.toString() + " : " + memory.getWord(address).toString();
		} catch (MachineException me) {
			return "Memory fetch error";
		}
	}

	public void memoryChanged(Word address) {
		int addr = address.getUnsignedValue();
		if (addr == 0)
			return; // Address zero is I/O, not displayed memory
		// An even address lies on its own row. An odd address refreshes both neighbouring words;
		// address 7 updates rows 3 and 4.
		if (addr % 2 == 0)
			fireTableCellUpdated(addr / 2, 0);
		else {
			int halfaddr = addr / 2;
			// Address 1 maps to row zero, the I/O row, which is never refreshed.
			if (halfaddr > 0)
				fireTableCellUpdated(halfaddr, 0);

			// Should we worry about an odd memory size?
			if (addr % 2 != 0 && addr + 1 < memory.size())
				fireTableCellUpdated(halfaddr + 1, 0);
		}
	}

	public void memoryCleared() {
		// With 512 bytes this refreshes rows 1 to 255.
		fireTableRowsUpdated(1, memory.size() / 2 - 1); // Skip row zero; it's
														// not memory
	}

	public void memoryDescriptionChanged() {
		// MemoryTable ignores it; InstructionTable overrides it
	}

	/**
	 * Rows change only at the end; growing from 256 to 512 rows inserts rows 256 to 511.
	 */
	public void memorySizeChanged(int oldRows, int newRows) {
		if (oldRows < newRows)
			fireTableRowsInserted(oldRows, newRows - 1);
		else if (newRows < oldRows)
			fireTableRowsDeleted(newRows, oldRows - 1);
	}
}
