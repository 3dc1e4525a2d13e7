/*
 * Checks the assembler by feeding it source lines and comparing the object lines it prints, or the
 * message of the AssemblerException it throws. The object output starts with the address of the
 * first instruction, then has one 'code:disassembly' line per word, so a source line that expands
 * shows as several lines. error() asserts the throw and returns its message. The include case
 * assembles real files in a temporary folder through AssemblyManager.
 */
package assembler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import runtime.AssemblyManager;

class AssemblerTest {

	/**
	 * JUnit supplies a fresh empty folder for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	/** The object lines for a source, assembled as the -a and -p modes do. */
	static String[] assemble(String... source) throws AssemblerException {
		ByteArrayOutputStream object = new ByteArrayOutputStream();
		Assembler.assemble(new FilteringScanner(new Scanner(String.join("\n", source)), false),
				new PrintStream(object));
		// Splitting on newlines gives the start address first and then the word lines;
		// String.split drops a trailing empty element.
		return new String(object.toByteArray(), StandardCharsets.UTF_8).split("\n");
	}

	static String error(String... source) {
		return assertThrows(AssemblerException.class, () -> assemble(source)).getMessage();
	}

	@Test
	void lcwTakesOneInstructionWhenTheConstantFitsAByte() throws Exception {
		// -1 fits a signed byte, so it takes one word and reads back as 0xffff.
		assertArrayEquals(new String[] {"0002", "8405:lcw r1 0x0005", "8cff:lcw r3 0xffff"},
				assemble("        lcw r1 5", "        lcw r3 -1"));
		// 0x12ff needs two words like 0x1234, because its low byte 0xff alone would read as -1. A
		// label also takes two words even when it is small: the pairs sit at 2/4, 6/8 and 0xa/0xc,
		// so here is at 0xe.
		assertArrayEquals(new String[] {"0002", "8834:lcw r2 0x1234", "d812:lcw r2 0x1234",
				"84ff:lcw r1 0x12ff", "d412:lcw r1 0x12ff", "840e:lcw r1 0x000e",
				"d400:lcw r1 0x000e", "5000:hlt"},
				assemble("        lcw r2 0x1234", "        lcw r1 0x12ff", "        lcw r1 here",
						"here    hlt"));
	}

	@Test
	void pushAndPopExpandAroundTheStackPointer() throws Exception {
		assertArrayEquals(new String[] {"0002", "e900:psh r2", "85fe:psh r2", "8502:pop r3",
				"fd00:pop r3"},
				assemble("        psh r2", "        pop r3"));
	}

	@Test
	void branchOffsetsCountFromTheNextInstruction() throws Exception {
		// Offsets are in bytes, counted from the address after the branch: bne at 4 back to 2
		// gives 2 − 6 = −4, low byte fc, and brs at 8 to itself gives 8 − 10 = −2, fe.
		assertArrayEquals(new String[] {"0002", "0604:beq r1 r2 0x0008", "16fc:bne r1 r2 0x0002",
				"5000:hlt", "00fe:brs 0x0008"},
				assemble("back    beq r1 r2 fwd", "        bne r1 r2 back", "        hlt",
						"fwd     brs fwd"));
	}

	@Test
	void rangeAndCountErrors() {
		assertEquals("Assembly error : Argument out of range for adc at line 1.",
				error("        adc r1 r1 200"));
		// far lands at 4 + 200 = 204, which is 200 past the next instruction and outside a signed
		// byte.
		assertEquals("Assembly error : Argument out of range for beq at line 1.",
				error("        beq r1 r2 far", "        dat 200", "far     dat 2"));
		assertEquals("Assembly error : Argument out of range for sll at line 1.",
				error("        sll r1 r2 17"));
		assertEquals("Assembly error : Constant out of range at line 2.",
				error("        hlt", "        lcw r1 70000"));
		assertEquals("Assembly error : Incorrect number of registers for loa at line 1.",
				error("        loa r1"));
		assertEquals("Assembly error : Argument needed for add at line 1.",
				error("        add r1 r2"));
		assertEquals("Assembly error : Extra arguments for hlt at line 1.",
				error("        hlt 1 2"));
	}

	@Test
	void labelsAreDefinedOnce() {
		assertEquals("Assembly error : Duplicate label: twice.",
				error("twice   hlt", "twice   hlt"));
	}

	@Test
	void dataComesOnlyBeforeOrAfterTheCode() throws Exception {
		assertEquals("Assembly error : Data in executable block at line 3.",
				error("        hlt", "x       dat 2", "        hlt"));
		// Data before the code moves the start to 2 + 0x300 = 0x302.
		assertEquals("0302", assemble("        dat 0x300", "        hlt")[0]);
		assertEquals("Assembly error : No executable code in source file.",
				error("x       dat 2"));
	}

	@Test
	void includesNestAtMostThreeDeep() throws Exception {
		// self.a52 includes itself, so each pass nests one level deeper until the depth limit
		// stops it.
		Files.write(dir.resolve("self.a52"), "        inc self\n".getBytes(StandardCharsets.UTF_8));
		File main = dir.resolve("main.a52").toFile();
		Files.write(main.toPath(), "        hlt\n        inc self\n".getBytes(StandardCharsets.UTF_8));
		AssemblerException e = assertThrows(AssemblerException.class,
				() -> Assembler.assemble(new AssemblyManager(main)));
		assertEquals("Assembly error : Library depth exceeded.", e.getMessage());
	}
}
