package common;

import hardware.MachineException;

/**
 * Interface used to communicate with a virtual I/O controller
 *
 */

public interface IO {
	public abstract void put(Word out);
	public abstract Word get() throws MachineException;
	public abstract void message(String msg);
	public abstract void clear();
	/**
	 * getPosition and removeTail work as a pair: a position from getPosition can later be passed
	 * to removeTail.
	 */
	public abstract int getPosition();
	public abstract void removeTail(int oldPosition);
}
