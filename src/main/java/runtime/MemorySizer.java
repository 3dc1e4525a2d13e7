/*
 * Carries a memory size from the menu event that chose it until the control thread applies it. The
 * constructor reads the Integer stored under the memSize client property, so the event source must
 * be a JMenuItem with that property set. carryout hands the size to the machine, which may throw.
 */
package runtime;

import hardware.Machine;
import hardware.MachineException;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class MemorySizer {

   private int theNewSize;

   public MemorySizer(ActionEvent e) {
      Integer newSize;

      newSize = (Integer)((JMenuItem)e.getSource()).getClientProperty("memSize");

      theNewSize = newSize.intValue();
   }


   public void carryout(Machine machine) throws MachineException {
      machine.resizeMemory(theNewSize);
   }


   public int newSize() {
      return theNewSize;
   }
}
