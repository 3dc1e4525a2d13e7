package assembler;

import common.Word;

import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Second pass of the assembler: write out all the remaining object table data.
 * Some of this is already there, as a result of the first pass.
 *
 */

public class SecondPass {
	
	private ArrayList<AssemblerInstruction> intermediateList;
	private PrintStream objectFile;
	private SymbolTable table;
	private Word entrypoint;

	public SecondPass(ArrayList<AssemblerInstruction> interList, PrintStream objFile, SymbolTable tbl, Word entry) {
		intermediateList = interList;
		objectFile = objFile;
		table = tbl;
		entrypoint = entry;
	}
	
	/**
	 * Object file layout: the entry point as four hex digits on the first line, then one line per
	 * intermediate instruction, resolved against the symbol table that the first pass filled.
	 */
	public void carryout() throws AssemblerException {
		objectFile.println(entrypoint);
		for (AssemblerInstruction inst : intermediateList) {
			objectFile.println(inst.toString(table));
		}
	}
}
