/*
 * Checks that OptionsParser picks one mode from the set of options and reads their values. No
 * options, or only -m, open the window. -a, -r and -p choose the assembler, the simulator and the
 * pipe. -u is accepted with -r and -p but not alone. -f is accepted with -a and -p but not with -r
 * or alone. -m is accepted everywhere except beside -a. A repeated option, a stray word or an
 * unknown option makes the mode invalid.
 */
package runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OptionsParserTest {

   static void assertMode(int mode, String... args) {
      assertEquals(mode, new OptionsParser(args).getMode(), String.join(" ", args));
   }

   @Test
   void optionSetsChooseTheMode() {
      assertMode(OptionsParser.MODE_VISUAL);
      assertMode(OptionsParser.MODE_VISUAL, "-m", "1k");
      assertMode(OptionsParser.MODE_ASSEMBLER, "-a");
      assertMode(OptionsParser.MODE_ASSEMBLER, "-a", "prog", "-f");
      assertMode(OptionsParser.MODE_SIMULATOR, "-r", "prog.m52", "-u", "in.txt", "-m", "64");
      assertMode(OptionsParser.MODE_PIPE, "-p", "prog.a52", "-u", "in.txt", "-m", "64", "-f");

      assertMode(OptionsParser.MODE_INVALID, "-a", "prog", "-r");
      assertMode(OptionsParser.MODE_INVALID, "-a", "prog", "-m", "64");
      assertMode(OptionsParser.MODE_INVALID, "-r", "prog.m52", "-f");
      assertMode(OptionsParser.MODE_INVALID, "-u", "in.txt");
      assertMode(OptionsParser.MODE_INVALID, "-f");
      assertMode(OptionsParser.MODE_INVALID, "-a", "prog", "-a", "prog");
      // -f is not taken as the program name, so prog is left over as a stray argument.
      assertMode(OptionsParser.MODE_INVALID, "-a", "-f", "prog");
      assertMode(OptionsParser.MODE_INVALID, "-r", "prog.m52", "-u");
      assertMode(OptionsParser.MODE_INVALID, "prog");
      assertMode(OptionsParser.MODE_INVALID, "-x");
   }

   @Test
   void argumentsAttachOrFollow() {
      // An argument may follow its option letter with no space.
      OptionsParser attached = new OptionsParser(new String[] {"-rprog.m52", "-uin.txt", "-m64"});
      assertEquals("prog.m52", attached.getProgramName());
      assertEquals("in.txt", attached.getScriptName());
      assertEquals(64, attached.getMemorySize());

      // A -f after -p is read as an option, not as the program name of -p.
      OptionsParser following = new OptionsParser(new String[] {"-p", "-f"});
      assertEquals(null, following.getProgramName());
      assertEquals(true, following.getFilterState());
      assertEquals(OptionsParser.MEM_DEFAULT, following.getMemorySize());
   }

   @Test
   void memorySizeForms() {
      // A k or K suffix multiplies by 1024 and 0x marks hex; the accepted range runs from 64 to
      // 65536.
      assertEquals(4096, new OptionsParser(new String[] {"-m", "4k"}).getMemorySize());
      assertEquals(512, new OptionsParser(new String[] {"-m", "0x200"}).getMemorySize());
      assertEquals(65536, new OptionsParser(new String[] {"-m", "64K"}).getMemorySize());
      assertMode(OptionsParser.MODE_VISUAL, "-m", "64");
      assertMode(OptionsParser.MODE_INVALID, "-m", "63");
      assertMode(OptionsParser.MODE_INVALID, "-m", "65537");
      assertMode(OptionsParser.MODE_INVALID, "-m", "big");
   }
}
