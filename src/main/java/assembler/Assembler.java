package assembler;

import common.Word;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;

import runtime.AssemblyManager;

/**
 * 
 * This class provides a high-level interface to the rest of the assembler.
 * 
 */

public class Assembler {

	/**
	 * This routine assembles the Assembly file currently in the AssemblyManager.
	 * 
	 * @param manager
	 *            the AssemblyManager with which to work.
	 * @throws AssemblerException
	 *             if one occurs.
	 */

	public static void assemble(final AssemblyManager manager) throws AssemblerException {
		// The symbol table and intermediate list are shared by both passes, so the second pass can
		// resolve labels defined anywhere in the source.
		final SymbolTable symtab = new SymbolTable();
		final ArrayList<AssemblerInstruction> interList = new ArrayList<AssemblerInstruction>();
		FilteringScanner sourceStream = null;
		PrintStream objectStream = null;
		try {
			sourceStream = new FilteringScanner(manager.getSourceFile(), false);
		} catch (final FileNotFoundException fe) {
			throw new AssemblerException(AssemblerException.ASSEMBLER_SOURCE_NOT_FOUND, null, 0);
		}
		// The first pass must finish before the object file is opened, so a source error never
		// creates or truncates an object file.
		final FirstPass first = new FirstPass(sourceStream, interList, symtab, manager);
		final Word entrypoint;
		try {
			entrypoint = first.carryout();
		} catch (final AssemblerException ae) {
			// Close the source and any library still open, and send the error along upward
			first.close();
			throw ae;
		}
		try {
			// Opening the PrintStream creates the file or truncates an existing one.
			objectStream = new PrintStream(manager.getObjectFile());
		} catch (final FileNotFoundException fe) {
			throw new AssemblerException(AssemblerException.ASSEMBLER_OBJECT_NOT_CREATED, null, 0);
		}
		final SecondPass second = new SecondPass(interList, objectStream, symtab, entrypoint);
		try {
			second.carryout();
		} catch (final AssemblerException ae) {
			// Close and delete the object file
			objectStream.close();
			// Deleting the partial object file keeps a failed second pass from leaving behind
			// output that looks like a finished assembly.
			manager.getObjectFile().delete();
			// and send the error along upward
			throw ae;
		}
		// If all went well, close the object stream.
		objectStream.close();
	}

	/**
	 * This routine assembles text from a FilteringScanner to a PrintStream.
	 * 
	 * @param input
	 *            the FilteringScanner from which input instructions come
	 * @param output
	 *            the PrintStream to which the output goes
	 * @throws AssemblerException
	 *             if anything goes wrong
	 */

	public static void assemble(final FilteringScanner input, final PrintStream output) throws AssemblerException {
		final SymbolTable symtab = new SymbolTable();
		final ArrayList<AssemblerInstruction> interList = new ArrayList<AssemblerInstruction>();
		// No AssemblyManager is passed to the first pass here.
		final FirstPass first = new FirstPass(input, interList, symtab, null);
		final Word entrypoint = first.carryout();
		final SecondPass second = new SecondPass(interList, output, symtab, entrypoint);
		second.carryout();
		// The caller's output stream is closed here even on success, so it cannot be written to
		// afterwards; on an exception it is left open.
		output.close();
	}

}
