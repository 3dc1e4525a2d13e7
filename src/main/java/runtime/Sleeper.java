/*
 * Supplies the pause between run steps, with a length chosen on a slider, and lets another thread
 * end the pause early. sleep records the calling thread so awake can interrupt it, and
 * stateChanged picks a delay from the table once the slider settles.
 */
package runtime;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Sleeper implements ChangeListener {

   /**
    * Delays in milliseconds indexed by slider value, so the slider must range from 0 to 10.
    */
   private static final long[] SLEEP_MILLI = {
           1200,      //  0
            900,      //  1
        600,          //  2
       300,           //  3
       150,           //  4
     75,              //  5
    30,               //  6
  13,                 //  7
7,                    //  8
2,                    //  9
0                     // 10
   };

   /**
    * The first nap, before the slider moves, is 13 ms.
    */
   private static final int START_INDEX = 7;

   protected Thread theSleeper;
   protected long naptimeMilli;


   public Sleeper() {
      theSleeper = null;
      naptimeMilli = SLEEP_MILLI[START_INDEX];
   }


   public void sleep() {
      // A second overlapping sleep returns at once instead of napping.
      if (theSleeper != null) {
         return;
      }

      theSleeper = Thread.currentThread();

      try {
         Thread.sleep(naptimeMilli);
      } catch (InterruptedException e) {}

      synchronized (this) {
         theSleeper = null;
         // Clears an interrupt from awake that came after the nap ended.
         Thread.interrupted();
      }
   }


   public synchronized void awake() {
      if (theSleeper != null) {
         theSleeper.interrupt();
      }
   }


   public void stateChanged(ChangeEvent e) {
      JSlider source = (JSlider)e.getSource();

      // Values during a drag are ignored; only the final position changes the nap.
      if (!source.getValueIsAdjusting()) {
         int index = source.getValue();
         naptimeMilli = SLEEP_MILLI[index];
      }
   }

}
