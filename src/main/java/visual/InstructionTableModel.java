/*
 * Renders each instruction-memory row as the address, a separator that marks breakpoints, the
 * stored word, and any description the memory holds for that address.
 */
package visual;

import common.Word;

import hardware.MachineException;
import hardware.Memory;

public class InstructionTableModel extends MemoryTableModel {

	private static final long serialVersionUID = 1516830045775443473L;

	InstructionTableModel(Memory mem, String memTitle) {
		super(mem, memTitle);
	}

	protected String valueString(Word address) {
		// Address zero is I/O, so its row shows a fixed label and no memory read is made.
		if (address.getUnsignedValue() == 0)
			return "0000 : I/O ";

		try {
			// A breakpoint replaces the usual colon with B, so the marker appears in the row
			// itself and needs no extra column.
			String separator = memory.isBreakpoint(address) ? " B " : " : ";
			Word value = memory.getWord(address);
			StringBuilder result = new StringBuilder(address.toString()).append(separator).append(value.toString());
			String annotation = memory.getDescription(address);
			if (annotation != null) {
				result.append("  ");
				result.append(annotation);
			}
			return result.toString();
		} catch (MachineException me) {
			return "Memory fetch error";
		}
	}

	/**
	 * Descriptions can change at any address, so this repaints every row except the I/O row by
	 * reusing memoryCleared.
	 */
	public void memoryDescriptionChanged() {
		memoryCleared();
	}
}
