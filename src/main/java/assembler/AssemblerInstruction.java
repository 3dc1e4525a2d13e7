package assembler;

import common.InstructionSet;
import common.Word;

import java.util.ArrayList;

/**
 * A class for representing instructions written in assembly language.
 *
 * @see Assembler
 */
public class AssemblerInstruction {
    /** The character that delimits comments within assembly language source lines. */
    private static final char COMMENTCHAR = ';';
    /** Sentinel value to indicate the presence of a literal or symbolic argument for
        an instruction. */
    private static final int LITERAL_ARG = 65536;
    /** Maximum allowed value for the auxiliary code field of an instruction. */
    private static final int AUXCODE_HIGH = 63;
    /** Maximum allowed shift distance value, magnitude */
    private static final int MAX_SHIFT_DISTANCE = 16;
    /** Abbreviation table for accessing register descriptions by number. */
    private static final String [] regAbbr = {" r0", " r1", " r2", " r3"};
    /** Convenient Word object of value zero, for use in instructions without an
        argument. */
    private static final Word ZERO_ARG = new Word(0);

    /** The line number in the source file from which this instruction was assembled. */
    protected int lineNumber;
    /** The address in memory at which this instruction will be located. */
    protected Word address;
    /** The operation code for this instruction. */
    protected int opcode;
    /** The label for this instruction. */
    protected String label;

    /** The register number for the "x" register used by this instruction (0 if none). */
    protected int regX;
    /** The register number for the "y" register used by this instruction (0 if none). */
    protected int regY;
    /** The register number for the "z" register used by this instruction (0 if none). */
    protected int regZ;
    /** The number of registers used by this instruction. */
    protected int regCount;

    /** The number of characters in this instruction's symbolic argument, or -1 if the
        argument is numeric.  A value of zero indicates that there is no argument. */
    protected int argLength;
    /** This instruction's numeric argument. */
    protected Word argValue;
    /** This instruction's argument as written in the source, or null if there is no
        argument. */
    protected String argString;

    /** Special handling requirement code: -1 if the instruction fits a single-word
        form, 0 if it requires no further action, 1 if it expands into a
        two-instruction sequence. */
    protected int specialHandling;

    /**
     * An instance of this class represents a single assembly language instruction.
     *
     * Instances of this class are created in the first pass of the assembly process.
     * The actual machine code for the instruction is left unresolved by this class,
     * to be completed in a second pass of the assembler.
     *
     * @param line the current line number in the assembly source file.
     * @param address the address at which the instruction will be located.
     * @param asmLine the assembly language instruction, in string form.
     *
     * @throws AssemblerException if the source line is malformed.
     */
    public AssemblerInstruction(int line, Word address, String asmLine)
            throws AssemblerException {
        // Store the line number and the instruction's intended address for later
        // reference in any error messages.
        this.lineNumber = line;
        // Copied so that later changes to the caller's Word do not move this instruction.
        this.address = new Word(address);
        // Tokenize the line into its parsed form (throwing exceptions for illegal
        // characters)
        ArrayList<String> tokens = AssemblerInstruction.tokenize(asmLine, this.lineNumber);
        // Element 0 is always present (label or null), so tokenCount is at least 1 and
        // tokens.get(0) is safe.
        int tokenCount = tokens.size();
        // Set the label and bail out if it's an empty line.
        this.label = tokens.get(0);
        // A line holding only a label or nothing gets opcode 39, which isNonEmpty treats as empty;
        // no registers or argument are parsed.
        if (tokenCount == 1) {
            this.opcode = InstructionSet.empty;
            return;
        }

        // The next token is the operation name.
        String opname = tokens.get(1);
        // Register fields are set to -1 here when absent and normalised to 0 below, so -1 never
        // survives the constructor.
        this.opcode = InstructionSet.getCode(opname);
        // The following three token positions, if present, may be register names or
        // the argument; look at each token to see if it is a register or not.
        this.regX = 2 < tokenCount ? AssemblerInstruction.registerNumber(tokens.get(2)) :
                -1;
        this.regY = 3 < tokenCount ? AssemblerInstruction.registerNumber(tokens.get(3)) :
                -1;
        this.regZ = 4 < tokenCount ? AssemblerInstruction.registerNumber(tokens.get(4)) :
                -1;
        // Now count the registers present, so that we know how many token positions
        // were occupied and can compare to expectations for the given instruction.
        this.regCount = 0;
        // lastToken ends as the index of the first non-register token after the operation name: 2
        // plus the register count.
        int lastToken = 2;
        if (regX >= 0) {
            ++this.regCount;
            ++lastToken;
        } else {
            regX = 0;
        }
        if (regY >= 0) {
            // Registers must be contiguous from position 2; a register in position 3 after a
            // non-register in position 2 is rejected.
            if (this.regCount != 1) {
                throw new AssemblerException(AssemblerException.PARSE_REGISTER_AS_ARGUMENT,
                        null, this.lineNumber);
            }
            ++this.regCount;
            ++lastToken;
        } else {
            regY = 0;
        }
        if (regZ >= 0) {
            if (this.regCount != 2) {
                throw new AssemblerException(AssemblerException.PARSE_REGISTER_AS_ARGUMENT,
                        null, this.lineNumber);
            }
            ++this.regCount;
            ++lastToken;
        } else {
            regZ = 0;
        }
        // Having accounted for op code and registers, ensure that we're not left with
        // more than one non-register token for this line.
        if (lastToken < tokenCount) {
            // Check for an extra token at the end of the line (unused tokens are illegal)
            if (lastToken + 1 < tokenCount) {
                // At most one token may follow the registers; two or more leftovers raise error 5
                // with the operation name.
                throw new AssemblerException(AssemblerException.PARSE_EXTRA_ARGUMENTS,
                        opname, this.lineNumber);
            }
        }
        // If there's a single remaining token, it must be the argument to the
        // instruction, either a string or a numeric value, so store it.
        this.argString = lastToken < tokenCount ? tokens.get(lastToken) :
                null;
        // Defaults for no argument: argLength 0 and the shared ZERO_ARG word, which must never be
        // mutated since every instance may hold it.
        this.argLength = 0;
        this.argValue = AssemblerInstruction.ZERO_ARG;
        if (this.argString != null) {
			// See whether the argument is a numeric literal.  If not, mark it as a
			// symbol to be dereferenced when the instruction is fixed up in a later
			// assembly pass.
            int tempValue = AssemblerInstruction.numericValue(this.argString,
                    this.lineNumber);
            // LITERAL_ARG is 65536, outside the accepted literal range, so it cannot collide with
            // a real parsed value.
            if (tempValue == LITERAL_ARG) {
                // Does not look like a numeric argument, so leave as symbolic.
                this.argLength = this.argString.length();
            } else {
                // Looks like a literal, so set its value.
                this.argLength = -1;
                // argLength -1 marks a numeric argument; a positive argLength marks a symbol to
                // resolve in fixUp.
                this.argValue = new Word(tempValue);
            }
        }
        // Now verify that the arguments provided are consistent with the given
        // instruction
        switch (this.opcode) {
            case InstructionSet.beq:
            case InstructionSet.bne:
            case InstructionSet.blt:
            case InstructionSet.bge:
            case InstructionSet.ble:
            case InstructionSet.bgt:
                // Must have exactly two registers and an argument.
                if (this.regCount != 2) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength == 0) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.cal:
            case InstructionSet.not:
            case InstructionSet.neg:
            case InstructionSet.mov:
                // Must have exactly two registers and no argument.
                if (this.regCount != 2) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength != 0) {
                    throw new AssemblerException(AssemblerException.PARSE_EXTRA_ARGUMENTS,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.hlt:
                // Must have zero registers and an optional numeric argument
                if (this.regCount != 0) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength == 0) {
                    // For opcode 5 a missing argument becomes a numeric zero, so later passes see
                    // argLength -1.
                    this.argLength = -1;
                    this.argValue = new Word(0);
                } else if (this.argLength != -1) {
                    throw new AssemblerException(AssemblerException.PARSE_NUMERIC_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.ari:
                // Must have three registers and a numeric argument
                if (this.regCount != 3) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength != -1) {
                    throw new AssemblerException(AssemblerException.PARSE_NUMERIC_AUXCODE_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.sft:
                // Must have two registers and a numeric argument
                if (this.regCount != 2) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength != -1) {
                    throw new AssemblerException(AssemblerException.PARSE_NUMERIC_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            // Falls through into the two-register check below after defaulting a missing argument
            // to numeric zero.
            case InstructionSet.sto:
            case InstructionSet.loa:
                // Two regs plus an optional numeric argument
                if (this.argLength == 0) {
                    this.argLength = -1;
                    this.argValue = new Word(0);
                }
            // Here a symbolic argument is accepted as well as a numeric one; only its absence is
            // an error.
            case InstructionSet.adc:
            case InstructionSet.anc:
            case InstructionSet.orc:
            case InstructionSet.xoc:
                // Must have two registers and an argument
                if (this.regCount != 2) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength == 0) {
                    throw new AssemblerException(AssemblerException.PARSE_NUMERIC_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.lch:
            case InstructionSet.lcw:
                // One reg and an argument
                if (this.regCount != 1) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength == 0) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.nop:
                // No args or regs allowed
                if (this.regCount != 0 || this.argLength != 0) {
                    throw new AssemblerException(AssemblerException.PARSE_EXTRA_ARGUMENTS,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.brs:
                // Must have no registers and an argument
                if (this.regCount != 0) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength == 0) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.sll:
            case InstructionSet.slr:
            case InstructionSet.sal:
            case InstructionSet.sar:
                // regCount is at most 3 here, so these cases cover every value.
                switch (this.regCount) {
                    case 0:
                    case 1:
                        // Shifts must have at least two registers
                        throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                                opname, this.lineNumber);
                    case 2:
                        // Have two registers, so must have a numeric argument
                        if (this.argLength != -1) {
                            throw new AssemblerException(AssemblerException.PARSE_NUMERIC_ARGUMENT_REQUIRED,
                                    opname, this.lineNumber);
                        }
                        break;
                    case 3:
                        // Have three registers, so must NOT have an argument
                        if (this.argLength != 0) {
                            throw new AssemblerException(AssemblerException.PARSE_EXTRA_ARGUMENTS,
                                    opname, this.lineNumber);
                        }
                        break;
                }
                break;
            case InstructionSet.add:
            case InstructionSet.sub:
            case InstructionSet.and:
            case InstructionSet.orr:
            case InstructionSet.xor:
                switch(this.regCount) {
                    case 0:
                    case 1:
                        // Must have at least two registers
                        throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                                opname, this.lineNumber);
                    case 2:
                        // Have two registers, so must have an argument
                        if (this.argLength == 0) {
                            throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_REQUIRED,
                                    opname, this.lineNumber);
                        }
                        break;
                    case 3:
                        // Have three registers, so must NOT have an argument
                        if (this.argLength != 0) {
                            throw new AssemblerException(AssemblerException.PARSE_EXTRA_ARGUMENTS,
                                    opname, this.lineNumber);
                        }
                        break;
                }
                break;
            case InstructionSet.jmp:
            case InstructionSet.psh:
            case InstructionSet.pop:
                // Exactly one register and no argument
                if (this.regCount != 1 || this.argLength != 0) {
                    // A bad register count and a stray argument both report error 6 here.
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.dat:
                // Must have no registers and a numeric argument
                if (this.regCount != 0) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength != -1) {
                    throw new AssemblerException(AssemblerException.PARSE_NUMERIC_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.inc:
                // Must have no registers and a symbolic argument
                if (this.regCount != 0) {
                    throw new AssemblerException(AssemblerException.PARSE_INCORRECT_REGISTER_COUNT,
                            opname, this.lineNumber);
                } else if (this.argLength <= 0) {
                    // Error 9: a numeric argument is rejected, only a symbol (argLength greater
                    // than 0) is accepted.
                    throw new AssemblerException(AssemblerException.PARSE_STRING_ARGUMENT_REQUIRED,
                            opname, this.lineNumber);
                }
                break;
            case InstructionSet.ill:
                // Opcode 38 is rejected in source; realCode uses it only as a fallback code.
                throw new AssemblerException(AssemblerException.PARSE_ILLEGAL_OPCODE,
                        opname, this.lineNumber);
            default:
                // The opcode is not one handled here.
                throw new AssemblerException(AssemblerException.PARSE_IMPOSSIBLE_CONSTRUCTOR, null,
                        this.lineNumber);
        }
        // Record whether the instruction needs special handling in later passes.
        switch (this.opcode) {
            case InstructionSet.psh:
            case InstructionSet.pop:
                // Expands into a two-instruction sequence.
                this.specialHandling = 1;
                break;
            case InstructionSet.lcw:
                // A numeric argument that fits in a signed byte needs a single
                // instruction; anything else is split into a low-byte and a high-byte
                // instruction.
                if (this.argLength != -1 || !this.argValue.isSingleSignedByte()) {
                    // Symbolic arguments always take the two-instruction path, since their value
                    // is unknown in the first pass.
                    this.specialHandling = 1;
                } else {
                    this.specialHandling = -1;
                }
                break;
            default:
                this.specialHandling = 0;
                break;
        }
    }

    /**
     * Construct the second instruction of a two-instruction sequence from an
     * instruction that requires special handling.
     * @param address the address of the second instruction
     * @param doA assembler instruction to construct the second instruction from
     * @throws AssemblerException if doA does not expand into two instructions
     */
    public AssemblerInstruction(Word address, AssemblerInstruction doA)
            throws AssemblerException {
        if (doA.specialHandling <= 0) {
            throw new AssemblerException(AssemblerException.PARSE_SYNTHETIC_SEQUENCE_ERROR,
                    null, doA.lineNumber);
        }
        this.lineNumber = doA.lineNumber;
        this.address = new Word(address);
        this.opcode = doA.opcode;
        this.label = doA.label;
        this.regX = doA.regX;
        this.regY = doA.regY;
        this.regZ = doA.regZ;
        this.regCount = doA.regCount;
        this.argLength = doA.argLength;
        // Compares this.argValue, which is still null here, with ZERO_ARG, so the test is always
        // false and doA's argument is always copied.
        this.argValue = this.argValue == AssemblerInstruction.ZERO_ARG ?
                AssemblerInstruction.ZERO_ARG : new Word(doA.argValue);
        this.argString = doA.argString;
        // The copy has code 0, so realCode emits the second half of the sequence and no further
        // expansion follows.
        this.specialHandling = 0;
    }

    /**
     * Construct an assembler instruction, setting the fields to explicit values.  This
     * constructor is intended for use for assembly instruction expansion, when a
     * single instruction in machine language gets broken into multiple instructions
     * for assembly language.
     *
     * @param address the address of the instruction
     * @param opcode the operation code for the instruction
     * @param regX number of the x register used for the instruction
     * @param regY number of the y register used for the instruction
     * @param regZ number of the z register used for the instruction
     */
    protected AssemblerInstruction(Word address, int opcode, int regX, int regY, int regZ) {
        this.address = new Word(address);
        this.opcode = opcode;
        this.regX = regX;
        this.regY = regY;
        this.regZ = regZ;
        // argValue is left null; assemblyCode or machineCode on this instance would dereference
        // it.
        this.argLength = 0;
    }
    /**
     * Construct an assembler instruction, setting the fields to explicit values.  This
     * constructor is intended for use for assembly instruction expansion, when a
     * single instruction in machine language gets broken into multiple instructions
     * for assembly language.  This constructor creates an assembler instruction with an
     * argument component.
     *
     * @param address the address of the instruction
     * @param opcode the operation code for the instruction
     * @param regX number of the x register used for the instruction
     * @param regY number of the y register used for the instruction
     * @param regZ number of the z register used for the instruction
     * @param argValue literal value of the argument for the instruction.
     */
    protected AssemblerInstruction(Word address, int opcode, int regX, int regY, int regZ,
            Word argValue) {
        this.address = new Word(address);
        this.opcode = opcode;
        this.regX = regX;
        this.regY = regY;
        this.regZ = regZ;
        this.argLength = -1;
        this.argValue = new Word(argValue);
    }


    /**
     * Indicate whether a character is acceptable in an assembly text line.
     *
     * @param c the character to test.
     *
     * @return true if the character is permitted to occur in assembly text, false if
     *		not. 
     */
    private static boolean goodChar(char c) {
        // Upper case is absent because tokenize lower-cases each character before testing it.
        if (Character.isWhitespace(c) || Character.isLowerCase(c) || Character.isDigit(c)
                || c == '_' || c == '-' || c == '+') {
            return true;
        }
        return false;
    }

    /**
     * Convert a register name into a register number, if possible.
     *
     * @param tok a string representing a register name.
     *
     * @return the number of the named register if a register is unambiguously indicated,
     *     or -1 if the argument is not a register name. 
     */
    private static int registerNumber(String tok) {
        // Only "r0" to "r3" are registers; a token such as "r4" or "r10" is treated as an argument
        // instead.
        if (tok.length() == 2 && tok.charAt(0) == 'r') {
            // Parse the second character as a register digit.
            switch (tok.charAt(1)) {
                case '0':
                    return 0;
                case '1':
                    return 1;
                case '2':
                    return 2;
                case '3':
                    return 3;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * Convert an assembly instruction in string form, into a convenient ArrayList form of
     * the individual tokens.
     * 
     * @param source the string representing the instruction.
     * @param lineNumber the line number from which the string came (for error messages)
     *
     * @return an ArrayList containing all of the tokens for the instruction; the first
     *		element is the label, or null if there is none.  Comments are
     *		discarded. 
     */
    private static ArrayList<String> tokenize(String source, int lineNumber) throws AssemblerException {
        // Break the source string into a table of tokens.
        ArrayList<String> result = new ArrayList<String>();
        StringBuffer current = null;
        boolean scanning = false;
        // Truncate the string at the beginning of a comment, if any
        int len = source.indexOf(AssemblerInstruction.COMMENTCHAR);
        // No comment character: scan the whole line.
        if (len == -1) {
            len = source.length();
        }
        // First, record the label, if any, from the beginning of the line
        if (len > 0 && !(Character.isWhitespace(source.charAt(0)))) {
            // A label is present, so get it
            current = new StringBuffer();
            // The label is read by the main loop, which starts at position 0 with a token already
            // open.
            scanning = true;
        } else {
            // No label, so we'll store a null in its place
            result.add(null);
        }
        for (int pos = 0; pos < len; pos++) {
            // Convert to lower case, to allow case insensitive input.
            char ch = Character.toLowerCase(source.charAt(pos));
            // The offending character is reported already lower-cased.
            if (!goodChar(ch)) {
                throw new AssemblerException(AssemblerException.PARSE_ILLEGAL_CHARACTER,
                        String.valueOf(ch), lineNumber);
            }
            if (Character.isWhitespace(ch)) {
                // Whitespace, so terminate a token, if we're in one
                if (scanning) {
                    result.add(current.toString());
                    scanning = false;
                }
            } else {
                // Non-whitespace, so add it to a token, creating one if necessary
                if (!scanning) {
                    current = new StringBuffer();
                    scanning = true;
                }
                current.append(ch);
            }
        }
        // At the end of a line, pick up any token in progress.
        if (scanning) {
            // Flushes a token that runs to the end of the line or to the comment character.
            result.add(current.toString());
        }
        return result;
    }

    /**
     * If possible, interpret an assembly language argument as a literal numeric value.
     *
     * @param tok the string to parse as a numeric value.
     * @param lineNumber the current line number in the assembly source file (for error
     *	  messages).
     *
     * @return an int value if the argument parses as a numeric value, LITERAL_ARG
     *		if it does not.
     */
    private static int numericValue(String tok, int lineNumber) throws AssemblerException {
        // If the argument parses as a numeric value, return it.  If it does not, treat
        // it as a symbolic value and handle it later in the second pass.
        int result;
        try {
            // Integer.decode accepts decimal, 0x/0X/# hex and leading-0 octal, with an optional
            // sign; for example "-0x10" gives -16.
            result = Integer.decode(tok);
        } catch (NumberFormatException e) {
            // It didn't parse as a literal quantity, so it is probably a symbol to be
            // fixed up later.
            return AssemblerInstruction.LITERAL_ARG;
        }
        // Literals from Word.SWORDBOT up to but excluding Word.UWORDTOP are accepted, so both
        // signed and unsigned forms of a word fit.
        if (Word.SWORDBOT <= result && result < Word.UWORDTOP) {
            return result;
        }
        throw new AssemblerException(AssemblerException.PARSE_CONSTANT_OUT_OF_RANGE,
                null, lineNumber);
    }

    /**
     * Provide the label for this assembler instruction.
     *
     * @return for convenience, this instruction's assembler language label (if any).
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Provide the basic operation code for this assembler instruction.
     *
     * @return the basic operation code for this assembler instruction.
     */
    public int getOpcode() {
        return this.opcode;
    }

    /**
     * Provide the special handling requirement code for this assembler instruction.
     *
     * @return this instruction's special handling requirement code.
     */
    public int getSpecialCode() {
        return this.specialHandling;
    }
    
    /**
     * Indicate whether an assembler instruction has a literal numeric argument.
     *
     * @return true if the assembler instruction has a literal numeric argument, false if
     *     it does not. 
     */
    public boolean hasNumericArgument() {
        if (this.argLength == -1) {
            return true;
        }
        return false;
    }
    
    /**
     * Provide the numeric argument for this assembler instruction.
     *
     * @return this instruction's numeric argument.  A return value of zero may indicate
     *     a true assembler instruction argument value of zero, the absence of a
     *     numeric argument, or the presence of a non-numeric (symbolic) argument.
     */
    public int numericArgument() {
        // Read as unsigned, so a negative literal comes back as its unsigned word value.
        return this.argValue.getUnsignedValue();
    }
    
    /**
     * Indicate whether an assembler instruction has a non-numeric argument.
     *
     * @return true if the assembler instruction has a non-numeric argument, false if it
     *     does not.
     */
    public boolean hasStringArgument() {
        if (this.argLength > 0) {
            return true;
        }
        return false;
    }

    /**
     * Provide the argument for this assembler instruction as written in the source.
     *
     * @return this instruction's argument string, or null if there is no argument.
     */
    public String stringArgument() {
        return this.argString;
    }
    
    /**
     * Produce assembly language code from fields in the AssemblerInstruction.
     *
     * @return the string containing the assembly language code.
     */
    protected static String assemblyCode(Word address, int opcode, int regX, int regY,
            int regZ, Word argValue, int regCount) throws AssemblerException {
        // Start with a colon followed by the operation name.
        StringBuilder result = new StringBuilder(":").append(InstructionSet.opcodes[opcode]);
        // Append register names by index as needed.
        if (1 <= regCount) {
            result.append(AssemblerInstruction.regAbbr[regX]);
        }
        if (2 <= regCount) {
            result.append(AssemblerInstruction.regAbbr[regY]);
        }
        if (3 <= regCount) {
            result.append(AssemblerInstruction.regAbbr[regZ]);
        }
        // (Re-)generate an argument for the instruction where one applies.
        switch (opcode) {
            case InstructionSet.beq:
            case InstructionSet.bne:
            case InstructionSet.blt:
            case InstructionSet.bge:
            case InstructionSet.brs:
            case InstructionSet.ble:
            case InstructionSet.bgt:
                // Relative addresses -- convert the stored offset back into the
                // absolute destination address.
                Word adjustedArg = new Word(address);
                // Rebuilds the absolute target from the stored offset: address + 2 + signed low
                // byte, the inverse of the subtraction in fixUp.
                adjustedArg.addSignedByte(2);
                adjustedArg.addSignedByte(argValue.getLowByte());
                result.append(" 0x").append(adjustedArg);
                break;
            case InstructionSet.cal:
            case InstructionSet.nop:
            case InstructionSet.not:
            case InstructionSet.neg:
            case InstructionSet.mov:
            case InstructionSet.jmp:
            case InstructionSet.psh:
            case InstructionSet.pop:
                // No argument to write.
                break;
            case InstructionSet.hlt:
            case InstructionSet.adc:
            case InstructionSet.anc:
            case InstructionSet.orc:
            case InstructionSet.xoc:
            case InstructionSet.lch:
            case InstructionSet.sto:
            case InstructionSet.loa:
                // Zero arguments are not explicitly written.
                if (argValue.getUnsignedValue() != 0) {
                    // Only the low byte is written, matching the byte machineCode places in the
                    // instruction.
                    result.append(" 0x").append(argValue.lowByteToString());
                }
                break;
            case InstructionSet.ari:
            case InstructionSet.sft:
                result.append(" 0x").append(argValue.lowByteToString());
                break;
            case InstructionSet.sll:
            case InstructionSet.slr:
            case InstructionSet.sal:
            case InstructionSet.sar:
                if (regCount == 2) {
                    // Register plus argument.
                    result.append(" 0x").append(argValue.lowByteToString());
                }
                // If regCount is three, there is no argument to add.
                break;
            case InstructionSet.add:
            case InstructionSet.sub:
            case InstructionSet.and:
            case InstructionSet.orr:
            case InstructionSet.xor:
                if (regCount == 2) {
                    // Register plus argument.
                    result.append(" 0x").append(argValue.lowByteToString());
                }
                // If regCount is three, there is no argument to add.
                break;
            case InstructionSet.lcw:
                // Full word argument
                result.append(" 0x").append(argValue.toString());
                break;
            default:
                throw new AssemblerException(AssemblerException.PARSE_DISASSEMBLY_ERROR,
                        InstructionSet.opcodes[opcode], 0);
        }
        return result.toString();
    }

    /**
     * Produce the hexadecimal machine instruction code for the given fields.
     *
     * @param address the address of this instruction.
     * @param opcode op code for the instruction.
     * @param regX x register number for the instruction.
     * @param regY y register number for the instruction.
     * @param regZ z register number for the instruction.
     * @param argValue argument value for the instruction.
     * @param regCount number of registers present in the instruction.
     * @return a string containing hexadecimal digits representing the machine
     *     instruction code. 
     */
    protected static String machineCode(Word address, int opcode, int regX, int regY,
            int regZ, Word argValue, int regCount) throws AssemblerException {
    	// Layout: opcode in bits 12-15, x in 10-11, y in 8-9, z in 6-7, low byte added in bits
    	// 0-7. With z non-zero the argument byte overlaps z's bits, so three-register forms rely
    	// on small aux values. Example: opcode 8, x 1, y 2, arg 5 gives 0x8605.
    	int code = (opcode << 12) + (regX << 10) + (regY << 8) + (regZ << 6) +
                argValue.getLowByte();
        // address and regCount are unused in the encoding.
        return Word.hexString(code, 4);
    }	
    
    /**
     * Produce the machine code instruction for this instruction.
     *
     * @return the machine code instruction for this instruction encoded as a
     *     hexadecimal numeric string. 
     */
    protected String realCode() throws AssemblerException {
        switch (this.opcode) {
            case InstructionSet.beq:
            case InstructionSet.bne:
            case InstructionSet.blt:
            case InstructionSet.bge:
                return AssemblerInstruction.machineCode(this.address, this.opcode,
                        this.regX, this.regY, 0, this.argValue, 2);
            case InstructionSet.cal:
                return AssemblerInstruction.machineCode(this.address, this.opcode,
                        this.regX, this.regY, 0, new Word(0), 2);
            case InstructionSet.hlt:
                return AssemblerInstruction.machineCode(this.address, this.opcode, 0, 0,
                        0, this.argValue, 0);
            case InstructionSet.ari:
                return AssemblerInstruction.machineCode(this.address, this.opcode,
                        this.regX, this.regY, this.regZ, this.argValue, 3);
            case InstructionSet.sft:
                return AssemblerInstruction.machineCode(this.address, this.opcode,
                        this.regX, this.regY, 0, this.argValue, 2);
            case InstructionSet.adc:
            case InstructionSet.anc:
            case InstructionSet.orc:
            case InstructionSet.xoc:
            case InstructionSet.sto:
            case InstructionSet.loa:
                return AssemblerInstruction.machineCode(this.address, this.opcode,
                        this.regX, this.regY, 0, this.argValue, 2);
            case InstructionSet.lch:
                return AssemblerInstruction.machineCode(this.address, this.opcode,
                        this.regX, 0, 0, this.argValue, 1);
            // Synthetic instructions, expressed in terms of machine instructions
            case InstructionSet.nop:
                return AssemblerInstruction.machineCode(this.address, InstructionSet.beq, 0, 0, 0,
                        this.argValue, 0);
            // Encoded as opcode 0 with both register fields 0.
            case InstructionSet.brs:
                return AssemblerInstruction.machineCode(this.address, InstructionSet.beq, 0, 0, 0,
                        this.argValue, 2);
            case InstructionSet.ble:
                // Same as opcode 3 with the registers swapped.
                return AssemblerInstruction.machineCode(this.address, InstructionSet.bge, this.regY,
                        this.regX, 0, this.argValue, 2);
            case InstructionSet.bgt:
                // Same as opcode 2 with the registers swapped.
                return AssemblerInstruction.machineCode(this.address, InstructionSet.blt, this.regY,
                        this.regX, 0, this.argValue, 2);
            case InstructionSet.not:
                // Encoded as opcode 11 with an argument of 255, all bits of the low byte set.
                return AssemblerInstruction.machineCode(this.address, InstructionSet.xoc, this.regX,
                        this.regY, 0, new Word(255), 2);
            case InstructionSet.neg:
                return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX, 0,
                        this.regY, new Word(InstructionSet.auxSub), 3);
            case InstructionSet.mov:
                return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX, 0,
                        this.regY, new Word(InstructionSet.auxAdd), 3);
            // shift instructions
            case InstructionSet.sll:
                if (this.regCount == 3) {
                    // Three-register shift
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxSllr), 3);
                } else {
                    // Register plus numeric argument
                    int distance = this.argValue.getSignedValue();
                    if (distance < 0) {
                        // Negative distance, magnitude clamped to the maximum.
                        int auxCode = InstructionSet.auxSlri + (distance < -MAX_SHIFT_DISTANCE ?
                                MAX_SHIFT_DISTANCE : -distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    } else if (distance == 0) {
                        // Zero.  No shift.
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.ari,
                                this.regX, 0, this.regY, new Word(InstructionSet.auxAdd), 2);
                    } else {
                        // Positive distance, clamped to the maximum.
                        int auxCode = InstructionSet.auxSlli + (MAX_SHIFT_DISTANCE <
                                distance ? MAX_SHIFT_DISTANCE : distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    }
                }
            case InstructionSet.slr:
                if (this.regCount == 3) {
                    // Three-register shift
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxSlrr), 3);
                } else {
                    // Register plus numeric argument
                    int distance = this.argValue.getSignedValue();
                    if (distance < 0) {
                        // Negative distance, magnitude clamped to the maximum.
                        int auxCode = InstructionSet.auxSlli + (distance < -MAX_SHIFT_DISTANCE ?
                                MAX_SHIFT_DISTANCE : -distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    } else if (distance == 0) {
                        // Zero.  No shift.
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.ari,
                                this.regX, 0, this.regY, new Word(InstructionSet.auxAdd), 2);
                    } else {
                        // Positive distance, clamped to the maximum.
                        int auxCode = InstructionSet.auxSlri + (MAX_SHIFT_DISTANCE <
                                distance ? MAX_SHIFT_DISTANCE : distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    }
                }
            case InstructionSet.sal:
                if (this.regCount == 3) {
                    // Three-register shift
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxSalr), 3);
                } else {
                    // Register plus numeric argument
                    int distance = this.argValue.getSignedValue();
                    if (distance < 0) {
                        // Negative distance, magnitude clamped to the maximum.
                        int auxCode = InstructionSet.auxSari + (distance < -MAX_SHIFT_DISTANCE ?
                                MAX_SHIFT_DISTANCE : -distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    } else if (distance == 0) {
                        // Zero.  No shift.
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.ari,
                                this.regX, 0, this.regY, new Word(InstructionSet.auxAdd), 2);
                    } else {
                        // Positive distance, clamped to the maximum.
                        int auxCode = InstructionSet.auxSali + (MAX_SHIFT_DISTANCE <
                                distance ? MAX_SHIFT_DISTANCE : distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    }
                }
            case InstructionSet.sar:
                if (this.regCount == 3) {
                    // Three-register shift
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxSarr), 3);
                } else {
                    // Register plus numeric argument
                    int distance = this.argValue.getSignedValue();
                    if (distance < 0) {
                        // Negative distance, magnitude clamped to the maximum.
                        int auxCode = InstructionSet.auxSali + (distance < -MAX_SHIFT_DISTANCE ?
                                MAX_SHIFT_DISTANCE : -distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    } else if ( distance == 0) {
                        // Zero.  No shift.
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.ari,
                                this.regX, 0, this.regY, new Word(InstructionSet.auxAdd), 2);
                    } else {
                        // Positive distance, clamped to the maximum.
                        int auxCode = InstructionSet.auxSari + (MAX_SHIFT_DISTANCE <
                                distance ? MAX_SHIFT_DISTANCE : distance) - 1;
                        return AssemblerInstruction.machineCode(this.address, InstructionSet.sft,
                                this.regX, this.regY, 0, new Word(auxCode), 2);
                    }
                }
            // Register plus argument, or three-register forms
            case InstructionSet.add:
                if (this.regCount == 2) {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.adc, this.regX,
                            this.regY, 0, this.argValue, 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxAdd), 3);
                }
            case InstructionSet.sub:
                if (this.regCount == 2) {
                    // Register plus argument.  Recast using the negated argument.
                    Word subtrahend = new Word(0);
                    // 0 minus the argument yields its two's-complement negation, so subtracting k
                    // is encoded as adding -k.
                    subtrahend.subtract(this.argValue);
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.adc, this.regX,
                            this.regY, 0, subtrahend, 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxSub), 3);
                }
            case InstructionSet.and:
                if (this.regCount == 2) {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.anc, this.regX,
                            this.regY, 0, this.argValue, 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxAnd), 3);
                }
            case InstructionSet.orr:
                if (this.regCount == 2) {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.orc, this.regX,
                            this.regY, 0, this.argValue, 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxOrr), 3);
                }
            case InstructionSet.xor:
                if (this.regCount == 2) {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.xoc, this.regX,
                            this.regY, 0, this.argValue, 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.ari, this.regX,
                            this.regY, this.regZ, new Word(InstructionSet.auxXor), 3);
                }
            case InstructionSet.jmp:
                return AssemblerInstruction.machineCode(this.address, InstructionSet.cal, 0,
                        this.regX, 0, new Word(0), 2);
            case InstructionSet.psh:
                // specialHandling 1 marks the first instruction of the pair; the copy built by the
                // second constructor has 0 and takes the other branch.
                if (this.specialHandling == 1) {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.sto, this.regX,
                            1, 0, new Word(0), 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.adc, 1, 1, 0,
                            new Word(-2), 2);
                }
            case InstructionSet.pop:
                if (this.specialHandling == 1) {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.adc, 1, 1, 0,
                            new Word(2), 2);
                } else {
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.loa, this.regX,
                            1, 0, new Word(0), 2);
                }
            case InstructionSet.lcw:
                if (this.specialHandling != 0) {
                    // Use the low byte of the argument, as a signed byte.
                    int lowbyte = this.argValue.getLowByte();
                    // Maps an unsigned low byte at or above Word.SBYTETOP to a negative value.
                    lowbyte = Word.SBYTETOP <= lowbyte ? lowbyte - Word.UBYTETOP : lowbyte;
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.adc, this.regX,
                            0, 0, new Word(lowbyte), 2);
                } else {
                    // Second instruction of the sequence: use the high byte.
                    int highbyte = this.argValue.getHighByte();
                    // Second instruction loads the high byte with opcode 13, which fixUp requires
                    // to be an unsigned byte.
                    return AssemblerInstruction.machineCode(this.address, InstructionSet.lch, this.regX,
                            0, 0, new Word(highbyte), 1);
                }
            default:
                // Passes a null argument; machineCode dereferences it, so this fallback throws
                // rather than returning a code.
                return AssemblerInstruction.machineCode(this.address, InstructionSet.ill, 0, 0, 0, null,
                        0);
        }
    }


    /**
     * Fill in any blanks.
     * In particular, resolve a symbolic argument to a numeric value using the
     * SymbolTable, and check that the argument is in range for the op code.
     * 
     * @param symTable the symbol table for dereferencing symbols.
     * @throws AssemblerException if a symbolic reference cannot be resolved with the
     *     SymbolTable, or if a value is out of bounds.
     */
    protected void fixUp(SymbolTable symTable) throws AssemblerException {
        // Only symbolic arguments are resolved; numeric ones skip straight to the range checks.
        if (this.argLength > 0) {
            // An argument exactly denoted by a symbol and nothing else.
            this.argValue = symTable.find(this.argString);
            // Marks the argument as numeric, so a second fixUp call does not resolve or adjust it
            // again.
            this.argLength = -1;
            if (isBranch()) {
                // Branches are relative to the address following the branch
                // instruction: subtract the instruction's address and its size.
                this.argValue.subtract(this.address);
                // The offset is target - (address + 2). Example: branch at 0x0010 to 0x0008 gives
                // 0x0008 - 0x0010 - 2 = -10.
                this.argValue.subtractSignedByte(2);
            }
        } else if (this.argLength == 0){
            // No argument, so nothing to fix up.
            return;
        }
        // Verify that the argument is within the range allowed for the op code.
        int argInt = this.argValue.getUnsignedValue();
        switch (this.opcode) {
            case InstructionSet.beq:
            case InstructionSet.bne:
            case InstructionSet.blt:
            case InstructionSet.bge:
            case InstructionSet.adc:
            case InstructionSet.anc:
            case InstructionSet.orc:
            case InstructionSet.xoc:
            case InstructionSet.sto:
            case InstructionSet.loa:
            case InstructionSet.brs:
            case InstructionSet.ble:
            case InstructionSet.bgt:
                if (!this.argValue.isSingleSignedByte()) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                            InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            case InstructionSet.cal:
            case InstructionSet.nop:
            case InstructionSet.not:
            case InstructionSet.neg:
            case InstructionSet.mov:
            case InstructionSet.jmp:
            case InstructionSet.psh:
            case InstructionSet.pop:
                break;
            case InstructionSet.hlt:
            case InstructionSet.sft:
                // Must fit in the auxiliary code field.
                if (argInt < 0 || AUXCODE_HIGH < argInt) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                            InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            case InstructionSet.ari:
                // Only these aux codes are accepted, the same values realCode passes to opcode 6.
                switch (argInt) {
                    case InstructionSet.auxAdd:
                    case InstructionSet.auxSub:
                    case InstructionSet.auxAnd:
                    case InstructionSet.auxOrr:
                    case InstructionSet.auxXor:
                    case InstructionSet.auxSllr:
                    case InstructionSet.auxSlrr:
                    case InstructionSet.auxSalr:
                    case InstructionSet.auxSarr:
                        break;
                    default:
                        throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                                InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            case InstructionSet.lch:
                if (!this.argValue.isSingleUnsignedByte()) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                            InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            case InstructionSet.sll:
            case InstructionSet.slr:
            case InstructionSet.sal:
            case InstructionSet.sar:
                // Shift distance, read as signed: a negative one shifts the other way.
                if (MAX_SHIFT_DISTANCE < Math.abs(this.argValue.getSignedValue())) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                            InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            case InstructionSet.add:
            case InstructionSet.sub:
            case InstructionSet.and:
            case InstructionSet.orr:
            case InstructionSet.xor:
                if (!this.argValue.isSingleSignedByte()) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                            InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            case InstructionSet.lcw:
                // Full word value.
                if (argInt < 0 || Word.UWORDTOP <= argInt) {
                    throw new AssemblerException(AssemblerException.PARSE_ARGUMENT_OUT_OF_RANGE,
                            InstructionSet.opcodes[this.opcode], this.lineNumber);
                }
                break;
            default:
                // Not an op code that can be fixed up.
                throw new AssemblerException(AssemblerException.PARSE_FIXUP_ERROR, null,
                        this.lineNumber);
        }
    }

    /**
     * Provide the machine code for this instruction followed by its assembly language
     * form.
     *
     * @param symTable the symbol table for dereferencing symbols.
     *
     * @return the machine code instruction encoded as a hexadecimal numeric string,
     *		followed by the assembly language form of the instruction. 
     */
    public String toString(SymbolTable symTable) throws AssemblerException {
        // This operation has two separate strings to return: the machine code and the
        // instruction it represents.
        StringBuilder result = new StringBuilder(36);
        // fixUp must run before realCode so that symbolic arguments and branch offsets are already
        // numeric.
        this.fixUp(symTable);
        result.append(this.realCode());
        result.append(AssemblerInstruction.assemblyCode(this.address, this.opcode,
                this.regX, this.regY, this.regZ, this.argValue, this.regCount));
        return result.toString();
    }

    /**
     * Indicate if the current instruction is a directive (one that is not to be included
     * in the output program directly).
     *
     * @return true if the current instruction is a directive and so not to be included
     *     in the output, false if not.
     */
    public boolean isDirective() {
        switch (this.opcode) {
            case InstructionSet.dat:
            case InstructionSet.inc:
                return true;
            default:
                return false;
         }
    }
    
    /**
     * Indicate whether a parsed assembler instruction produces executable machine code.
     *
     * @return true if the current instruction is a non-directive and will be included
     *     in the output, false if not.
     */
    public boolean isExecutable() {
        // Opcodes 0-35 produce code; 36 and 37 are directives and 39 marks an empty line.
        if (this.opcode >= 0 && this.opcode < InstructionSet.dat) {
            return true;
        }
        return false;
    }

    /**
     * Indicate if this instruction is a synthetic instruction, expressed in terms of
     * other machine instructions.
     *
     * @return true if this instruction is synthetic, and false if not. 
     */
    public boolean isSynthetic() {
        // Opcodes 16 through 35 are synthetic and are encoded in realCode by way of other opcodes.
        if (InstructionSet.nop <= this.opcode &&
                this.opcode < InstructionSet.dat) {
            return true;
        }
        return false;
    }

    /**
     * Indicate if this instruction qualifies as a branch instruction.
     *
     * @return true if this instruction qualifies as a branch instruction,
     *     and false if not. 
     */
    public boolean isBranch() {
        switch(this.opcode) {
            case InstructionSet.beq:
            case InstructionSet.bne:
            case InstructionSet.blt:
            case InstructionSet.bge:
            case InstructionSet.brs:
            case InstructionSet.ble:
            case InstructionSet.bgt:
                return true;
            default:
                return false;
        }
    }

    /**
     * Indicate if this instruction is not an empty instruction.
     *
     * @return true if this instruction is not an empty instruction, and false if it is.
     */
    public boolean isNonEmpty() {
        if (this.opcode != InstructionSet.empty) {
            return true;
        }
        return false;
    }

}
