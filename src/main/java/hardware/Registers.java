/*
 * Keeps an instruction counter and REGDEF general-purpose words, and tells each registered
 * RegistersListener about changes. getIC and getReg return the stored Word objects themselves, so
 * a caller who edits them directly skips notification. setReg ignores register 0 and clear leaves
 * it alone, so it keeps its initial zero through these methods.
 */
package hardware;

import common.Word;

import java.util.ArrayList;

/**
 *  Simulates the CS52 registers.
 *
 */
public class Registers   {

  /** Number of general-purpose registers. */
  public static final int REGDEF = 4;

  /** The program counter or instruction counter. */
  protected Word ic;
  
  /** General-purpose registers. */
  protected Word regs[];

  /** If anyone's listening, we'll allow it. */
  protected ArrayList<RegistersListener> listeners;


  /**
   * Constructs a Registers object.
   */
  public Registers()   { 
    ic = new Word();
    regs = new Word[REGDEF];
    for (int j=0; j<REGDEF; j++) regs[j] = new Word(0);
    listeners = new ArrayList<RegistersListener>();; 
  }


  public Word getIC() {
    return ic;
  }

  public void setIC(Word newIC) {
    // The value is copied into the existing Word, so references already returned by getIC see it;
    // listeners are told even when the value is unchanged.
    ic.setWord(newIC);
    notifyListenersIC(newIC);
  }

  public Word getReg(int j) {
    assert(0 <= j && j < REGDEF);
    return regs[j];
  }

  public void setReg(int j, Word newReg) {
    assert(0 <= j && j < REGDEF);
    // Register 0 and unchanged values return early, so listeners hear only real changes.
    if (j == 0 || regs[j].equals(newReg)) return;
    regs[j].setWord(newReg);
    notifyListenersReg(j, newReg);
  }

  public int compare(int j, int k) {
    assert(0 <= j && j < REGDEF);
    assert(0 <= k && k < REGDEF);
    return regs[j].compare(regs[k]);
  }


  /** Clears all registers except register 0. */
  public void clear() {
     Word zero = new Word(0);
     int j;
     // Starts at 1 to keep register 0; every cleared register is reported with one shared zero
     // Word.
     for (j=1; j<REGDEF; j++) { 
       regs[j].setValue(0);
       notifyListenersReg(j, zero);
     }
  }


  public void addRegistersListener(RegistersListener list) {
    listeners.add(list); 
  }


  protected void notifyListenersReg(int reg, Word newValue) {
    for (RegistersListener listener : listeners) {
      listener.registerChanged(reg, newValue);
    }
  }


  protected void notifyListenersIC(Word newValue) {
    for (RegistersListener listener : listeners) {
      listener.icChanged(newValue);
    }
  }

}
