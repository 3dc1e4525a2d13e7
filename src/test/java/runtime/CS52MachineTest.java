/*
 * Checks each command-line mode end to end: assembling to a file or to standard output, filtering,
 * includes, running object files with values from standard input or from a script, the
 * assemble-and-run pipe, and the messages and exit status on bad input. Each run() starts a
 * separate JVM on the compiled classes, with the temporary folder as its working directory, so
 * file arguments resolve there. Standard output and error go to files that are read back into out
 * and err once the process ends.
 */
package runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs CS52Machine.main in a process of its own, in a temporary folder, as a user runs it from a
 * terminal.
 */
class CS52MachineTest {

   /**
    * loa from address 0 reads a value and sto to address 0 prints one, so with 3 and 4 the program
    * prints 7.
    */
   static final String SUM = "; reads two numbers and prints their sum\n"
         + "        loa r1 r0\n"
         + "        loa r2 r0\n"
         + "        add r3 r1 r2\n"
         + "        sto r3 r0\n"
         + "        hlt\n";
   /**
    * The first line is the start address; each later line is a word in hex, a colon and its
    * disassembly.
    */
   static final String SUM_OBJECT = "0002\nf400:loa r1 r0\nf800:loa r2 r0\n6d80:add r3 r1 r2\n"
         + "ec00:sto r3 r0\n5000:hlt\n";
   static final String SUM_OUTPUT = "CS52 says > 7\nCS52 halted normally after 5 steps.\n";

   @TempDir
   Path dir;

   int status;
   String out;
   String err;

   void run(String input, String... args) throws Exception {
      // The folder or jar this class was loaded from becomes the child's class path.
      String classes = new File(CS52Machine.class.getProtectionDomain().getCodeSource()
            .getLocation().toURI()).getPath();
      List<String> command = new ArrayList<String>(Arrays.asList(
            Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", classes, "runtime.CS52Machine"));
      command.addAll(Arrays.asList(args));
      File outFile = dir.resolve("stdout.txt").toFile();
      File errFile = dir.resolve("stderr.txt").toFile();
      Process process = new ProcessBuilder(command).directory(dir.toFile())
            .redirectOutput(outFile).redirectError(errFile).start();
      // Closing stdin after writing gives the child end of input, so a read past the given text
      // fails instead of waiting.
      try (OutputStream stdin = process.getOutputStream()) {
         stdin.write(input.getBytes(StandardCharsets.UTF_8));
      }
      // A child still running after 60 seconds fails the test.
      assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the run ends");
      status = process.exitValue();
      out = read("stdout.txt");
      err = read("stderr.txt");
   }

   void write(String name, String text) throws Exception {
      Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
   }

   String read(String name) throws Exception {
      return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
   }

   @Test
   void assemblesNamedSourceIntoObjectFile() throws Exception {
      write("sum.a52", SUM);
      // -a takes the name without its extension and writes name.m52 beside name.a52.
      run("", "-a", "sum");
      assertEquals(0, status);
      assertEquals(SUM_OBJECT, read("sum.m52"));
   }

   @Test
   void assemblesStandardInputToStandardOutput() throws Exception {
      run(SUM, "-a");
      assertEquals(SUM_OBJECT, out);
   }

   @Test
   void filterKeepsOnlyBeginEndBlocks() throws Exception {
      write("notes.a52", "Some prose: no code.\nBEGIN\n        lcw r1 1\nEND\nMore prose.\n"
            + "BEGIN\n        hlt\nEND\nTrailing prose.\n");
      // With -f, only the lines between BEGIN and END are assembled.
      run("", "-a", "notes", "-f");
      assertEquals("0002\n8401:lcw r1 0x0001\n5000:hlt\n", read("notes.m52"));

      // An empty block is skipped whole, with the prose after it.
      write("empty.a52", "BEGIN\nEND\nProse.\nBEGIN\n        hlt\nEND\n");
      run("", "-a", "empty", "-f");
      assertEquals("0002\n5000:hlt\n", read("empty.m52"));
   }

   @Test
   void includePullsInLibrary() throws Exception {
      write("lib.a52", "        hlt 7\n");
      write("main.a52", "        lcw r1 1\n        inc lib\n");
      run("", "-a", "main");
      assertEquals("0002\n8401:lcw r1 0x0001\n5007:hlt 0x07\n", read("main.m52"));
   }

   @Test
   void assemblerErrorsPrintTheirMessageAndEndWithStatus1() throws Exception {
      write("bad.a52", "        lcw r1 1\n        foo r1\n");
      // Errors go to standard error and set exit status 1.
      run("", "-a", "bad");
      assertEquals(1, status);
      assertEquals("Assembly error : Illegal opcode foo at line 2.\n", err);

      run("        beq r1 r2 nowhere\n", "-a");
      assertEquals(1, status);
      assertEquals("Assembly error : Label not found: nowhere.\n", err);
   }

   @Test
   void runTakesValuesFromStandardInputAndEndsWithFinalStatus() throws Exception {
      write("sum.m52", SUM_OBJECT);
      run("3\n4\n", "-r", "sum.m52");
      // Each read prints a prompt with no newline, and the piped values themselves are not echoed.
      assertEquals("CS52 wants a value > CS52 wants a value > " + SUM_OUTPUT, out);

      write("code.m52", "0002\n5003:hlt 0x03\n");
      run("", "-r", "code.m52");
      // A nonzero hlt code is reported along with the step count, here one step.
      assertEquals("CS52 halted with code 3 after 1 steps.\n", out);
   }

   @Test
   void scriptSuppliesTheValues() throws Exception {
      write("sum.m52", SUM_OBJECT);
      write("values.txt", "3\n4\n");
      run("", "-r", "sum.m52", "-u", "values.txt");
      // Values taken from a script print no prompts.
      assertEquals(SUM_OUTPUT, out);
   }

   @Test
   void missingScriptOrProgramEndsWithStatus1() throws Exception {
      write("sum.m52", SUM_OBJECT);
      run("", "-r", "sum.m52", "-u", "absent.txt");
      assertEquals(1, status);
      assertEquals("Unable to find input script.\n", err);

      run("", "-r", "absent.m52");
      assertEquals(1, status);
      assertEquals("Unable to find program.\n", err);
   }

   @Test
   void programFromStandardInputStopsAtItsFirstRead() throws Exception {
      // The object text itself comes from standard input, so nothing is left for the first loa,
      // and the run aborts after 0 steps.
      run(SUM_OBJECT, "-r");
      assertEquals("Input is unavailable, possible overuse of stdin. CS52 aborted after 0 steps.\n",
            out);
   }

   @Test
   void pipeAssemblesAndRunsWithScriptAndMemorySize() throws Exception {
      write("sum.a52", SUM);
      write("values.txt", "3\n4\n");
      // -p takes the source file name with its extension and assembles it before running; the 5
      // words from address 2 fit in 64 bytes.
      run("", "-p", "sum.a52", "-u", "values.txt", "-m", "64");
      assertEquals(SUM_OUTPUT, out);
   }

   @Test
   void badCommandLinesPrintUsage() throws Exception {
      // The three cases are an unknown option, a memory size below the minimum of 64, and two
      // modes at once.
      for (String[] args : new String[][] {{"-x"}, {"-m", "10"}, {"-a", "sum", "-r", "sum.m52"}}) {
         run("", args);
         assertTrue(err.contains("Usage: java -classpath CP -jar JR OPTIONS"), String.join(" ", args));
         assertEquals("", out);
      }
   }

   @Test
   void loaderErrorsEndTheRunBeforeAnyStep() throws Exception {
      // 40 one-word instructions need 80 bytes from address 2, more than the 64 given.
      StringBuilder large = new StringBuilder("0002\n");
      for (int i = 0; i < 40; i++) {
         large.append("f400:loa r1 r0\n");
      }
      write("large.m52", large.toString());
      run("5\n", "-r", "large.m52", "-m", "64");
      // Loader errors print on standard output, not standard error.
      assertEquals("Program too large.\n", out);

      write("bad.m52", "zzzz\n1234\n");
      run("5\n", "-r", "bad.m52");
      assertEquals("Error in machine code file.\n", out);

      write("empty.m52", "");
      run("5\n", "-r", "empty.m52");
      assertEquals("Error in machine code file.\n", out);
   }
}
