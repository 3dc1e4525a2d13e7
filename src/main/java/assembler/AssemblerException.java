package assembler;

import java.util.Formatter;
import java.util.Locale;

/**
 * This class extends Exception to generate errors that are thrown by the assembly routines.
 * 
 */

public class AssemblerException extends Exception {

	private static final long serialVersionUID = -3075606168909249060L;

	/*
	 * Errors in general.
	 */

	public static final int ASSEMBLER_SOURCE_NOT_FOUND = 0;

	public static final int ASSEMBLER_SOURCE_NOT_OPENED = 1;

	public static final int ASSEMBLER_OBJECT_NOT_CREATED = 2;

	/*
	 * Errors encountered while parsing source instructions.
	 */

	public static final int PARSE_ILLEGAL_CHARACTER = 3;

	public static final int PARSE_REGISTER_AS_ARGUMENT = 4;

	public static final int PARSE_EXTRA_ARGUMENTS = 5;

	public static final int PARSE_INCORRECT_REGISTER_COUNT = 6;

	public static final int PARSE_ARGUMENT_REQUIRED = 7;

	public static final int PARSE_NUMERIC_ARGUMENT_REQUIRED = 8;

	public static final int PARSE_STRING_ARGUMENT_REQUIRED = 9;

	public static final int PARSE_NUMERIC_AUXCODE_REQUIRED = 10;

	public static final int PARSE_ILLEGAL_OPCODE = 11;

	public static final int PARSE_CONSTANT_OUT_OF_RANGE = 12;

	public static final int PARSE_ARGUMENT_OUT_OF_RANGE = 13;

	public static final int PARSE_IMPOSSIBLE_CONSTRUCTOR = 14;

	public static final int PARSE_SYNTHETIC_SEQUENCE_ERROR = 15;

	public static final int PARSE_DISASSEMBLY_ERROR = 16;

	public static final int PARSE_FIXUP_ERROR = 17;

	/*
	 * Errors during first pass.
	 */

	public static final int FIRST_PASS_ILLEGAL_LABEL = 18;

	public static final int FIRST_PASS_DATA_MISPLACED = 19;

	public static final int FIRST_PASS_BAD_DAT_ARGUMENT = 20;

	public static final int FIRST_PASS_NO_EXECUTABLE_CODE = 21;

	public static final int FIRST_PASS_NO_LIBRARY_FILE = 22;

	public static final int FIRST_PASS_LIBRARY_NOT_FOUND = 23;

	public static final int FIRST_PASS_LIBRARY_DEPTH_EXCEEDED = 24;

	public static final int FIRST_PASS_INTERNAL_STATE_ERROR = 25;

	/*
	 * Errors of managing the symbol table.
	 */

	public static final int SYMBOL_TABLE_DUPLICATE = 26;

	public static final int SYMBOL_TABLE_NOTFOUND = 27;

	/*
	 * Format information for the error message.
	 */

	private static final String messagePrefix = "Assembly error : ";

	/**
	 * Each message sits at the index equal to its error code, so a new code must be added here at
	 * the matching position. Argument 1 is the string and argument 2 the line number; a message
	 * may skip either.
	 */
	private static final String[] messages = { "Source file not found.",
			"Source file could not be opened.",
			"Object file could not be created.",
			"Illegal character %1$1s at line %2$1d.",
			"Register name used as argument at line %2$1d.",
			"Extra arguments for %1$1s at line %2$1d.",
			"Incorrect number of registers for %1$1s at line %2$1d.",
			"Argument needed for %1$1s at line %2$1d.",
			"Argument must be numeric for %1$1s at line %2$1d.",
			"Single string argument is required by %1$1s at line %2$1d.",
			"Auxiliary code must be a constant for %1$1s at line %2$1d.",
			"Illegal opcode %1$1s at line %2$1d.",
			"Constant out of range at line %2$1d.",
			"Argument out of range for %1$1s at line %2$1d.",
			"Twilight zone: impossible constructor error; please report.",
			"Twilight zone: synthetic sequence error at line %2$1d; please report.",
			"Twilight zone: impossible disassembly error for %1$1s; please report.",
			"Twilight zone: impossible fix-up error at line %2$1d; please report",
			"Illegal label at line %2$1d.", "Data in executable block at line %2$1d.",
			"Bad argument to dat directive at line %2$1d.",
			"No executable code in source file.",
			"No library file specified at line %2$1d.",
			"Library file %1$1s at line %2$1d not found.",
			"Library depth exceeded.",
			"Twilight zone: internal state error; please report.",
			"Duplicate label: %1$1s.", "Label not found: %1$1s." };

	/**
	 * Codes outside the message table fall back to this text, which shows the raw string and line.
	 */
	private static final String UNKNOWN_ERROR = "Unknown assembler error; please report. %1$1s : %2$1d";

	private String customMessage;

	private int errorNumber;

	/*
	 * Methods
	 */

	/**
	 * This constructor generates an exception containing an error number, a label, and a line number.
	 * 
	 * @param errorCode
	 *            an integer representing the error type
	 * @param s
	 *            a string whose meaning depends upon the error
	 * @param line
	 *            an integer whose meaning depends upon the error
	 */

	public AssemblerException(final int errorCode, final String s, final int line) {
		final StringBuilder result = new StringBuilder();
		// A fixed US locale keeps number formatting in messages the same on every platform.
		final Formatter formatter = new Formatter(result, Locale.US);

		// The bounds check keeps a bad code from throwing ArrayIndexOutOfBoundsException while an
		// error is being built.
		if (errorCode >= 0 && errorCode < messages.length) {
			// With a null string, a message that uses argument 1 shows "null", as in the
			// duplicate-label or library messages.
			formatter.format(messagePrefix + messages[errorCode], s, line);
		} else {
			formatter.format(UNKNOWN_ERROR, s, line);
		}

		formatter.flush();
		formatter.close();
		customMessage = result.toString();
		errorNumber = errorCode;
	}

	/**
	 * Overrides getMessage in the superclass.
	 */

	@Override
	public String getMessage() {
		return customMessage;
	}

	/**
	 * This routine returns information on whether an error leaves the program in a state in which another attempt to
	 * assemble a file can be made. All errors except the first three are recoverable.
	 * 
	 * @return true if the error is not too bad.
	 */

	public boolean isRecoverable() {
		// This relies on the three file-level errors holding codes 0 to 2. A code below 3,
		// including a negative one, is unrecoverable, and every higher code is recoverable, even
		// one past the table. New file-level codes would have to stay at or below
		// ASSEMBLER_OBJECT_NOT_CREATED.
		if (ASSEMBLER_OBJECT_NOT_CREATED < errorNumber) {
			return true;
		}
		return false;
	}

};
