/*
 * Turns command-line options into a mode, a program name, a script name, a memory size and a
 * filter flag, all fixed once the constructor returns. Options are read left to right. Each must
 * be a dash and a letter and takes its argument either attached or from the next element. A
 * malformed, repeated or unknown option, a missing required argument or an out-of-range memory
 * size sets MODE_INVALID and ends the scan. Otherwise, the set of options seen then picks the
 * mode.
 */
package runtime;

public class OptionsParser {

   public static final int MODE_INVALID   = -1;
   public static final int MODE_ASSEMBLER =  0;
   public static final int MODE_SIMULATOR =  1;
   public static final int MODE_PIPE      =  2;
   public static final int MODE_VISUAL    =  3;

   /**
    * Inclusive bounds and default for -m, in the units convertToInt returns.
    */
   protected static final int MEM_DEFAULT = 512;        // 0x00_0200
   protected static final int MEM_LOW     = 64;         // 0x00_0040
   protected static final int MEM_HIGH    = 1024 * 64;  // 0x01_0000

   protected String  programName;
   protected String  scriptName;
   protected int     memorySize;
   protected int     mode;
   protected boolean filter;


   public OptionsParser(String[] options) {
      boolean hasA = false;
      boolean hasF = false;
      boolean hasM = false;
      boolean hasP = false;
      boolean hasR = false;
      boolean hasU = false;

      memorySize = MEM_DEFAULT;
      mode = MODE_VISUAL;
      programName = null;
      scriptName = null;
      filter = false;

      int i = 0;

      // The scan stops at the first error, so no later option is examined once mode is
      // MODE_INVALID.
      while (i < options.length && mode != MODE_INVALID) {
         String option = options[i++];
         String argument = null;

         // Rejects bare words and a lone dash; for example, "prog.m52" given first is invalid
         // because only an option can introduce it.
         if (option.length() < 2 || option.charAt(0) != '-') {
            mode = MODE_INVALID;
            continue;
         }

         char directive = option.charAt(1);
         String optionTail = option.substring(2);

         // For example, "-m2k" takes "2k" from the same element, while "-m 2k" takes it from the
         // next element and skips that element. In "-f -r", -f gets no argument because the next
         // element starts with a dash.
         if (optionTail.length() > 0) {
            argument = optionTail;
         } else if (i < options.length){
            optionTail = options[i];

            if (optionTail.length() > 0 && optionTail.charAt(0) != '-') {
               argument = optionTail;
               i++;
            }
         }

         switch (directive) {

         case 'f':
            // -f takes no argument, so a following element without a dash, as in "-f prog", makes
            // the whole line invalid.
            if (hasF || argument != null) {
               mode = MODE_INVALID;
               continue;
            }
            hasF = true;
            filter = true;
            continue;

         case 'm':
            if (hasM || argument == null) {
               mode = MODE_INVALID;
               continue;
            }
            hasM = true;
            // For example, "-m 0x400" decodes to 1024 and is kept, while "-m 32" is below MEM_LOW
            // and "-m abc" converts to -1; both are invalid.
            memorySize = convertToInt(argument);
            if (!inBounds(memorySize, MEM_LOW, MEM_HIGH)) {
               mode = MODE_INVALID;
               continue;
            }
            continue;

         // -a, -p and -r each take an optional argument and all write programName; the mode checks
         // after the loop allow at most one of them.
         case 'a':
            if (hasA) {
               mode = MODE_INVALID;
               continue;
            }
            hasA = true;
            programName = argument;
            continue;

         case 'p':
            if (hasP) {
               mode = MODE_INVALID;
               continue;
            }
            hasP = true;
            programName = argument;
            continue;

         case 'r':
            if (hasR) {
               mode = MODE_INVALID;
               continue;
            }
            hasR = true;
            programName = argument;
            continue;

         case 'u':
            if (hasU || argument == null) {
               mode = MODE_INVALID;
               continue;
            }
            hasU = true;
            scriptName = argument;
            continue;

         default:
            mode = MODE_INVALID;
            continue;
         }
      }

      // -a alone or with -f assembles, and -p with any of -u, -m and -f pipes. -r with -u or -m
      // simulates, and only -m or nothing gives the visual mode. Any other mix is invalid; for
      // example, "-r x -f" fails the simulator test because -f is present and falls through to
      // invalid.
      if (mode == MODE_INVALID) {
         // the mode stays invalid
      } else if (hasA && !hasM  && !hasP && !hasR && !hasU) {
         mode = MODE_ASSEMBLER;
      } else if (hasP && !hasA && !hasR) {
         mode = MODE_PIPE;
      } else if (hasR && !hasA && !hasF && !hasP) {
         mode = MODE_SIMULATOR;
      } else if (!hasA && !hasF && !hasP && !hasR && !hasU) {
         mode = MODE_VISUAL;
      } else {
         mode = MODE_INVALID;
      }
   }


   /**
    *
    * getProgramName
    *
    * Get the string for the name of the program to be run or assembled.
    *
    * @return       the program name, or null if none was given
    *
    */
   public String getProgramName() {
      return programName;
   }


   /**
    *
    * getScriptName
    *
    * Get the string for the name of the script given with the -u option.
    *
    * @return       the script name, or null if none was given
    *
    */
   public String getScriptName() {
      return scriptName;
   }


   /**
    *
    * getMemorySize
    *
    * Get the memory size specified when the program was run.
    *
    * @return       the memory size
    *
    */
   public int getMemorySize() {
      return memorySize;
   }


   /**
    *
    * getMode
    *
    * Get the mode for the execution of the program.
    *
    * @return       one of the MODE_ constants
    *
    */
   public int getMode() {
      return mode;
   }

   /**
    *
    * getFilterState
    *
    * Tells whether the -f option was given.
    *
    * @return       true if filtering was requested
    *
    */
   public boolean getFilterState() {
      return filter;
   }


   /**
    * Prints the banner and then the option summary to standard error; the bars end each
    * alternative form.
    */
   public static void usageMessage() {
      informationMessage();

      System.err.println("Usage: java -classpath CP -jar JR OPTIONS");
      System.err.println("where OPTIONS can be the following:");
      System.err.println("    -a [programName] [-f]                                 |");
      System.err.println("    -p [programName] [-u scriptName] [-m memorySize] [-f] |");
      System.err.println("    -r [programName] [-u scriptName] [-m memorySize]      |");
      System.err.println("    [-m memorySize]");
   }


   /**
    * Prints the banner lines to standard error.
    */
   public static void informationMessage() {
      System.err.println("CS52 Machine, Version 52.1");
      System.err.println("Copyright 2016, Jordan Q. Sample. All rights reserved.");
   }


   /*
    *
    * protected static methods
    *
    */


   protected static boolean inBounds(int v, int low, int high) {
      // Both bounds are inclusive, so 64 and 65536 are accepted.
      if (low <= v && v <= high) {
         return true;
      }

      return false;
   }


   /**
    * Returns the value with a trailing k counted as 1024 units. Integer.decode accepts decimal,
    * hex written with 0x or #, and octal with a leading zero. For example, " 2K " trims and
    * lowercases to "2k", loses the k and gives 2 * 1024 = 2048.
    */
   protected static int convertToInt(String s) {
      String t = s.trim().toLowerCase();
      int multiplier = 1;
      int result = MEM_DEFAULT;

      if (t.endsWith("k") || t.endsWith("K")) {
         t = t.substring(0, t.length() - 1);
         multiplier = 1024;
      }

      try {
         result = Integer.decode(t).intValue();
      } catch (NumberFormatException e) {
         // An unparseable value yields -1, which the positive lower bound in the -m check always
         // rejects.
         return -1;
      }

      return result * multiplier;
   }

}
