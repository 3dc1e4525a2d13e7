package runtime;

import assembler.Assembler;
import assembler.AssemblerException;
import assembler.FilteringScanner;

import hardware.Machine;
import hardware.MachineException;
import hardware.MachineStatus;
import hardware.Memory;
import hardware.Registers;
import hardware.TerminalIO;
import hardware.TerminalIONoInput;
import hardware.TerminalIOScript;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Scanner;

/**
 *
 *  The top-level class with a main() method that allows the rest of
 *  the program to be run (assembling, simulating, both through a pipe,
 *  or visually).
 */

public class CS52Machine {


  /**
   *  Assembles a named program or a program from standard input and writes
   *  the machine code to the object file, the given stream or standard output.
   *
   *  @param inFile     The name of the program source file, 
   *                      or null for standard input.
   *  @param outPipe    The output stream to write the object to, 
   *                    or null for standard output or the object file.
   *  @param removeOC   The filter state passed to the FilteringScanner.
   */
  protected static void doAssembly(String inFile, 
                         PrintStream outPipe, 
                         boolean removeOC) {
    // Any assembler error or missing file ends the program with status 1.
    try {
      // Source from standard input goes to outPipe, or to standard output when there is none.
      if (inFile == null) {
        Assembler.assemble(new FilteringScanner(System.in, removeOC), 
                           outPipe == null? new PrintStream(System.out)
                                          : outPipe);
      } else if (outPipe == null) {
        // Names come from AssemblyManager, so "prog", "prog.a52" and "prog.m52" all assemble
        // prog.a52 into prog.m52.
        AssemblyManager am = new AssemblyManager(new File(inFile));
        Assembler.assemble(new FilteringScanner(am.getSourceFile(), removeOC), 
                           new PrintStream(am.getObjectFile()));
      } else {
        Assembler.assemble(new FilteringScanner(new File(inFile), removeOC), 
                           outPipe);
      }
    } catch (AssemblerException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    } catch (FileNotFoundException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
    return;
  }


  /**
   *  Runs the machine over a named program or one taken from the
   *  standard input or a pipe until it stops, then prints the final
   *  machine status to the console.
   *
   *  @param programName The name of the program to be executed,
   *                     or null for standard input.
   *  @param inScript    The name of a file containing a pre-supplied script
   *                     of terminal interaction.
   *  @param memSize     The number of bytes of memory to simulate.
   *  @param inPipe      A Scanner that provides a machine-language 
   *                     program, or null.
   */
  protected static void doSimulator(String programName, String inScript, 
                                    int memSize, Scanner inPipe) {
    TerminalIO io = null;
    Memory mem = null;
    int state = MachineStatus.STATE_RUNNING;
    Registers reg = new Registers();
    Machine mach = null;

    Scanner scanner = null;
  
    if (inScript != null) {
      try {
        io = new TerminalIOScript(inScript);
      } catch (FileNotFoundException e) {
        System.err.println("Unable to find input script.");
        System.exit(1);
      }
    } else {
      // With the program on standard input, console reads cannot share it, so reading address 0
      // stops the run instead. A script, when given, takes precedence.
      io = (programName == null) ? new TerminalIONoInput() : new TerminalIO();
    }
    try {
      // Sizes outside the memory bounds print the message and end the run with status 1.
      mem = new Memory(memSize, io);
    } catch (MachineException e) { 
      System.err.println(e.getMessage());
      System.exit(1);
    }

    mach = new Machine(mem, reg);
    if (inPipe != null) {
      scanner = inPipe;
    } else if (programName == null) {
      scanner = new Scanner(System.in);
    } else {
      File programFile = new File(programName);
      try {
        scanner = new Scanner(programFile);
      } catch (FileNotFoundException e) {
        System.err.println("Unable to find program.");
        System.exit(1);
      }
    }
    // The program is fully loaded before the first step. When it came from standard input the
    // console never reads from there, so closing the scanner does not affect console reads.
    state = mach.load(scanner);
    scanner.close();
    // A loaded program starts running; a loader error goes straight to the final status.
    if (state == MachineStatus.STATE_READY) state = MachineStatus.STATE_RUNNING;

    // There is no step limit; the loop ends only when step returns a state other than running.
    while (state == MachineStatus.STATE_RUNNING) {
      state = mach.step(false);
    }
    // The final status goes out through the memory's console device.
    mem.message(MachineStatus.message(state, mach.getErrorCode(), 
                                      mach.getStepCount(), reg.getIC()));
  }


  /**
   * Connects the assembler to the simulator using a pipe and runs the machine.
   *
   * @param programName  The name of the program to be executed,
   *                     or null for standard input.
   * @param inScript     The name of a file containing a pre-supplied script
   *                     for terminal interaction.
   * @param memSize      The number of bytes of memory to simulate.
   * @param ocRemoval    The filter state passed to the assembler.
   */
  protected static void doPipe(String programName, String inScript, 
                               int memSize, boolean ocRemoval) {
    // Assembly completes before the simulator reads, both on this thread, so the whole assembled
    // program must fit in this 256 KiB buffer.
    PipedInputStream pis = new PipedInputStream(256*1024);
    PipedOutputStream pos = new PipedOutputStream();
    try {
      pis.connect(pos);
    } catch (IOException e) {
      System.err.println("Error: unable to create pipe.");
      System.exit(1);
    }

    // doAssembly exits on failure, so a failed assembly never reaches the simulator.
    doAssembly(programName, new PrintStream(pos), ocRemoval);
    doSimulator(programName, inScript, memSize, new Scanner(pis));
    try {
      pis.close();
      pos.close();
    } catch (IOException e) {
      System.err.println("Error: unable to close pipe.");
      System.exit(1);
    }
  }


  public static void main(String[] args) {
    OptionsParser options = new OptionsParser(args);
    // Mode 0 assembles to the object file, 1 simulates, 2 assembles and simulates through a pipe,
    // and 3 starts the visual machine; anything else prints usage.
    switch (options.getMode()) {
    case OptionsParser.MODE_ASSEMBLER:
      doAssembly(options.getProgramName(), null, options.getFilterState());
      break;
    case OptionsParser.MODE_SIMULATOR: 
      doSimulator(options.getProgramName(), options.getScriptName(), 
                  options.getMemorySize(), null);
      break;
    case OptionsParser.MODE_PIPE: 
      doPipe(options.getProgramName(), options.getScriptName(), 
             options.getMemorySize(), options.getFilterState());
      break;
    case OptionsParser.MODE_VISUAL:
      VisualStarter.doVisual(options.getMemorySize());
      break;
    default: 
      OptionsParser.usageMessage();
    }
  }

}
