/*
 * Exercises the window as a user would, through WindowDriver. It covers loading source or object
 * files, running with typed input, stepping, stopping, backing up, reset, forced re-assembly,
 * clearing, switching views, breakpoints and memory size. Files are written into a temporary
 * folder and picked through the file chooser. Each check waits on the status line, the console
 * text or rows of the instruction table. Instruction row r shows the word at address 2r, so row 1
 * is the first instruction, at 2.
 */
package visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import runtime.CS52Machine;
import runtime.Sleeper;

class WindowTest {

	/**
	 * lcw r1 5 takes one word, so the three instructions sit at 2, 4 and 6, and the run prints 5.
	 */
	static final String[] PRINT_FIVE = {"        lcw r1 5", "        sto r1 r0", "        hlt"};

	@TempDir
	Path dir;

	WindowDriver window;

	/**
	 * Every test sets window, so each window is disposed after its test.
	 */
	@AfterEach
	void close() throws Exception {
		window.close();
	}

	File write(String name, String... lines) throws Exception {
		File file = dir.resolve(name).toFile();
		Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Opens a window and loads a program written from these lines. */
	File open(String name, String... lines) throws Exception {
		window = new WindowDriver(512);
		File file = write(name, lines);
		window.load(file);
		window.awaitStatus("CS52 is ready to run.");
		return file;
	}

	@Test
	void startsWaitingForAProgramWithItsFourButtons() throws Exception {
		// Frames already open before main are remembered, so the search finds only the new window.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		// With no arguments main selects the visual mode, which builds and shows the window.
		CS52Machine.main(new String[] {});
		window = new WindowDriver(WindowDriver.await(() -> "the window", () -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof MainPanel && !before.contains(frame) && frame.isShowing()) {
					return (MainPanel) frame;
				}
			}
			return null;
		}));
		window.awaitStatus("CS52 is waiting for a program.");
		for (String command : new String[] {"Back", "Stop", "Step", "Run"}) {
			assertNotNull(WindowDriver.button(window.panel.console, command).getIcon(), command);
		}
	}

	@Test
	void speedControlSetsTheDelayBetweenSteps() throws Exception {
		window = new WindowDriver(512);
		Sleeper sleeper = window.panel.control.getSleeper();
		// position / 10 stores the time for position 0 at index 0 and the time for position 10 at
		// index 1.
		long[] elapsed = new long[2];
		for (int position : new int[] {0, 10}) {
			WindowDriver.onEventThread(() -> {
				window.panel.console.speedControl.setValue(position);
				return null;
			});
			long start = System.nanoTime();
			// Times a single sleep right after the slider moves to the new position.
			sleeper.sleep();
			elapsed[position / 10] = (System.nanoTime() - start) / 1000000;
		}
		assertTrue(elapsed[0] >= 1100, "slowest delay " + elapsed[0]);
		assertTrue(elapsed[1] < 500, "fastest delay " + elapsed[1]);
	}

	@Test
	void loadAssemblesSourceOrLoadsObjectAsItIs() throws Exception {
		open("prog.a52", PRINT_FIVE);
		assertEquals("prog", window.programName());
		// The source is assembled on load and its object written beside it; the program name drops
		// the extension.
		window.awaitRow(1, "0002 : 8405  lcw r1 0x0005");
		assertTrue(dir.resolve("prog.m52").toFile().exists());

		// An object file is loaded as it is, without assembling.
		window.load(write("other.m52", "0002", "5003:hlt 0x03"));
		window.awaitRow(1, "0002 : 5003  hlt 0x03");
		window.awaitStatus("CS52 is ready to run.");
		assertEquals("other", window.programName());
	}

	@Test
	void runTakesTypedValuesAndEndsWithTheHaltLine() throws Exception {
		open("echo.a52", "        loa r1 r0", "        sto r1 r0", "        hlt");
		window.click("Run");
		// Only digits and a leading minus get in.
		window.type("-4x-2\n");
		window.awaitStatus("CS52 halted normally after 3 steps.");
		// The x and the second minus are refused, leaving -42.
		assertEquals("CS52 wants a value > -42\nCS52 says > -42\n", window.consoleText());

		window.click("Run");
		window.type("\n");
		// An empty line is not a number, so the run aborts after 0 steps.
		window.awaitStatus("Input is not a number or out of range. CS52 aborted after 0 steps.");
	}

	@Test
	void stepStopAndBack() throws Exception {
		open("spin.a52", "        lcw r1 5", "        sto r1 r0", "spin    brs spin");
		window.click("Step");
		// One step runs the one-word lcw, which leaves the IC at 4.
		window.awaitStatus("CS52 is paused.");
		assertEquals(4, window.ic());

		window.click("Step");
		WindowDriver.await(() -> "the output", () -> window.consoleText().equals("CS52 says > 5\n"));
		window.click("Back");
		// Back removes the printed 5 and returns the IC to the store at 4.
		WindowDriver.await(() -> "the step undone", () -> window.consoleText().isEmpty() && window.ic() == 4);

		// brs spin branches to itself, so the run keeps going until Stop.
		window.click("Run");
		window.awaitStatus("CS52 is running.");
		window.click("Stop");
		window.awaitStatus("CS52 is paused.");
	}

	@Test
	void resetReturnsToTheLoadedProgramAndAssemblesANewerSource() throws Exception {
		File source = open("prog.a52", PRINT_FIVE);
		window.click("Run");
		window.awaitStatus("CS52 halted normally after 3 steps.");
		window.click("Reset");
		window.awaitStatus("CS52 is ready to run.");
		// Reset puts the IC back at the start and empties the console.
		assertEquals(2, window.ic());
		assertEquals("", window.consoleText());

		window.click("Run");
		window.awaitStatus("CS52 halted normally after 3 steps.");
		window.menu("Reset");
		window.awaitStatus("CS52 is ready to run.");

		write("prog.a52", "        lcw r1 6", "        sto r1 r0", "        hlt");
		// After the source is marked five seconds newer than its object, Reset assembles it again.
		source.setLastModified(System.currentTimeMillis() + 5000);
		window.click("Reset");
		window.awaitRow(1, "lcw r1 0x0006");
		window.awaitStatus("CS52 is ready to run.");
	}

	@Test
	void forceReassemblyAssemblesACurrentObject() throws Exception {
		File source = open("prog.a52", PRINT_FIVE);
		Path object = dir.resolve("prog.m52");
		String assembled = new String(Files.readAllBytes(object), StandardCharsets.UTF_8);
		write("prog.m52", "0002", "5003:hlt 0x03");
		// The altered object is made newer than the source; the menu item must assemble anyway and
		// restore the first text.
		object.toFile().setLastModified(source.lastModified() + 5000);
		window.menu("Force Re-assembly");
		WindowDriver.await(() -> "the object assembled again", () -> assembled.equals(
				new String(Files.readAllBytes(object), StandardCharsets.UTF_8)));
		window.awaitStatus("CS52 is ready to run.");
	}

	@Test
	void forceReassemblyReportsAProgramTooLargeForMemory() throws Exception {
		window = new WindowDriver(512);
		window.menu("Tiny: 64 bytes");
		window.awaitStatus("CS52 is waiting for a program.");
		String[] lines = new String[40];
		Arrays.fill(lines, "        hlt");
		window.load(write("big.a52", lines));
		// 40 one-word halts need 80 bytes, more than the 64 chosen.
		window.awaitStatus("Program too large.");

		File object = dir.resolve("big.m52").toFile();
		assertTrue(object.delete());
		window.menu("Force Re-assembly");
		// The object was deleted, so its reappearance shows the source was assembled again even
		// though the last load failed.
		WindowDriver.await(() -> "the object assembled again", object::exists);
		window.awaitStatus("Program too large.");
	}

	@Test
	void clearEmptiesMemoryAndProgramName() throws Exception {
		open("prog.a52", PRINT_FIVE);
		window.menu("Clear");
		window.awaitStatus("CS52 is waiting for a program.");
		// Clear leaves memory zeroed, shown as 0000 on the first instruction's row.
		window.awaitRow(1, "0002 : 0000");
		assertEquals("", window.programName());
	}

	@Test
	void viewMenuSwitchesBetweenDisassemblyAndSource() throws Exception {
		open("prog.a52", PRINT_FIVE);
		window.menu("Machine View");
		// Machine View disassembles 8405 as the adc it encodes, where Assembly View shows the lcw
		// from the source.
		window.awaitRow(1, "0002 : 8405  adc r1 r0 0x05");
		window.menu("Assembly View");
		window.awaitRow(1, "0002 : 8405  lcw r1 0x0005");
	}

	@Test
	void doubleClickTogglesABreakpointThatRunPausesAt() throws Exception {
		open("three.a52", "        lcw r1 1", "        lcw r2 2", "        lcw r3 3", "        hlt");
		// Row 3 is address 6, the third lcw; a double click marks it with B in place of the colon.
		window.doubleClickRow(3);
		window.awaitRow(3, "0006 B 8c03");
		window.click("Run");
		window.awaitStatus("CS52 is paused.");
		// Run stops before the flagged word, with the IC on it.
		assertEquals(6, window.ic());

		window.doubleClickRow(3);
		window.awaitRow(3, "0006 : 8c03");
		window.click("Reset");
		window.awaitStatus("CS52 is ready to run.");
		window.click("Run");
		// With the breakpoint gone, the run halts after all four instructions.
		window.awaitStatus("CS52 halted normally after 4 steps.");
	}

	@Test
	void memoryMenuResizesBothViewsAndTheInstructionViewFollowsTheIc() throws Exception {
		window = new WindowDriver(512);
		JTable data = window.panel.dataWindow.table;
		JTable instructions = window.panel.instructionWindow.table;
		for (String size : new String[] {"Tiny: 64 bytes", "Enormous: 4K"}) {
			window.menu(size);
			// Each row holds one two-byte word: 64 / 2 = 32 and 4096 / 2 = 2048.
			int rows = size.startsWith("Tiny") ? 32 : 2048;
			WindowDriver.await(() -> "both views to hold " + rows + " rows", () -> WindowDriver.onEventThread(
					() -> data.getHeight() == rows * data.getRowHeight()
							&& instructions.getHeight() == rows * instructions.getRowHeight()));
		}

		window.load(write("far.a52", "; code placed high in memory", "        dat 0x300",
				"start   lcw r1 7", "        sto r1 r0", "        hlt"));
		window.awaitStatus("CS52 is ready to run.");
		// The data block before the code moves the start to 2 + 0x300 = 0x302.
		assertEquals(0x302, window.ic());
		// The IC is on row 0x181, past the 256 rows of the first size.
		WindowDriver.await(() -> "the IC row on screen", () -> WindowDriver.onEventThread(
				() -> instructions.getVisibleRect().contains(instructions.getCellRect(0x181, 0, true))));
	}
}
