/*
 * Runs the simulator's control loop. GUI commands become integer action codes in the inherited
 * queue. run(), on its own thread, takes them one at a time and executes the action stored in
 * tasks at the current state's row and the action's column. Each action updates the shared state
 * field from the machine and posts a status message, so the state left by one action picks how the
 * next is handled. The run action keeps stepping the machine with Sleeper naps between steps until
 * any new action is queued, and enqueue wakes the Sleeper so that happens without waiting out the
 * nap.
 */
package runtime;

import assembler.Assembler;
import assembler.AssemblerException;

import common.Word;

import hardware.Machine;
import hardware.MachineException;
import hardware.MachineStatus;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.util.Scanner;

import visual.IOWaitListener;
import visual.MachineConsole;
import visual.TextConsoleIO;

public class MachineControl extends SimpleIntegerQueue implements ActionListener,
       IOWaitListener, Runnable {

   public static final int ACTION_NONE            = 0;
   public static final int ACTION_LOAD            = 1;
   public static final int ACTION_RESET           = 2;
   public static final int ACTION_RUN             = 3;
   public static final int ACTION_STEP            = 4;
   public static final int ACTION_STOP            = 5;
   public static final int ACTION_BACKSTEP        = 6;
   public static final int ACTION_ASSEMBLY_VIEW   = 7;
   public static final int ACTION_MACHINE_VIEW    = 8;
   public static final int ACTION_FORCE_ASSEMBLY  = 9;
   public static final int ACTION_CLEAR           = 10;
   public static final int ACTION_RESIZE_MEMORY   = 11;

   /**
    * Shared zero word passed to MachineStatus.message wherever no instruction counter is reported,
    * such as before a program is loaded.
    */
   protected static final Word wordZero = new Word(0);

   private Machine            machine;
   private MachineConsole     console;
   private TextConsoleIO      ioSystem;
   private File               theProgram;
   private File               currentDirectory;
   private Sleeper            sleeper;
   /**
    * Written by the constructor and by the actions on the control thread; it selects the row of
    * tasks used for the next dequeued action.
    */
   private int                state;
   /**
    * Set by ioWaitBegin and reset to null by ioWaitEnd; actionPerformed checks it to decide
    * whether to unblock the I/O system.
    */
   private String             previousMessage;
   private AssemblyManager    assemblyManager;
   /**
    * Set on the event thread by a Memory command, then applied and cleared by the resize action on
    * the control thread.
    */
   private MemorySizer        sizer;
   /**
    * Indexed [state][action]. run() uses state directly as the row, so every state the machine
    * returns must be below 8, and every queued code must be at most ACTION_RESIZE_MEMORY.
    */
   private MachineControlAction[][] tasks;

   public MachineControl(Machine mach, MachineConsole cons) {
      machine = mach;
      console = cons;
      ioSystem = console.ioSystem();
      theProgram = null;
      // Starting folder for the file chooser; loadTask moves it to the folder of each chosen
      // program.
      currentDirectory = new File(System.getProperty("user.dir"));
      sleeper = new Sleeper();
      state = MachineStatus.STATE_NO_PROGRAM;
      console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));
      previousMessage = null;
      assemblyManager = new AssemblyManager();
      sizer = null;
      // One row for each of the eight machine states and one column for each ACTION_ code from
      // ACTION_NONE to ACTION_RESIZE_MEMORY.
      tasks = new MachineControlAction[8][ACTION_RESIZE_MEMORY + 1];

      MachineControlAction ignoreTask = new MachineControlAction() {
         @Override
         public void action() {
         }
      };

      final MachineControlAction runTask = new MachineControlAction() {
         @Override
         public void action() {
            state = MachineStatus.STATE_RUNNING;

            // The running message is shown before the first step because the loop below reports
            // only when it ends.
            console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));

            state = machine.step(false);

            // keep stepping until another action is queued or the machine leaves state 2
            while (isEmpty() && state == MachineStatus.STATE_RUNNING) {
               // The nap length comes from the speed slider, and enqueue interrupts it, so a
               // queued action ends the run without delay.
               sleeper.sleep();
               state = machine.step(true);
            }

            // If the state is still running, the loop ended because an action was queued. The
            // status line is left alone, and that action is dispatched from the running row. For
            // example, Stop queued mid-run reaches tasks[STATE_RUNNING][ACTION_STOP], which marks
            // the machine paused.
            if (state != MachineStatus.STATE_RUNNING) {
               console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(),
                     machine.getStepCount(), machine.getIC()));
            }
         }
      };

      MachineControlAction stepTask = new MachineControlAction() {
         @Override
         public void action() {
            state = machine.step(false);

            // A single step that leaves the machine running is reported as paused, so the next Run
            // or Step is dispatched from the paused row.
            if (state == MachineStatus.STATE_RUNNING) {
               state = MachineStatus.STATE_PAUSED;
            }

            console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(),
                  machine.getStepCount(), machine.getIC()));
         }
      };

      final MachineControlAction resetTask = new MachineControlAction() {
         @Override
         public void action() {
            ioSystem.clear();

            // getAction decides from theProgram what a reset needs. NO_FILES and RESET finish
            // here, RELOAD goes straight to loading the object file, and ASSEMBLE assembles first
            // and then loads. Any other value returns with the state unchanged.
            switch (assemblyManager.getAction(theProgram)) {
               case AssemblyManager.NO_FILES:
                  machine.clear();

                  state = MachineStatus.STATE_UNRECOVERABLE_ERROR;

                  console.setStatusMessage(MachineStatus.message(state,
                        MachineStatus.LOADER_ERROR_FILE_NOT_FOUND, 0, wordZero));

                  return;
               case AssemblyManager.RESET:
                  machine.reset();

                  state = MachineStatus.STATE_READY;

                  console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));

                  return;
               case AssemblyManager.RELOAD:
                  break;
               case AssemblyManager.ASSEMBLE:
                  machine.clear();

                  state = MachineStatus.STATE_ASSEMBLING;

                  console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));

                  try {
                     Assembler.assemble(assemblyManager);
                  } catch (AssemblerException e) {
                     // Recoverability matters because reset is not mapped for
                     // STATE_UNRECOVERABLE_ERROR, so an unrecoverable error leaves only Load,
                     // Force, Clear, the views and the memory resize.
                     state = e.isRecoverable() ? MachineStatus.STATE_RECOVERABLE_ERROR
                           : MachineStatus.STATE_UNRECOVERABLE_ERROR;

                     console.setStatusMessage(e.getMessage());

                     return;
                  }

                  break;
               default:
                  return;
            }

            try {
               // load returns the new state and records any loader error code, which the final
               // message reports; a missing object file throws from the Scanner constructor
               // instead.
               state = machine.load(new Scanner(assemblyManager.getObjectFile()));
            } catch (FileNotFoundException e) {
               state = MachineStatus.STATE_UNRECOVERABLE_ERROR;

               console.setStatusMessage(MachineStatus.message(state,
                     MachineStatus.LOADER_ERROR_FILE_NOT_FOUND, 0, wordZero));

               return;
            }

            console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(), 0, wordZero));
         }
      };

      MachineControlAction loadTask = new MachineControlAction() {
         @Override
         public void action() {
            File selectedFile = null;
            ProgramFileChooser chooser;

            ioSystem.clear();

            chooser = new ProgramFileChooser(currentDirectory, console);

            try {
               // invokeAndWait runs the dialog on the event dispatch thread and blocks this
               // control thread until the dialog closes, so run() must not be on that event
               // thread, where invokeAndWait refuses to run.
               EventQueue.invokeAndWait(chooser);

               selectedFile = chooser.getCurrentFile();
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            // Null when the dialog was cancelled or failed, and then the program, folder and state
            // stay as they were.
            if (selectedFile != null) {
               theProgram = selectedFile;

               console.setProgram(theProgram);

               currentDirectory = theProgram.getParentFile();

               // A newly chosen program always goes through the reset path, which assembles or
               // loads it as getAction decides.
               resetTask.action();
            }
         }
      };

      MachineControlAction backstepTask = new MachineControlAction() {
         @Override
         public void action() {
            // The machine supplies the state after undoing a step; only the paused, running,
            // halted and recoverable-error rows map this action.
            state = machine.backstep();

            console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(),
                  machine.getStepCount(), machine.getIC()));
         }
      };

      MachineControlAction forceTask = new MachineControlAction() {
         @Override
         public void action() {
            ioSystem.clear();

            // Unlike reset, this reassembles whenever any file exists and treats every assembler
            // error as unrecoverable.
            if (assemblyManager.getAction(theProgram) == AssemblyManager.NO_FILES) {
               machine.clear();

               state = MachineStatus.STATE_UNRECOVERABLE_ERROR;

               console.setStatusMessage(MachineStatus.message(state,
                     MachineStatus.LOADER_ERROR_FILE_NOT_FOUND, 0, wordZero));
            } else {
               state = MachineStatus.STATE_ASSEMBLING;

               console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));

               try {
                  Assembler.assemble(assemblyManager);
               } catch (AssemblerException e) {
                  state = MachineStatus.STATE_UNRECOVERABLE_ERROR;

                  console.setStatusMessage(e.getMessage());

                  return;
               }

               try {
                  state = machine.load(new Scanner(assemblyManager.getObjectFile()));
               } catch (FileNotFoundException e) {
                  state = MachineStatus.STATE_UNRECOVERABLE_ERROR;

                  console.setStatusMessage(MachineStatus.message(state,
                        MachineStatus.LOADER_ERROR_FILE_NOT_FOUND, 0, wordZero));

                  return;
               }

               console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(), 0, wordZero));
            }
         }
      };

      int i;
      int j;

      // every state/action pair does nothing unless set below
      for (i = 0; i < 8; i++) {
         for (j = 0; j <= ACTION_RESIZE_MEMORY; j++) {
            tasks[i][j] = ignoreTask;
         }
      }

      // Load is accepted in every state, including after an unrecoverable error, so a new program
      // can always replace the current one.
      for (i = 0; i < 8; i++) {
         tasks[i][ACTION_LOAD] = loadTask;
      }

      // Reset requires a loaded program and an error that can be recovered from.
      for (i = 0; i < 8; i++) {
         if (i != MachineStatus.STATE_NO_PROGRAM && i != MachineStatus.STATE_UNRECOVERABLE_ERROR) {
            tasks[i][ACTION_RESET] = resetTask;
         }
      }

      tasks[MachineStatus.STATE_READY][ACTION_RUN] = runTask;
      tasks[MachineStatus.STATE_PAUSED][ACTION_RUN] = runTask;
      // Run is accepted while running because the run loop returns with the state still running
      // whenever an action is queued; this entry resumes it.
      tasks[MachineStatus.STATE_RUNNING][ACTION_RUN] = runTask;

      // from state 5, reset the machine before running again
      tasks[MachineStatus.STATE_HALTED][ACTION_RUN] = new MachineControlAction() {
         @Override
         public void action() {
            ioSystem.clear();
            machine.reset();
            runTask.action();
         }
      };

      tasks[MachineStatus.STATE_READY][ACTION_STEP] = stepTask;
      tasks[MachineStatus.STATE_PAUSED][ACTION_STEP] = stepTask;
      tasks[MachineStatus.STATE_RUNNING][ACTION_STEP] = stepTask;

      // from state 5, stepping only resets the machine
      tasks[MachineStatus.STATE_HALTED][ACTION_STEP] = new MachineControlAction() {
         @Override
         public void action() {
            ioSystem.clear();
            machine.reset();

            state = MachineStatus.STATE_READY;

            console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(),
                  machine.getStepCount(), machine.getIC()));
         }
      };

      // Reached only when Stop was queued during a run; the run loop has already returned, so only
      // the state and message change.
      tasks[MachineStatus.STATE_RUNNING][ACTION_STOP] = new MachineControlAction() {
         @Override
         public void action() {
            state = MachineStatus.STATE_PAUSED;

            console.setStatusMessage(MachineStatus.message(state, machine.getErrorCode(),
                  machine.getStepCount(), machine.getIC()));
         }
      };

      tasks[MachineStatus.STATE_PAUSED][ACTION_BACKSTEP] = backstepTask;
      tasks[MachineStatus.STATE_RUNNING][ACTION_BACKSTEP] = backstepTask;
      tasks[MachineStatus.STATE_HALTED][ACTION_BACKSTEP] = backstepTask;
      tasks[MachineStatus.STATE_RECOVERABLE_ERROR][ACTION_BACKSTEP] = backstepTask;

      // Both view actions switch only how memory is described and are allowed in every state, so
      // one shared instance fills each column.
      tasks[0][ACTION_ASSEMBLY_VIEW] = new MachineControlAction() {
         @Override
         public void action() {
            machine.getMemory().setAssemblyDescription();
         }
      };

      for (i = 1; i < 8; i++) {
         tasks[i][ACTION_ASSEMBLY_VIEW] = tasks[0][ACTION_ASSEMBLY_VIEW];
      }

      tasks[0][ACTION_MACHINE_VIEW] = new MachineControlAction() {
         @Override
         public void action() {
            machine.getMemory().setMachineDescription();
         }
      };

      for (i = 1; i < 8; i++) {
         tasks[i][ACTION_MACHINE_VIEW] = tasks[0][ACTION_MACHINE_VIEW];
      }

      // Forced assembly needs some program, so it is refused only in STATE_NO_PROGRAM.
      for (i = 0; i < 8; i++) {
         if (i != MachineStatus.STATE_NO_PROGRAM) {
            tasks[i][ACTION_FORCE_ASSEMBLY] = forceTask;
         }
      }

      tasks[0][ACTION_CLEAR] = new MachineControlAction() {
         @Override
         public void action() {
            machine.clear();
            ioSystem.clear();

            theProgram = null;

            console.setProgram(theProgram);

            assemblyManager.clear();

            state = MachineStatus.STATE_NO_PROGRAM;

            console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));
         }
      };

      for (i = 1; i < 8; i++) {
         tasks[i][ACTION_CLEAR] = tasks[0][ACTION_CLEAR];
      }

      // Allowed in every state. It does nothing when no size was chosen or the size is unchanged.
      // On failure the exception supplies the new state and error code.
      tasks[0][ACTION_RESIZE_MEMORY] = new MachineControlAction() {
         @Override
         public void action() {
            if (sizer == null) {
               return;
            }

            if (sizer.newSize() == machine.getMemory().size()) {
               return;
            }

            try {
               sizer.carryout(machine);

               state = MachineStatus.STATE_NO_PROGRAM;

               console.setStatusMessage(MachineStatus.message(state, 0, 0, wordZero));
            } catch (MachineException e) {
               state = e.getNewState();

               console.setStatusMessage(MachineStatus.message(state, e.getErrorCode(),
                     machine.getStepCount(), wordZero));
            }

            // Runs after success and failure alike, so a completed resize always leaves no program
            // loaded and the assembly files cleared.
            sizer = null;
            machine.clear();

            theProgram = null;

            console.setProgram(theProgram);

            ioSystem.clear();
            assemblyManager.clear();
         }
      };

      for (i = 1; i < 8; i++) {
         tasks[i][ACTION_RESIZE_MEMORY] = tasks[0][ACTION_RESIZE_MEMORY];
      }
   }


   /**
    * Exposed so the same Sleeper the run loop naps on can be registered where its speed changes
    * arrive.
    */
   public Sleeper getSleeper() {
      return sleeper;
   }


   /**
    * Never returns. Each pass blocks in dequeue until an action is queued and then runs it on this
    * thread, so actions run strictly one after another in queue order.
    */
   public void run() {
      while (true) {
         tasks[state][dequeue()].action();
      }
   }


   @Override
   public void actionPerformed(ActionEvent e) {
      String actionString;

      // Unblocks the I/O system only between ioWaitBegin and ioWaitEnd, so a command pressed while
      // a program waits for input can still be dequeued after the current action.
      if (previousMessage != null) {
         ioSystem.unblock();
      }

      actionString = e.getActionCommand();

      // Command strings not listed here are ignored and queue nothing.
      if (actionString.equals("Load")) {
         enqueue(ACTION_LOAD);
      } else if (actionString.equals("Reset")) {
         enqueue(ACTION_RESET);
      } else if (actionString.equals("Run")) {
         enqueue(ACTION_RUN);
      } else if (actionString.equals("Step")) {
         enqueue(ACTION_STEP);
      } else if (actionString.equals("Stop")) {
         enqueue(ACTION_STOP);
      } else if (actionString.equals("Back")) {
         enqueue(ACTION_BACKSTEP);
      } else if (actionString.equals("Assembly")) {
         enqueue(ACTION_ASSEMBLY_VIEW);
      } else if (actionString.equals("Machine")) {
         enqueue(ACTION_MACHINE_VIEW);
      } else if (actionString.equals("Force")) {
         enqueue(ACTION_FORCE_ASSEMBLY);
      } else if (actionString.equals("Clear")) {
         enqueue(ACTION_CLEAR);
      } else if (actionString.equals("Memory")) {
         // The chosen size is read now, on the event thread, because the event is no longer at
         // hand when the control thread runs the action.
         sizer = new MemorySizer(e);

         enqueue(ACTION_RESIZE_MEMORY);
      }
   }


   public void ioWaitBegin() {
      // Saves the current status so ioWaitEnd can restore it once the wait is over.
      previousMessage = console.getStatusMessage();

      console.setStatusMessage(MachineStatus.MESSAGE_IO_WAIT);
   }


   public void ioWaitEnd() {
      if (previousMessage != null) {
         console.setStatusMessage(previousMessage);

         previousMessage = null;
      }
   }


   @Override
   public void enqueue(int e) {
      // A full queue drops the action silently, but awake still runs and cuts any current nap
      // short.
      super.enqueue(e);

      sleeper.awake();
   }
}
