package visual;

import common.Word;

import hardware.RegistersListener;

import java.awt.EventQueue;
import java.awt.Point;

/**
 *  Receives reports of Register changes and updates the display.
 * 
 *
 */
public class RegistersUpdater implements Runnable, RegistersListener {
	
	/**
	 *  The table.
	 */
	protected RegisterTableModel registersModel;
	
	/**
	 *  The scrolling panefor the instruction memory display.
	 */
	protected InstructionMemoryWindow instructionWindow;
	
	/**
	 *  The values read from the registers.
	 */
	protected Word[] regValue;
	
	/**
	 *  flag recording if the value is new.
	 */
	protected boolean[] changed;
	
	/**
	 *  Height of a row in pixels.
	 */
	protected int rowHeight;
	
	/**
	 *  The current IC (as an index).
	 */
	protected int icIndex;
	
	/**
	 *  Whether the view has to be updated.
	 */
	protected boolean scrollNeeded;
	
	/**
	 *  When the instruction pane's top is the same as the cursorPoint, CS52's IC is displayed.
	 */
	protected Point cursorPoint;
	
	/**
	 *  Creates an updater for the register table view.
	 */
	public RegistersUpdater(RegisterTableModel regModel,
			InstructionMemoryWindow instrWindow) {
		registersModel = regModel;
		instructionWindow = instrWindow;
		
		// Slot 0 holds IC and slots 1 to 4 hold R0 to R3, so register number reg is stored at reg
		// + 1.
		regValue = new Word[5];
		changed = new boolean[5];
		for (int j = 0; j < 5; j++) {
			regValue[j] = new Word();
			changed[j] = false;
		}
		
		rowHeight = instructionWindow.table.getRowHeight();
		
		cursorPoint = new Point(0,0);
	}

	@Override
	public synchronized void registerChanged(int reg, Word newValue) {
		regValue[reg + 1].setWord(newValue);
		changed[reg + 1] = true;
	}

	@Override
	public synchronized void icChanged(Word newIC) {
		regValue[0].setWord(newIC);
		changed[0] = true;
	}
	
	/**
	 * Returns false when nothing changed, so the loop fires no repaint on idle ticks.
	 */
	protected synchronized boolean readyForUpdate() {
		boolean needUpdate = false;
		int j = 0;
		while (j < 5 && !needUpdate) {
			needUpdate |= changed[j];
			j++;
		}
		if (!needUpdate)
			return false;
		
		if (changed[0]) {
			registersModel.setIC(regValue[0].toString());
			// Two bytes per instruction row: IC 10 maps to row 5. An IC past the table end is
			// clamped to the last row.
			icIndex = regValue[0].getUnsignedValue() / 2;
			if (instructionWindow.table.getRowCount() <= icIndex)
				icIndex = instructionWindow.table.getRowCount() - 1;
			
			scrollNeeded = instructionWindow.updateTopRow(icIndex);
			if (scrollNeeded)
				cursorPoint.setLocation(0, instructionWindow.getTopRow() * rowHeight);
			
			changed[0] = false;
		}
		
		// Slots 1 to 4 hold R0 to R3, the same numbering as the model's rows.
		for (j = 1; j < 5; j++) {
			if (changed[j]) {
				registersModel.setRegister(j, regValue[j].toString());
				changed[j] = false;
			}
		}
	    
		return true;
	}
	
	/**
	 * Never returns; it must run on its own thread, polling every 20 ms.
	 */
	public void loop() {
		while (true) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException ie) {
				;
			}
			
			if (readyForUpdate()) {
				registersModel.fireUpdated();
				EventQueue.invokeLater(this);
			}
		}
	}
	
	@Override
	public synchronized void run() {
		// Runs on the event thread, holding the lock so icIndex and cursorPoint are read together.
		if (scrollNeeded)
			instructionWindow.getViewport().setViewPosition(cursorPoint);
		
		instructionWindow.table.setRowSelectionInterval(icIndex, icIndex);
	}
}
