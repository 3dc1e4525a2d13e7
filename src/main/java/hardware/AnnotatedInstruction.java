/*
 * Parses one loader line, a hex word optionally followed by a colon and assembly text, into an
 * instruction word plus that text, and disassembles the word on request.
 */
package hardware;

import common.InstructionSet;
import common.Word;

public class AnnotatedInstruction {
    private Word inst;
    private String asmCode;  // null if the line has no text after the colon

    public AnnotatedInstruction(String fullInst) throws MachineException {
        int length = fullInst.length();
        int colonPosition = fullInst.indexOf(':');
        // Without a colon, the whole line is read as hex.
        colonPosition = (colonPosition == -1) ? length : colonPosition;
        String instString = fullInst.substring(0, colonPosition);
        try {
            inst = new Word(Integer.parseInt(instString, 16));
        }
        catch (NumberFormatException e) {
            throw new MachineException(MachineStatus.STATE_UNRECOVERABLE_ERROR,
                                       MachineStatus.LOADER_ERROR_BAD_FILE);
        }
        // For "a102:add" this keeps "add", while a trailing colon or no colon leaves null.
        asmCode = (colonPosition + 1 < length)
                ? fullInst.substring(colonPosition + 1)
                : null;
    }

    public Word getInstructionWord() {
        return inst;
    }

    public String getAssemblyDescription() {
        return asmCode;
    }

    public String getMachineDescription(Word address) {
        return InstructionSet.disassemble(address, inst);
    }
}
