package hardware;

import common.Word;

import java.util.Formatter;
import java.util.Locale;

// encapsulates constants describing states, error codes, and associated messages

public class MachineStatus {
	// running states
	
	// program not yet loaded successfully
	public static final int STATE_NO_PROGRAM = 0;
	
	// program successfully loaded: waiting to run
	public static final int STATE_READY = 1;
			
	// currently executing instructions, done when
	// at breakpoint, error, or end of program
	public static final int STATE_RUNNING = 2;
	
	// currently paused normally: can run, step, backstep (if sensible), reset
	public static final int STATE_PAUSED = 3;
	
	// currently waiting for assembler to translate source
	public static final int STATE_ASSEMBLING = 4;
	
	// halted normally
	public static final int STATE_HALTED = 5;
	
	// error state, but can retry, backstep
	public static final int STATE_RECOVERABLE_ERROR = 6;
	
	// error state from which we can't recover: 
	// only clear or load afterwards
	public static final int STATE_UNRECOVERABLE_ERROR = 7;
	
	// error codes
	
	// no error
	public static final int MACHINE_ERROR_NONE = 0;
	
	// instruction not implemented
	public static final int INSTRUCTION_ERROR_UNIMPLEMENTED = 1;
	
	// instruction of a malformed type
	public static final int INSTRUCTION_ERROR_BAD_FORMAT = 2;
	
	// instruction tried to execute with odd value in ic (recoverable)
	public static final int INSTRUCTION_ERROR_ODD_IC = 3;
	
	// index instruction references memory outside available memory
	public static final int MEMORY_ERROR_BAD_ADDRESS = 4;
	
	// console input not a number or out of range
	public static final int MEMORY_ERROR_BAD_INPUT = 5;
	
	// attempt to read stdin when nothing available
	public static final int MEMORY_ERROR_NO_INPUT = 6;
	
	// attempt to set memory to an illegal size
	public static final int MEMORY_ERROR_ILLEGAL_SIZE = 7;
	
	// bad machine-code file (probably not a machine-code file)
	public static final int LOADER_ERROR_BAD_FILE = 8;
	
	// program does not fit in memory
	public static final int LOADER_ERROR_PROGRAM_TOO_LARGE = 9;
	
	// attempt to load non-existent file
	public static final int LOADER_ERROR_FILE_NOT_FOUND = 10;
	
	// assembly failed, not in array of error messages!
	public static final int ASSEMBLY_ERROR = 11;
	
	// attempted division by zero
	public static final int RUNTIME_ERROR_DIVIDE_BY_ZERO = 32;
	
	/**
	 * Message strings use positional arguments: 1 is the error code, 2 the step count, 3 the IC or
	 * error address.
	 */
	public static final String MESSAGE_IO_WAIT = "CS52 is waiting for input.";
	
	protected static final String[] NORMAL_MESSAGES
		= {"CS52 is waiting for a program.",
				"CS52 is ready to run.",
				"CS52 is running.",
				"CS52 is paused.",
				"CS52 is assembling.",
				"CS52 halted normally after %2$1d steps.",
				"CS52 halted with code %1$1d after %2$1d steps."};
	
	/**
	 * Indexed by error code, so entries must stay in step with codes 0 to 10; entry 0 is unused
	 * since code 0 means no error.
	 */
	protected static final String[] ERROR_MESSAGES 
		= {"",
		    "Unimplemented instruction at address %3$1s. CS52 aborted after %2$1d steps.",
		    "Illegal instruction format at address %3$1s. CS52 aborted after %2$1d steps.",
		    "IC is odd. CS52 aborted after %2$1d steps.",
		    "Memmory access out of bounds at address %3$1s. CS52 aborted after %2$1d steps.",
		    "Input is not a number or out of range. CS52 aborted after %2$1d steps.",
		    "Input is unavailable, possible overuse of stdin. CS52 aborted after %2$1d steps.",
		    "Incorrect memory size.",
		    "Error in machine code file.",
		    "Program too large.",
		    "File not found."};
	
	protected static final String DIVIDE_BY_ZERO_MESSAGE
	   = "Division by zero at address %3$1s. CS52 aborted after %2$1d steps.";
	
	protected static final String GENERIC_ERROR_MESSAGE
		= "Twilight zone: Unknown error, code 0x%1$1x, at address %3$1s. CS52 aborted after %2$1d.";
	
	protected static final String UNKNOWN_STATE_MESSAGE
		= "Twilight zone: Unknown state.";
	
	protected static String formatMessage(String baseString, 
			int errorCode, int stepCount, Word ic)
	{
		StringBuilder result = new StringBuilder();
		// Locale.US keeps number formatting fixed regardless of the host locale.
		Formatter formatter = new Formatter(result, Locale.US);
		if (baseString == null)
		{
			// A null base string means the message is picked from the error code; codes outside
			// the table fall to the generic message.
			switch (errorCode)
			{
				case INSTRUCTION_ERROR_UNIMPLEMENTED :
				case INSTRUCTION_ERROR_BAD_FORMAT :
				case INSTRUCTION_ERROR_ODD_IC :
				case MEMORY_ERROR_BAD_ADDRESS :
				case MEMORY_ERROR_BAD_INPUT :
				case MEMORY_ERROR_NO_INPUT :
				case MEMORY_ERROR_ILLEGAL_SIZE :
				case LOADER_ERROR_BAD_FILE :
				case LOADER_ERROR_PROGRAM_TOO_LARGE :
				case LOADER_ERROR_FILE_NOT_FOUND :
					baseString = ERROR_MESSAGES[errorCode];
					break;
				case RUNTIME_ERROR_DIVIDE_BY_ZERO :
					baseString = DIVIDE_BY_ZERO_MESSAGE;
					break;
				default :
					baseString = GENERIC_ERROR_MESSAGE;
			}
		}
		formatter.format(baseString, errorCode, stepCount, ic);

		formatter.flush();
		formatter.close();
		return result.toString();
	}
	
	public static String message(int state, int errorCode, 
			int stepCount, Word ic)
	{
		// States 0 to 4 have fixed messages that take no arguments.
		if (state >= STATE_NO_PROGRAM && state < STATE_HALTED)
		{
			// various waiting states
			return NORMAL_MESSAGES[state];
		}
		if (state == STATE_HALTED)
		{
			// halted normally or with exit code
			return formatMessage(NORMAL_MESSAGES[(errorCode == 0) ? state : (state + 1)],
					errorCode, stepCount, ic);
		}
		// States 6 and 7 are described by their error code; this branch also covers values 8 to 10
		// and negative states.
		if (state < 11)
		{
			return formatMessage(null, errorCode, 
					stepCount, ic);
		}
		else
		{
			return UNKNOWN_STATE_MESSAGE;
		}
	}
}
