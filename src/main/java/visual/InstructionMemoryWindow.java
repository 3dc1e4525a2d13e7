package visual;

import common.Word;

import hardware.Memory;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class InstructionMemoryWindow extends MemoryWindow {

	private static final long serialVersionUID = 3322173078262962402L;

	protected int rows;
	protected int currentTopRow;
	protected int rowHeight;

	public InstructionMemoryWindow(Memory mem) {
		super(mem, new InstructionTableModel(mem, "Instruction View"));
		// Each row shows one two-byte word, so a 512-byte memory gives 256 rows.
		rows = mem.size() / 2;
		currentTopRow = 0;
		rowHeight = table.getRowHeight();
		table.addMouseListener(new MouseListener() {

			// Double-click toggles a breakpoint on the clicked row
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2)
					return;
				if (InstructionMemoryWindow.this.table != e.getSource())
					return;
				// Row comes from the pixel offset, assuming uniform rows. With 15-pixel rows, y =
				// 45 gives row 3 and address 6.
				int row = e.getY() / InstructionMemoryWindow.this.rowHeight;
				Word address = new Word(2 * row);
				InstructionMemoryWindow.this.model.memory.toggleBreakpoint(address);
				InstructionMemoryWindow.this.model.memoryChanged(address);
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

	}

	/**
	 * Update the top row so that the IC can be seen
	 * 
	 * @param newCursorPosition
	 *            Row to display
	 * @return true iff the top row has changed
	 */
	public boolean updateTopRow(int newCursorPosition) {
		// If IC is visible
		if (newCursorPosition >= currentTopRow
				&& currentTopRow + MemoryWindow.VISIBLE_ROWS > newCursorPosition) {
			return false;
		}

		// Put the IC ROW_OFFSET rows below the top, then clamp so the view stays inside memory;
		// cursor 100 gives top row 97.
		int topRow = newCursorPosition - MemoryWindow.ROW_OFFSET;

		// The row count follows the memory size, which the Memory menu can change.
		rows = model.getRowCount();

		// Update currentTopRow if near edges of view
		if (topRow < 0)
			topRow = 0;
		else if (rows < topRow + MemoryWindow.VISIBLE_ROWS)
			topRow = rows - MemoryWindow.VISIBLE_ROWS;

		currentTopRow = topRow;
		return true;
	}

	public int getTopRow() {
		return currentTopRow;
	}

}
