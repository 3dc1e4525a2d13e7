package hardware;

import common.IO;
import common.Word;

import java.io.PrintStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
  * An implementation of the IO interface that completely operates
  * in terms of text input and output from the terminal.
  */
public class TerminalIO implements IO {
  protected PrintStream output;
  protected Scanner input;

  public TerminalIO() {
    output = System.out;
    input = new Scanner(System.in);
  }


  /**
   * Puts an integer to the output device.
   * @param w the integer to output.
   */
  public void put(Word w) {
    // Values are printed as signed numbers.
    output.println("CS52 says > "+w.getSignedValue());
  }


  /**
   * Returns an integer gotten from the input device.
   * Throws an exception when end-of-input is reached.
   * @return The integer value gotten.
   */
  public Word get() throws MachineException {
    String inString;
    output.print("CS52 wants a value > ");
    output.flush();      // Make the prompt appear before input is read
    try {
     // Each value takes one whole input line.
     inString = input.nextLine();
    } catch (NoSuchElementException e) { 
      // End of input and unparsable text raise different codes, so callers can tell them apart.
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


  public void message(String msg) {
    output.println(msg);
  }


  /**
   * Does nothing, since no output history is kept.
   */
  public void clear() { }

    
  /**
   * Returns the number of items in the output history, which is always 0
   * since no output history is kept.
   * @return 0
   */
  public int getPosition() { return 0; }


  /**
   * Does nothing, since no output history is kept.
   * @param start the position from which the history would be removed.
   */
  public void removeTail(int start) { }

}
