package hardware;

import common.Word;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * An implementation of the IO interface, that reads its input from
 * a script file.  No prompting is done for input, but terminal
 * interaction is otherwise the same as in TerminalIO.
 */
public class TerminalIOScript extends TerminalIO {

  public TerminalIOScript(String scriptName) throws FileNotFoundException {
    output = System.out;
    File scriptFile = new File(scriptName);
    // A missing script raises FileNotFoundException to the caller.
    input = new Scanner(scriptFile);
  }


  /**
   * No prompt is printed, so the output holds only the program's writes and messages.
   */
  public Word get() throws MachineException {
    String inString;
    try {
      // Script lines are used in order, one value per line, and running out gives the end-of-input
      // error.
      inString = input.nextLine();
    } catch (NoSuchElementException e) { 
      throw new MachineException(MachineStatus.STATE_RECOVERABLE_ERROR,
          MachineStatus.MEMORY_ERROR_NO_INPUT);  // End of input reached
    }
    try {
      Word result = Word.parseSignedString(inString);
      return result;
    } catch (NumberFormatException e) {
      throw new MachineException(MachineStatus.STATE_RECOVERABLE_ERROR,
          MachineStatus.MEMORY_ERROR_BAD_INPUT);
    }
  }

}
