package hardware;

import common.Word;

/**
 * A variant of TerminalIO that throws an exception
 * if get() (corresponding to a read from address 0) is called.
 * This option should be used when termination of simulation
 * upon reading address 0 while the simulator is already running
 * is desired, e.g., when running automated tests.
 *
 */
public class TerminalIONoInput extends TerminalIO {

  public TerminalIONoInput() {
    output = System.out;
    // Never read, since get is overridden.
    input = null;
  }


  public Word get() throws MachineException {
    // Uses the end-of-input code, so a read from address 0 ends the run as if input had run out.
    throw new MachineException(MachineStatus.STATE_RECOVERABLE_ERROR,
        MachineStatus.MEMORY_ERROR_NO_INPUT);
  }

}
