/*
 * Starts the graphical simulator: it sets look-and-feel properties, builds the main panel with a
 * title, a memory size and a randomly picked background colour, then initializes and starts it.
 */
package runtime;

import hardware.MachineException;

import java.awt.Color;
import java.util.Random;

import javax.swing.UIManager;

import visual.MainPanel;

public class VisualStarter {

   protected static Color getBackgroundColor() {
      Random r;

      r = new Random();

      // Of the 20 values, 0–1, 3–4 and 5–6 each give one colour (2 in 20 each), 2 gives another (1
      // in 20), and 7–19 give the default (13 in 20).
      switch (r.nextInt(20)) {

      case 0:
      case 1:
         return new Color(152,  26,  49);

      case 2:
         return new Color(234, 170,   0);

      case 3:
      case 4:
         return new Color(247, 148,  29);

      case 5:
      case 6:
         return new Color( 52, 113,  91);

      default:
         return new Color( 32,  67, 143);
      }
   }


   protected static void doVisual(int memSize) {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", "CS52 Machine");

      // Turns off bold fonts in the default Metal theme.
      UIManager.put("swing.boldMetal", Boolean.FALSE);

      MainPanel ap = null;

      try {
         ap = new MainPanel("CS52 Machine", memSize, getBackgroundColor());
      } catch (MachineException e) {
         System.err.println("Error initializing visual application.");
         e.printStackTrace();
         System.exit(1);
      }

      ap.init();
      ap.start();
   }

}
