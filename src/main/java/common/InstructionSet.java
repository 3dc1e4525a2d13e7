package common;

/**
 * Common definitions used to represent Retro52v2 instructions.
 *
 */

public final class InstructionSet {
	
	/**
	 * Each name's index is its opcode, so this order must match the constants below. The entry at
	 * index 38 is for ill.
	 */
	public static String[] opcodes = {
		"beq", "bne", "blt", "bge",
		"cal", "hlt", "ari", "sft",
		"adc", "anc", "orc", "xoc",
		"xxx", "lch", "sto", "loa",
		"nop", "brs", "ble", "bgt",
		"not", "neg", "mov", "sll",
		"slr", "sal", "sar", "add",
		"sub", "and", "orr", "xor",
		"jmp", "psh", "pop", "lcw",
		"dat", "inc", "illegal"
	};
	
// Opcodes of actual non-synthetic instructions:
	public static final int beq = 0;	// Offset: Branch if Equal
	public static final int bne = 1;	// Offset: Branch if Not Equal
	public static final int blt = 2;	// Offset: Branch if Less Than
	public static final int bge = 3;	// Offset: Branch if Greater than or Equal
	public static final int cal = 4;	// Call Low, High
	public static final int hlt = 5;	// Halt
	public static final int ari = 6;	// Arithmetic
	public static final int sft = 7;	// Shift
	public static final int adc = 8;	// Add Constant
	public static final int anc = 9;	// And Constant
	public static final int orc = 10;	// Or Constant
	public static final int xoc = 11;	// eXclusive or Constant
	public static final int xxx = 12;	// (nothing yet)
	public static final int lch = 13;	// Load Constant High
	public static final int sto = 14;	// Store
	public static final int loa = 15;	// Load

// Opcodes of synthetic instructions:
	public static final int nop = 16;	// No Operation
	public static final int brs = 17;	// Branch Subroutine
	public static final int ble = 18;	// Branch if Less or Equal
	public static final int bgt = 19;	// Branch if Greater Than
	public static final int not = 20;	// NOT
	public static final int neg = 21;	// NEGate
	public static final int mov = 22;	// MOVe
	public static final int sll = 23;	// Shift Left Logical
	public static final int slr = 24;	// Shift Right Logical
	public static final int sal = 25;	// Shift Arithmetic Left
	public static final int sar = 26;	// Shift Arithmetic Right
	public static final int add = 27;	// *signedly* ADD
	public static final int sub = 28;	// *signedly* SUBtract
	public static final int and = 29;	// bitwise AND
	public static final int orr = 30;	// bitwise OR
	public static final int xor = 31;	// bitwise eXclusive-or
	public static final int jmp = 32;	// JuMP to address in register
	public static final int psh = 33;	// PuSH data onto stack
	public static final int pop = 34;	// POP data from stack
	public static final int lcw = 35;	// Load 16-bit Constant Word

// Pseudo-instructions:
	public static final int dat = 36;	// Introduce Data
	public static final int inc = 37;	// INClude
	public static final int ill = 38;	// Illegal instruction
	public static final int empty = 39;	// Empty instruction
	
// Aux codes for ARI operations
	public static final int auxAdd = 0;
	public static final int auxSub = 1;
	// No Comparisons
	public static final int auxAnd = 4;
	public static final int auxOrr = 5;
	public static final int auxXor = 6;
// Aux codes for SFT operations
// (often addressed by hex constants but I've included a subset here)
	public static final int auxSlli = 0x00;
	public static final int auxSllr = 0x08;
	public static final int auxSlri = 0x10;
	public static final int auxSlrr = 0x09;
	public static final int auxSali = 0x20;
	public static final int auxSalr = 0x0a;
	public static final int auxSari = 0x30;
	public static final int auxSarr = 0x0b;

	public static String getName(int opcode) {
		if (opcode >= 0 && opcode < opcodes.length) {
			return opcodes[opcode];
		}
		return opcodes[ill];
	}
	
	public static int getCode(String name) {
		int i;
		for (i = 0; i < opcodes.length; i++) {
			if (opcodes[i].compareTo(name) == 0) break;
		}
		// The unused "xxx" slot and unknown names are both illegal
		if (i == xxx || i == opcodes.length) {
			return ill;
		}
		return i;
	}
	
	/**
	 * @param opcode
	 * @return true for inc and dat directives
	 */
	public static boolean isDirective(int opcode) {
		// Covers dat and inc.
		if (dat <= opcode && opcode < ill) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param opcode
	 * @return true for executable instructions, including synthetic ones but not including empty or directives
	 */
	public static boolean isExecutable(int opcode) {
		if (opcode >= 0 && opcode < dat) {
			return true;
		}
		return false;
	}
	
	/**
	 * @param opcode
	 * @return true for synthetic instructions (nop through lcw), excluding inc and dat
	 */
	public static boolean isSynthetic(int opcode) {
		if (nop <= opcode && opcode < dat) {
			return true;
		}
		return false;
	}
	
	public static boolean isBranch(int opcode) {
		switch (opcode) {
		case beq:
		case bne:
		case blt:
		case bge:
		case brs:
		case ble:
		case bgt:
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Returns a space-prefixed abbreviation identifying the register requested
	 * @param reg register nominal value
	 * @return " r0", " r1", " r2", " r3", or " ??" if out of range
	 */
	private static String regAbbrev(int reg) {
		return (reg >= 0 && reg < 4) ? " r" + reg : " ??";
	}
	
	/**
	 * Returns two hexadecimal digits, preceded by "0x", representing the value requested
	 */
	private static String twoHexDigits(int n) {
		return "0x" + Word.hexString(n,2);
	}
	
	/**
	 * Returns four hexadecimal digits, preceded by "0x", representing the value requested
	 */
	private static String fourHexDigits(int n) {
		return "0x" + Word.hexString(n,4);
	}
	
	/**
	 * Returns two hexadecimal digits, preceded by "0x", representing the value requested
	 */
	private static String twoHexDigits(Word w) {
		return "0x" + Word.hexString(w.getUnsignedValue(),2);
	}
	
	/**
	 * Returns four hexadecimal digits, preceded by "0x", representing the value requested
	 */
	private static String fourHexDigits(Word w) {
		return "0x" + Word.hexString(w.getUnsignedValue(),4);
	}

	/**
	 * Returns a best-guess de-compilation of the requested instruction
	 * @param address - address from which the instruction comes
	 * @param instructionWord - the Retro52V2 instruction as a Word
	 * @return String representation, using the following:
	 * synthetic instruction names, in a 3-character field
	 * labels for jumps and branches correspond to absolute machine addresses.
	 * status code values as "0xHH", 2 hexadecimal digits
	 * immediate bytes, as "0xHH", 2 hexadecimal digits
	 * memory word addresses as "0xHHHH", 4 hexadecimal digits
	 */
	public static String disassemble(Word address, Word instructionWord) {
		int instr = instructionWord.getUnsignedValue();
		// The top 4 bits are the opcode, so only indices 0 to 15 can appear here; synthetic names
		// come only from the replacements below.
		int opcode = instr >> 12;
		int regX = (instr >> 10) & 0x3;
		int regY = (instr >> 8) & 0x3;
		int regZ = (instr >> 6) & 0x3;
		int arg = instr & 0xff;
		int auxcode = arg & 0x3f;
		StringBuffer result = new StringBuffer(opcodes[opcode]);
		switch(opcode) {
		case InstructionSet.beq:
			// An all-zero word shows as nop, and beq r0 r0 shows as brs, since both registers are
			// always equal.
			if (instr == 0) {
				result.replace(0,3,opcodes[InstructionSet.nop]);
			} else if (regX == 0 && regY == 0) {
				result.replace(0,3,opcodes[InstructionSet.brs]);
				Word offset = new Word(address);
				// The branch target is counted from the next instruction. For example, at address
				// 0x0100 with arg 0xfe, the target is 0x0102 - 2 = 0x0100.
				offset.addSignedByte(2);
				offset.addSignedByte(arg);
				result.append(" " + fourHexDigits(offset));
			} else {
				Word offset = new Word(address);
				offset.addSignedByte(2);
				offset.addSignedByte(arg);
				result.append(regAbbrev(regX) + regAbbrev(regY));
				result.append(" " + fourHexDigits(offset));
			}
			break;
		case InstructionSet.bne:
		case InstructionSet.blt:
		case InstructionSet.bge:
			{
			Word offset = new Word(address);
			offset.addSignedByte(2);
			offset.addSignedByte(arg);
			result.append(regAbbrev(regX) + regAbbrev(regY));
			result.append(" " + fourHexDigits(offset));
			}
			break;
		case InstructionSet.anc:
		case InstructionSet.orc:
		case InstructionSet.xoc:
		case InstructionSet.adc:
		case InstructionSet.loa:
		case InstructionSet.sto:
			result.append(regAbbrev(regX) + regAbbrev(regY));
			result.append(" " + twoHexDigits(arg));
			break;
		case InstructionSet.lch:
			result.append(regAbbrev(regX));
			result.append(" " + twoHexDigits(arg));
			break;
		case InstructionSet.cal:
			result.append(regAbbrev(regX) + regAbbrev(regY));
			// Any nonzero low byte in a call is shown as unknown.
			if (arg != 0) result.append(" ????");
			break;
		case InstructionSet.hlt:
			if (regZ == 0) {
				result.append(" " + twoHexDigits(auxcode));
			} else {
				result.append(" ?? " + twoHexDigits(auxcode));
			}
			break;
		case InstructionSet.ari:
			result.append(regAbbrev(regX) + regAbbrev(regY) + regAbbrev(regZ));
			switch(auxcode) {
			case 0:
			case 1:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
				result.append(" " + twoHexDigits(auxcode));
				break;
			default:
				result.append(" ??");
			}
			break;
		case InstructionSet.sft:
			if (regZ != 0) result.append(" ??");
			result.append(regAbbrev(regX) + regAbbrev(regY));
			result.append(" " + twoHexDigits(auxcode));
			break;
		}
		return result.toString();
	}

}
