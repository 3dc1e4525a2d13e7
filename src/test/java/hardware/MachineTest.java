/*
 * Runs small programs on a Machine over a 512-byte Memory and checks registers, memory words, the
 * IC, the state and the error code afterwards. assemble() turns source into object text, and
 * load() builds a fresh Memory and Machine around it; one Registers object serves every load in a
 * test. run() steps without breakpoints until a state other than running comes back. The asserted
 * addresses follow from the layout: code starts at 2, a constant that fits a signed byte takes one
 * word, and any other constant or a label takes two.
 */
package hardware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import assembler.Assembler;
import assembler.FilteringScanner;

import common.Word;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

import org.junit.jupiter.api.Test;

import visual.TextConsoleIO;

/**
 * Programs go through the assembler and the loader, as in the pipe mode, and run on a machine
 * whose console is the window's text console.
 */
class MachineTest {

   TextConsoleIO console = new TextConsoleIO(4, 20);
   Registers registers = new Registers();
   Memory memory;
   Machine machine;

   void load(String objectText) throws Exception {
      // Memory gets the console, so loads and stores at address 0 become reads and prints of
      // values on it.
      memory = new Memory(512, console);
      machine = new Machine(memory, registers);
      assertEquals(MachineStatus.STATE_READY, machine.load(new Scanner(objectText)));
   }

   void assemble(String... source) throws Exception {
      ByteArrayOutputStream object = new ByteArrayOutputStream();
      Assembler.assemble(new FilteringScanner(new Scanner(String.join("\n", source)), false),
            new PrintStream(object));
      load(object.toString("UTF-8"));
   }

   /**
    * Returns the first state that is not STATE_RUNNING, such as halted, paused or an error.
    */
   int run() {
      int state;
      while ((state = machine.step(false)) == MachineStatus.STATE_RUNNING) {
      }
      return state;
   }

   int reg(int j) {
      return registers.getReg(j).getUnsignedValue();
   }

   int word(int address) throws MachineException {
      return memory.getWord(new Word(address)).getUnsignedValue();
   }

   @Test
   void threeRegisterLogicOperations() throws Exception {
      assemble("        lcw r1 0x1234",
               "        lcw r2 0x00ff",
               "        and r3 r1 r2",
               "        sto r3 r0 anded",
               "        orr r3 r1 r2",
               "        sto r3 r0 ored",
               "        xor r3 r1 r2",
               "        sto r3 r0 xored",
               "        hlt",
               "anded   dat 2",
               "ored    dat 2",
               "xored   dat 2");
      assertEquals(MachineStatus.STATE_HALTED, run());
      // The code takes 11 words from 2, since both lcw need two words (0xff alone would be -1), so
      // the data words sit at 0x18, 0x1a and 0x1c. 0x1234 & 0xff = 0x34, the or gives 0x12ff and
      // the xor gives 0x12cb.
      assertEquals(0x0034, word(0x18));
      assertEquals(0x12ff, word(0x1a));
      assertEquals(0x12cb, word(0x1c));
   }

   @Test
   void branchesCompareSigned() throws Exception {
      // If a branch falls through onto a wrong path, the program halts with code 1, 2 or 3, so a
      // final code of 0 shows that every branch went the right way.
      assemble("        lcw r1 -1",
               "        lcw r2 1",
               "        blt r1 r2 less",
               "        hlt 1",
               "less    bge r2 r1 geq",
               "        hlt 2",
               "geq     blt r2 r1 wrong",
               "        beq r1 r2 wrong",
               "        bne r1 r2 done",
               "wrong   hlt 3",
               "done    hlt");
      assertEquals(MachineStatus.STATE_HALTED, run());
      assertEquals(0, machine.getErrorCode());
   }

   @Test
   void shiftsByImmediateAndByRegister() throws Exception {
      assemble("        lcw r1 0x8001",
               "        lcw r3 4",
               "        sar r2 r1 r3",
               "        slr r3 r1 16",
               "        sal r1 r1 1",
               "        hlt");
      run();
      // 0x8001 shifted left by 1 loses its top bit and becomes 0x0002. 0x8001 >> 4 with sign fill
      // gives 0xf800. slr by 16 clears r3, which is overwritten only after sar has read it.
      assertEquals(0x0002, reg(1));
      assertEquals(0xf800, reg(2));
      assertEquals(0, reg(3));
   }

   @Test
   void constantsSignExtendTheirByteAndLchKeepsTheLowByte() throws Exception {
      assemble("        adc r1 r0 -1",
               "        anc r2 r1 -128",
               "        orc r3 r0 -128",
               "        xoc r3 r3 127",
               "        lch r1 0x12",
               "        hlt");
      run();
      // adc gives 0xffff. anc with 0xff80 keeps 0xff80. orc gives 0xff80, and xoc with 0x007f
      // turns it into 0xffff. lch replaces the high byte of 0xffff with 0x12.
      assertEquals(0x12ff, reg(1));
      assertEquals(0xff80, reg(2));
      assertEquals(0xffff, reg(3));
   }

   @Test
   void loadsAndStoresWithOffsetsIncludingOddAddresses() throws Exception {
      // base is 0x12, after eight code words at 2 to 0x10.
      assemble("        lcw r1 0x1234",
               "        lcw r2 base",
               "        sto r1 r2 2",
               "        loa r3 r2 3",
               "        sto r1 r2 5",
               "        hlt",
               "base    dat 8");
      run();
      // Words are stored low byte first. The store at 0x14 puts 34 at 0x14 and 12 at 0x15. The
      // load at 0x15 reads 12 with the 00 at 0x16 above it, giving 0x0012. The store at 0x17 puts
      // 34 at 0x17 and 12 at 0x18, so the words at 0x16 and 0x18 read 0x3400 and 0x0012.
      assertEquals(0x1234, word(0x14));
      assertEquals(0x0012, reg(3));
      assertEquals(0x3400, word(0x16));
      assertEquals(0x0012, word(0x18));
   }

   @Test
   void callJumpsAndLinksAndHaltKeepsItsCode() throws Exception {
      assemble("        lcw r2 sub",
               "        cal r3 r2",
               "        hlt 5",
               "sub     lcw r1 9",
               "        jmp r3");
      // lcw r2 sub takes two words, so cal sits at 6 and links r3 to 8. sub jumps back there to
      // hlt 5, and the IC stays on that halt.
      assertEquals(MachineStatus.STATE_HALTED, run());
      assertEquals(5, machine.getErrorCode());
      assertEquals(9, reg(1));
      assertEquals(8, reg(3));
      assertEquals(8, machine.getIC().getUnsignedValue());
   }

   @Test
   void errorStates() throws Exception {
      // Jumping to 3 fails because instructions must sit at even addresses.
      assemble("        lcw r1 3", "        jmp r1");
      assertEquals(MachineStatus.STATE_RECOVERABLE_ERROR, run());
      assertEquals(MachineStatus.INSTRUCTION_ERROR_ODD_IC, machine.getErrorCode());

      // 0x7000 lies beyond the 512 bytes of memory.
      assemble("        lcw r1 0x7000", "        loa r2 r1");
      assertEquals(MachineStatus.STATE_RECOVERABLE_ERROR, run());
      assertEquals(MachineStatus.MEMORY_ERROR_BAD_ADDRESS, machine.getErrorCode());

      // Object lines with no disassembly part load too.
      load("0002\nc000\n");
      assertEquals(MachineStatus.STATE_RECOVERABLE_ERROR, run());
      assertEquals(MachineStatus.INSTRUCTION_ERROR_UNIMPLEMENTED, machine.getErrorCode());
      // The failed instruction is not passed, so it can be retried.
      assertEquals(2, machine.getIC().getUnsignedValue());

      load("0002\n6003\n");
      assertEquals(MachineStatus.STATE_RECOVERABLE_ERROR, run());
      assertEquals(MachineStatus.INSTRUCTION_ERROR_BAD_FORMAT, machine.getErrorCode());
   }

   @Test
   void backstepUndoesRegisterMemoryAndConsoleChanges() throws Exception {
      // The first store prints 7 on the console and the second writes it to address 0x40.
      assemble("        lcw r1 7",
               "        sto r1 r0",
               "        sto r1 r0 0x40",
               "        hlt");
      for (int i = 0; i < 3; i++) {
         assertEquals(MachineStatus.STATE_RUNNING, machine.step(false));
      }
      assertEquals(7, word(0x40));
      assertTrue(console.getPosition() > 0);

      // Each backstep undoes one step, the latest first, and leaves the machine paused.
      assertEquals(MachineStatus.STATE_PAUSED, machine.backstep());
      assertEquals(0, word(0x40));
      assertEquals(6, machine.getIC().getUnsignedValue());

      machine.backstep();
      assertEquals(0, console.getPosition());
      assertEquals(7, reg(1));

      machine.backstep();
      assertEquals(0, reg(1));
      assertEquals(2, machine.getIC().getUnsignedValue());
      assertEquals(0, machine.getStepCount());
   }

   @Test
   void stepPausesAtBreakpointOnlyWhenAsked() throws Exception {
      assemble("        lcw r1 1", "        lcw r2 2", "        hlt");
      // Address 4 holds the second instruction, since lcw r1 1 takes one word at 2.
      memory.toggleBreakpoint(new Word(4));
      assertEquals(MachineStatus.STATE_RUNNING, machine.step(true));
      // When breakpoints are honoured, the step stops before executing the flagged word.
      assertEquals(MachineStatus.STATE_PAUSED, machine.step(true));
      assertEquals(4, machine.getIC().getUnsignedValue());
      assertEquals(0, reg(2));
      // Passing false ignores the breakpoint, so the same instruction now runs.
      assertEquals(MachineStatus.STATE_RUNNING, machine.step(false));
      assertEquals(2, reg(2));
   }

   @Test
   void resetRestoresTheLoadedMemory() throws Exception {
      // The program overwrites its own first instruction with hlt 5.
      assemble("        lcw r1 0x5005", "        sto r1 r0 2", "        hlt");
      // 0x5005 needs two words, so before the run address 2 holds the first of them, 0x8405.
      assertEquals(0x8405, word(2));
      run();
      assertEquals(0x5005, word(2));

      // Reset restores the loaded memory image, the IC and the registers, so the rerun reaches the
      // final hlt with code 0.
      machine.reset();
      assertEquals(0x8405, word(2));
      assertEquals(2, machine.getIC().getUnsignedValue());
      assertEquals(0, reg(1));
      assertEquals(MachineStatus.STATE_HALTED, run());
      assertEquals(0, machine.getErrorCode());
   }
}
