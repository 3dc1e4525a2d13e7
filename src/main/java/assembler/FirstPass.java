/*
 * Reads assembly source line by line, giving each line an address that starts at 2 and recording
 * labels in the shared symbol table. Executable lines go to the intermediate list for the second
 * pass, and dat lines only advance the address. An inc line pushes a library file onto a scanner
 * stack, so its lines are read before the rest of the including file. A three-state check requires
 * all executable code to come before the first dat, and carryout returns the address of the first
 * executable line.
 */
package assembler;

import common.InstructionSet;
import common.Word;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import runtime.AssemblyManager;

/**
 * Workhorse routines that handle the first pass for the assembler. 
 *
 */

public class FirstPass {
    /**
     * Layout-check states: before any executable line, inside code, and after the first dat;
     * STATE_ERROR is set only just before throwing.
     */
    private final static int STATE_PREEXEC = 0;
    private final static int STATE_EXEC = 1;
    private final static int STATE_POSTEXEC = 2;
    private final static int STATE_ERROR = 3;
    private final static int LIBRARY_DEPTH_LIMIT = 4;
	
    /**
     * Slot 0 holds the main source, so at most three nested libraries can be open at once.
     */
    private FilteringScanner[] scannerStack = new FilteringScanner[LIBRARY_DEPTH_LIMIT];
    private int scannerStackTop = 0;
    private ArrayList<AssemblerInstruction> intermediateList;
    private SymbolTable table;
    /**
     * Address of the next line; it advances by 2 per intermediate-list entry and by each dat
     * argument.
     */
    private Word position;
    private Word entrypoint;
    private int lineNumber;
    private int state;
    private AssemblyManager manager;

    protected FirstPass(FilteringScanner source, ArrayList<AssemblerInstruction> interList, SymbolTable tbl, 
            AssemblyManager mgr) throws AssemblerException {
        scannerStack[scannerStackTop] = source;
        for (int j=1; j < LIBRARY_DEPTH_LIMIT; j++) {
        	scannerStack[j] = null;
        }
        intermediateList = interList;
        table = tbl;
        position = new Word(2);
        entrypoint = null;
        lineNumber = 0;
        manager = mgr;
    }

    protected Word carryout() throws AssemblerException {
        state = STATE_PREEXEC;
        // hasNextLine discards exhausted scanners first, so nextLine always reads from the
        // innermost open file.
        while (hasNextLine()) {        // Read file line by line
            String line = nextLine();
            // The counter is not reset inside libraries, so error line numbers run across included
            // files.
            lineNumber++;
            AssemblerInstruction inst = new AssemblerInstruction(lineNumber, position, line);
            String label = inst.getLabel();
            // If there's a (nonempty) label, then put the current
            // position into the symbol table.
            if (label != null && label.length() > 0) {
                // Labels must start with a lowercase letter, so "Loop" throws while "loop" is
                // accepted.
                if (!Character.isLowerCase(label.charAt(0))) {
                    throw new AssemblerException(AssemblerException.FIRST_PASS_ILLEGAL_LABEL,
                            label, lineNumber);
                }
                // A copy is stored because position keeps being mutated; a repeated label throws
                // from insert.
                table.insert(label, new Word(position)); 
            }
            switch (state) {
            case STATE_PREEXEC:
                // Ignore everything until the first executable
                if (inst.isExecutable()) {
                    state = STATE_EXEC;
                    // Only the first executable line sets the entry point; labels on earlier lines
                    // are still recorded.
                    entrypoint = new Word(position);
                }
                break;
            case STATE_EXEC:
                // Keep looking until we find a DAT (end of code)
                if (inst.getOpcode() == InstructionSet.dat) {
                    state = STATE_POSTEXEC;
                }
                break;
            case STATE_POSTEXEC:
                // Already found DAT, so any further executable is an error
                if (inst.isExecutable()) {
                	state = STATE_ERROR;
                    throw new AssemblerException(AssemblerException.FIRST_PASS_DATA_MISPLACED,
                            null, lineNumber);
                }
                break;
            default:
                throw new AssemblerException(AssemblerException.FIRST_PASS_INTERNAL_STATE_ERROR,
                        null, lineNumber);
            }
            if (inst.isNonEmpty()) {
                switch(inst.getOpcode()) {
                case InstructionSet.dat:
                    // A missing or negative argument throws; "dat 10" at 0x0010 moves position to
                    // 0x001a and adds nothing to the list.
                    int dist = (inst.hasNumericArgument()) ? inst.numericArgument() : -1;
                    if (dist >= 0) {
                        position.add(new Word(dist));
                    } else {
                        throw new AssemblerException(AssemblerException.FIRST_PASS_BAD_DAT_ARGUMENT,
                                null, lineNumber);
                    }
                    break;
                case InstructionSet.inc:
                    // The library's lines are read next and continue from the current position.
                    pushLibrary(inst.stringArgument());
                    break;
                default:
                    intermediateList.add(inst);
                    position.addSignedByte(2);
                    // While the latest entry reports a positive special code, another entry is
                    // built from it at the next address, each taking 2 more.
                    while (inst.getSpecialCode() > 0) {
                        inst = new AssemblerInstruction(position, inst);
                        intermediateList.add(inst);
                        position.addSignedByte(2);
                    }
                }
            }
        }
        if (entrypoint == null) {
            throw new AssemblerException(AssemblerException.FIRST_PASS_NO_EXECUTABLE_CODE, null, 0);
        }
        return entrypoint;
    }

    /**
     * Closes the scanners still open on the stack, as after an error, when hasNextLine has not
     * closed them.
     */
    protected void close() {
    	for (FilteringScanner scanner : scannerStack) {
    		if (scanner != null) {
    			scanner.close();
    		}
    	}
    }

    private String nextLine() {
        return scannerStack[scannerStackTop].nextLine();
    }
    
    private boolean hasNextLine() {
    	// Each finished scanner is closed and cleared; top reaching -1 means all input, main file
    	// included, is consumed.
    	while (scannerStackTop >= 0 && ! scannerStack[scannerStackTop].hasNextLine()) {
    		scannerStack[scannerStackTop].close();
    		scannerStack[scannerStackTop] = null;
    		scannerStackTop--;
    	}
    	if (scannerStackTop >= 0) {
    		return true;
    	}
    	return false;
    }
    
    private void pushLibrary(String libName) throws AssemblerException {
    	if (libName == null) {
    		throw new AssemblerException(AssemblerException.FIRST_PASS_NO_LIBRARY_FILE, null, lineNumber);
    	}
    	String fullLibName = libName + ".a52";
    	File libFile = null;
    	scannerStackTop++;
    	if (LIBRARY_DEPTH_LIMIT <= scannerStackTop) {
    		throw new AssemblerException(AssemblerException.FIRST_PASS_LIBRARY_DEPTH_EXCEEDED, null, 0);
    	}
    	if (manager != null) {
    		// The directory and file name are joined by plain concatenation, with no separator
    		// added.
    		libFile = new File(manager.getSourceDirectory() + fullLibName);
    	} else {
    		libFile = new File(fullLibName);
    	}
    	try {
    		scannerStack[scannerStackTop] = new FilteringScanner(libFile, false);
    	} catch (FileNotFoundException e) {
    		// The top is restored so that close and later reads see only scanners that were
    		// opened.
    		scannerStackTop--;
    		throw new AssemblerException(AssemblerException.FIRST_PASS_LIBRARY_NOT_FOUND, fullLibName, lineNumber);
    	}
    	if (manager != null) {
    		manager.addLibraryFile(libFile);
    	}
    }
}
