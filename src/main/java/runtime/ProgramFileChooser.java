/*
 * A file dialog that is also a Runnable, so a thread that is not the GUI thread can pass it to the
 * event dispatch thread and read the chosen file afterwards. It opens in a given folder, allows
 * one selection and lists only folders and names ending in .a52 or .m52. run shows the modal open
 * dialog and records the file only when the user approves.
 */
package runtime;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class ProgramFileChooser extends JFileChooser implements Runnable {

   private static final long serialVersionUID = -2993255688747057966L;

   public class ProgramFileFilter extends FileFilter {
      @Override
      public boolean accept(File f) {
         // Suffix checks are case-sensitive, and folders pass so the user can move between them.
         if (f.getName().endsWith(".a52")) {
            return true;
         }

         if (f.getName().endsWith(".m52")) {
            return true;
         }

         if (f.isDirectory()) {
            return true;
         }

         return false;
      }

      @Override
      public String getDescription() {
         return "Only .a52 and .m52 extensions.";
      }
   }

   private JPanel theParent;
   private File currentFile;


   public ProgramFileChooser(File currentDirectory, JPanel parent) {
      super(currentDirectory);

      theParent = parent;

      setFileFilter(new ProgramFileFilter());
      setMultiSelectionEnabled(false);
   }


   /**
    * Null until run returns with an approved choice.
    */
   public File getCurrentFile() {
      return currentFile;
   }


   @Override
   public void run() {
      int returnVal;

      // Blocks until the dialog closes, since the open dialog is modal.
      returnVal = showOpenDialog(theParent);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
         currentFile = getSelectedFile();
      }
   }
}
