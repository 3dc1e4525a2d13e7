package visual;

/*
 * Notified when the machine starts and stops waiting for console I/O.
 */
public interface IOWaitListener {
	/**
	 * MachineControl receives these after registering through the console's addIOWaitListener.
	 */
	void ioWaitBegin();
	
	void ioWaitEnd();
}
