package hardware;

import common.Word;

import java.util.Scanner;

public class Machine {

   // registers, including IC
   protected Registers registers;

   // memory
   protected Memory memory;

   // backup copies of memory and IC used to implement reset
   protected Memory backupMemory;
   private Word backupIC;

   // bounded stack used to keep history
   private BoundedStack history;

   // count of steps of most recently load or reset program
   private int stepCount;

   // code of most recent error
   private int errorCode;

   // word containing address of most recent error
   private Word errorAddress;

   public Machine(Memory m, Registers r)
   {
      memory = m;
      registers = r;
      backupMemory = null;
      backupIC = null;
      history = new BoundedStack();
      stepCount = 0;
      errorCode = 0;
      errorAddress = new Word();
   }

   public int step(boolean respectBreakpoints)
   {
      Word newIC = new Word(registers.getIC());
      
      // Instructions are two bytes, so an odd IC is refused before memory is read or any history
      // is recorded.
      if ((newIC.getUnsignedValue() % 2) != 0) {
         errorCode = MachineStatus.INSTRUCTION_ERROR_ODD_IC;
         return MachineStatus.STATE_RECOVERABLE_ERROR;
      }

      // if pausing at breakpoints, check whether IC is a breakpoint
      if (respectBreakpoints && memory.isBreakpoint(newIC))
      {
         // Pausing happens before the instruction runs, so the breakpoint instruction runs on the
         // next step without breakpoints.
         return MachineStatus.STATE_PAUSED;
      }

      // get value (instruction) at IC address from memory
      int instr;
      try {
         instr = memory.getWord(newIC).getUnsignedValue();
      }
      catch (MachineException me)
      {
         errorCode = me.getErrorCode();
         return me.getNewState();
      }

      // initial step to record backup info; an instruction that fails pops it again
      BackRecord lastConfig = history.nextRecord(newIC);

      // in case of error, reset error address field
      errorAddress.setWord(newIC);

      // increment newIC (so we don't have to remember to do this)
      newIC.addSignedByte(2);

      // perform step
      int opcode = instr >> 12;
      int regX = (instr >> 10) & 0x03;
      int regY = (instr >> 8) & 0x03;
      int regZ = (instr >> 6) & 0x03;

      int arg = instr & 0xff;
      int auxcode = arg & 0x3f;

      switch (opcode)
      {
         // conditional branch by arg
         //   branch if X == Y
         case 0x0 :
         {
            // The four branches rely on compare returning exactly -1, 0 or a nonzero value; branch
            // 2 requires -1, not any negative.
            if (registers.compare(regX, regY) == 0) {
               newIC.addSignedByte(arg);
            }
            break;
         }
         //   branch if X != Y
         case 0x1 :
         {
            if (registers.compare(regX, regY) != 0) {
               newIC.addSignedByte(arg);
            }
            break;
         }
         //   branch if X < Y
         case 0x2 :
         {
            if (registers.compare(regX, regY) == -1) {
               newIC.addSignedByte(arg);
            }
            break;
         }
         //   branch if X >= Y
         case 0x3 :
         {
            if (registers.compare(regX, regY) != -1) {
               newIC.addSignedByte(arg);
            }
            break;
         }

         // jump and link: IC -> X, Y -> IC
         case 0x4 :
         {
            if (arg != 0) {
               errorCode = MachineStatus.INSTRUCTION_ERROR_BAD_FORMAT;
               history.pop();
               return MachineStatus.STATE_RECOVERABLE_ERROR;
            }
            else {
               // Y is copied before X is written, so jump and link with X equal to Y jumps to the
               // old Y rather than to the link.
               Word arg1 = new Word(registers.getReg(regY));
               lastConfig.setRegisterOperation(regX, registers.getReg(regX));
               registers.setReg(regX, newIC);
               newIC.setWord(arg1);
               break;
            }
         }

         // halt with code C
         case 0x5 :
         {
            // Halt keeps its code in errorCode, so a halt is told from a clean halt by errorCode
            // being nonzero.
            if (regX != 0 || regY != 0 || regZ != 0)
            {
               errorCode = MachineStatus.INSTRUCTION_ERROR_BAD_FORMAT;
               history.pop();
               return MachineStatus.STATE_RECOVERABLE_ERROR;
            }
            else {
               // The halting step is counted, but the IC is not advanced past the halt
               // instruction.
               stepCount++;
               // save C in error code
               errorCode = auxcode;
               return MachineStatus.STATE_HALTED;
            }
         }

         // arithmetic, bitwise, and shift
         // X <- Y op Z
         case 0x6 :
         {
            // Y is copied so the operation does not change register Y when Y and X differ.
            Word arg0 = new Word(registers.getReg(regY));
            Word arg1 = registers.getReg(regZ);
            switch (auxcode)
            {
               case 0: // addition
               {
                  arg0.add(arg1);
                  break;
               }
               case 1: // subtraction
               {
                  arg0.subtract(arg1);
                  break;
               }
               case 4: // bitwise AND
               {
                  arg0.and(arg1);
                  break;
               }
               case 5: // bitwise OR
               {
                  arg0.or(arg1);
                  break;
               }
               case 6: // bitwise XOR
               {
                  arg0.xor(arg1);
                  break;
               }
               case 8: // logical shift left
               {
                  arg0.sll(arg1);
                  break;
               }
               case 9: // logical shift right
               {
                  arg0.slr(arg1);
                  break;
               }
               case 10: // arithmetic shift left
               {
                  arg0.sal(arg1);
                  break;
               }
               case 11: // arithmetic shift right
               {
                  arg0.sar(arg1);
                  break;
               }
               default:
               {
                  errorCode = MachineStatus.INSTRUCTION_ERROR_BAD_FORMAT;
                  history.pop();
                  return MachineStatus.STATE_RECOVERABLE_ERROR;
               }
            }
            // if the processor reaches here, all arguments have been validated,
            // the operation exists, and arg0 holds the correct value
            lastConfig.setRegisterOperation(regX, registers.getReg(regX));
            registers.setReg(regX, arg0);
            break;
         }

         // shift with immediate distance
         // X <- Y op C
         case 0x7 :
         {
            if (regZ != 0)
            {
               errorCode = MachineStatus.INSTRUCTION_ERROR_BAD_FORMAT;
               history.pop();
               return MachineStatus.STATE_RECOVERABLE_ERROR;
            }
            else {
               // The low four bits encode distance minus one, giving shifts of 1 to 16; for
               // example aux code 0x13 shifts right logically by 4.
               Word distance = new Word((auxcode & 0x0f) + 1);
               Word arg1 = new Word(registers.getReg(regY));
               // Aux code is 6 bits, so auxcode >> 4 is 0 to 3 and every value reaches one of the
               // four cases.
               switch (auxcode >> 4)
               {
                  case 0: // logical shift left
                  {
                     arg1.sll(distance);
                     break;
                  }
                  case 1: // logical shift right
                  {
                     arg1.slr(distance);
                     break;
                  }
                  case 2: // arithmetic shift left
                  {
                     arg1.sal(distance);
                     break;
                  }
                  case 3: // arithmetic shift right
                  {
                     arg1.sar(distance);
                     break;
                  }
               }
               // just record X and fill it
               lastConfig.setRegisterOperation(regX, registers.getReg(regX));
               registers.setReg(regX, arg1);
               break;
            }
         }

         // add immediate: Y+C -> X
         case 0x8 :
         {
            Word arg1 = new Word(registers.getReg(regY));
            arg1.addSignedByte(arg);
            // just record X and fill it
            lastConfig.setRegisterOperation(regX, registers.getReg(regX));
            registers.setReg(regX, arg1);
            break;
         }

         // and immediate: C&Y -> X
         case 0x9 :
         {
            Word arg1 = new Word(0);
            // Starting from 0 and adding the signed byte sign-extends the immediate, so 0xff
            // becomes -1 across all bits.
            arg1.addSignedByte(arg);   // setting to immediate value
            arg1.and(registers.getReg(regY));
            // just record X and fill it
            lastConfig.setRegisterOperation(regX, registers.getReg(regX));
            registers.setReg(regX, arg1);
            break;
         }
         // or immediate: C|Y -> X
         case 0xa :
         {
            Word arg1 = new Word(0);
            arg1.addSignedByte(arg);   // setting to immediate value
            arg1.or(registers.getReg(regY));
            // just record X and fill it
            lastConfig.setRegisterOperation(regX, registers.getReg(regX));
            registers.setReg(regX, arg1);
            break;
         }

         // xor immediate: C^Y -> X
         case 0xb :
         {
            Word arg1 = new Word(0);
            arg1.addSignedByte(arg);   // setting to immediate value
            arg1.xor(registers.getReg(regY));
            // just record X and fill it
            lastConfig.setRegisterOperation(regX, registers.getReg(regX));
            registers.setReg(regX, arg1);
            break;
         }

         // unimplemented -> error, recoverable
         case 0xc:
         {
            errorCode = MachineStatus.INSTRUCTION_ERROR_UNIMPLEMENTED;
            history.pop();
            return MachineStatus.STATE_RECOVERABLE_ERROR;
         }

         // load high byte of X with immediate C
         case 0xd :
         {
            Word arg1 = new Word(registers.getReg(regX));
            // Only the high byte of X changes; the low byte is kept from the copy.
            arg1.setHighByte(arg);
            // just record X and fill it
            lastConfig.setRegisterOperation(regX, registers.getReg(regX));
            registers.setReg(regX, arg1);
            break;
         }

         // indexed store: X -> C+Y
         case 0xe :
         {
           Word arg0 = new Word(registers.getReg(regY));
           arg0.addSignedByte(arg);
           try {
              // Address 0 is the console, so a store there records the console position instead of
              // an old memory value.
              if (arg0.getUnsignedValue() == 0) {
                 // use setOutputOperation with only console position
                 lastConfig.setOutputOperation(memory.getConsolePosition());
              }
              else {
                 // otherwise, use setMemoryOperation
                 lastConfig.setMemoryOperation(arg0, memory.getWord(arg0));
              }
              memory.putWord(arg0, registers.getReg(regX));
              break;
           }
           catch (MachineException me) {
              errorCode = me.getErrorCode();
              history.pop();
              return me.getNewState();
           }
         }

         // indexed load: C+Y -> X
         case 0xf:
         {
           Word arg0 = new Word(registers.getReg(regY));
           arg0.addSignedByte(arg);
           // A load from address 0 reads console input, so both the previous X and the console
           // position are recorded for undo.
           if (arg0.getUnsignedValue() == 0) {
              // use setInputOperation with register, register value, console position
              lastConfig.setInputOperation(regX, registers.getReg(regX), memory.getConsolePosition());
           }
           else {
              // otherwise, use setRegisterOperation
              lastConfig.setRegisterOperation(regX, registers.getReg(regX));
           }
           try {
              // If the load throws, the history record is popped and the IC and step count are
              // not updated.
              registers.setReg(regX, memory.getWord(arg0));
              break;
           }
           catch (MachineException me) {
              errorCode = me.getErrorCode();
              history.pop();
              return me.getNewState();
           }
         }
      }
      // errorCode = 0 means no error
      stepCount++;
      // The IC and step count change only for instructions that finish without error, so a
      // recoverable error can be retried at the same IC.
      registers.setIC(newIC);
      errorCode = 0;
      // not at breakpoint if got here
      return MachineStatus.STATE_RUNNING;
   }

   public int backstep()
   {
      BackRecord config = history.pop();
      // if there's no history, we're already back at the start
      if (config == null)
      {
         // An empty history is reported as a plain pause, not an error.
         return MachineStatus.STATE_PAUSED;
      }

      // do console first in case it's both console and something else
      if (config.wasIOMod()) {
         // Console undo runs first because an input record can also carry a register change.
         memory.backstep(config.getConsolePosition());
      }
      if (config.wasRegisterMod()) {
         registers.setReg(config.getRegister(), config.getPreviousValue());
      }
      else if (config.wasMemoryMod())
      {
         try {
            memory.putWord(config.getAddress(), config.getPreviousValue());
         }
         catch(MachineException e) {
            errorCode = e.getErrorCode();
            return e.getNewState();
         }
      }

      // if got here, everything valid
      registers.setIC(config.getPreviousIC());
      // stepCount is decreased once per undone step and matches only while history has not
      // overflowed.
      stepCount--;
      return MachineStatus.STATE_PAUSED;
   }


   public int load(Scanner program)
   {
      // the first line holds the starting address
      String line = program.hasNextLine() ? program.nextLine() : "";
      AnnotatedInstruction fullInstruction = null;
      try
      {
         fullInstruction = new AnnotatedInstruction(line);
      }
      catch (MachineException e)
      {
         errorCode = e.getErrorCode();
         return e.getNewState();
      }
      // The first line is parsed like an instruction, but its word is the load and start address.
      Word start = fullInstruction.getInstructionWord();

      // clear memory and store the remaining lines from the starting address on
      memory.clear();

      Word address = new Word(start);
      while (program.hasNextLine())
      {
         // The check runs before each remaining line, so a program that exactly fills memory still
         // loads.
         if (!memory.isLegalAddress(address))
         {
            // program is too long to fit in memory
            memory.clear();
            registers.clear();
            registers.setIC(new Word(0));
            errorCode = MachineStatus.LOADER_ERROR_PROGRAM_TOO_LARGE;
            return MachineStatus.STATE_UNRECOVERABLE_ERROR;
         }
         line = program.nextLine();
         try
         {
        	 fullInstruction = new AnnotatedInstruction(line);
         }
         catch (MachineException e)
         {
            errorCode = e.getErrorCode();
            return e.getNewState();
         }
         Word entry = fullInstruction.getInstructionWord();
         String asmCode = fullInstruction.getAssemblyDescription();
         try
         {
            memory.putWord(address, entry, asmCode);
         }
         catch (MachineException e)
         {
            errorCode = e.getErrorCode();
            return e.getNewState();
         }
         // Lines fill consecutive two-byte words from the start address.
         address.addSignedByte(2);
      }
      registers.setIC(start);

      registers.clear();
            stepCount = 0;
            history.makeEmpty();
      // save a backup copy of memory, IC
      backupIC = new Word(registers.getIC());
      backupMemory = new Memory(memory);
      return MachineStatus.STATE_READY;
   }

   public void reset()
   {
      // Without a loaded program, reset falls back to clear.
      if (backupMemory == null)
      {
         clear();
      }
      else {
         memory.copy(backupMemory);
         registers.setIC(backupIC);
         registers.clear();
         stepCount = 0;
         history.makeEmpty();
      }
   }

   public void clear()
   {
      registers.setIC(new Word(0));
      registers.clear();
      memory.clear();
      backupMemory = null;
      backupIC = null;
      stepCount = 0;
      history.makeEmpty();
   }

   public int getStepCount() {
      return stepCount;
   }

   public int getErrorCode() {
      return errorCode;
   }

   public Word getErrorAddress() {
      // errorAddress is set to legal value when error code is set
      // if error code is 0, report address 0
      if (errorCode == 0)
      {
         // With no error set, the shared errorAddress Word is zeroed in place before being
         // returned.
         errorAddress.setValue(0);
      }
      return errorAddress;
   }

   public Memory getMemory() {
      return memory;
   }

   public void resizeMemory(int newMemorySize) throws MachineException {
      memory.resize(newMemorySize);
      // A resize discards the loaded program and its backup, so the program must be loaded again.
      clear();
   }

   public Word getIC() {
      return registers.getIC();
   }
}
