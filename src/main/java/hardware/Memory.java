package hardware;

import common.IO;
import common.InstructionSet;
import common.Word;

import java.util.ArrayList;

/**
 *  An object that simulates the CS52 memory (RAM).
 */
public class Memory   {

  /**
   * Replaces the recorded assembly text of any word written after it already has text, so the
   * listing shows no stale source.
   */
  private String OVERWRITE_STRING = "Overwritten";
  /**
   * Machine-code description given to every zeroed word.
   */
  private String NOP_STRING = InstructionSet.opcodes[InstructionSet.nop];

  /** Bounds on the size (in bytes) of memory. */
  public static final int MIN_MEMORY_SIZE = 64;
  public static final int MAX_MEMORY_SIZE = 65536;

  /** Size of memory in bytes. */
  private int size;
  /** Size of memory in words. */
  private int halfsize;
  /** Memory storage */
  private Word mem[];
  /** Assembly source code for the contents of each address in memory. */
  private String[] asmCode;  
  /** Machine language source code for the contents of each address in memory. */
  private String[] machCode;  
  /** Assembly or machine language code, a.k.a. instruction descriptions. */
  private String[] descCode;  
  /** The console device that address 0 reads from and writes to. */
  private IO io;

  /** If anyone's listening, we'll allow it. */
  private ArrayList<MemoryListener> listeners;
  
  private BreakpointSet breakpoints;

  /**
   * Constructs a memory object having the given size that uses the given
   * console device.  Initial memory contents are zeroed.
   */
  public Memory(int newsize, IO newio) throws MachineException {
    // Rejected before any field is set; sizes run from 64 to 65536 bytes inclusive.
    if (newsize < MIN_MEMORY_SIZE || MAX_MEMORY_SIZE < newsize) throw new MachineException(
        MachineStatus.STATE_UNRECOVERABLE_ERROR, MachineStatus.MEMORY_ERROR_ILLEGAL_SIZE);
    this.io = newio;
    size = newsize;
    // Odd sizes round down, so 101 gives 100 bytes and 50 words.
    if (size%2 == 1) size--;  // Must be multiple of 2 bytes
    halfsize = size/2;
    mem = new Word[halfsize];
    asmCode = new String[halfsize];
    machCode = new String[halfsize];
    // descCode always points at one of the two arrays, and the description setters and the copy
    // constructor test which one by identity.
    descCode = asmCode;
    // Mem is initially filled with zeroes.
    int i;
    for (i=0; i<halfsize; i++) {
      mem[i] = new Word();
      // A null entry means no assembly text is recorded; putWord uses this to tell a first write
      // from an overwrite.
      asmCode[i] = null;
      machCode[i] = NOP_STRING;
    }

    listeners = new ArrayList<MemoryListener>();
    breakpoints = new BreakpointSet();
  }


  /**
   * Words are copied into new objects, and descCode points at this copy's own array, matching the
   * view active in other. The listener list is new, but the listeners in it are shared.
   */
  public Memory(Memory other) {
    super();
    this.io = other.io;
    this.size = other.size;
    this.halfsize = other.halfsize;
    this.mem = new Word[halfsize];
    this.asmCode = new String[halfsize];
    this.machCode = new String[halfsize];
    this.descCode = (other.descCode == other.asmCode) ? asmCode : machCode;
    int i;
    for (i=0; i<halfsize; i++) {
      this.mem[i] = new Word(other.mem[i]);
      this.asmCode[i] = other.asmCode[i];
      this.machCode[i] = other.machCode[i];
    }
    this.listeners = new ArrayList<MemoryListener>(other.listeners);
    this.breakpoints = new BreakpointSet(other.breakpoints);
  }


  public Word getWord(Word addr) throws MachineException {
    // Deal with addr = 0
    int offset = addr.getUnsignedValue();
    // Both bytes must lie in memory: with size 64, offset 62 is accepted and 63 is rejected.
    if (0 <= offset  &&  size > offset+1/*size of Word*/) {
      // Address 0 is the console, so reading it takes input.
      if (offset == 0) return io.get();
      if (offset % 2 == 0) return new Word(mem[offset/2]);
      // Unaligned reads are little-endian across words: offset 5 takes its low byte from the high
      // byte of word 2 and its high byte from the low byte of word 3.
      int index = (offset-1)/2;
      // At offset 1 the low byte comes from a console read, since word 0 is the console.
      int lowByte = (index == 0) ?
       io.get().getHighByte() : mem[index].getHighByte();
      int highByte = mem[index+1].getLowByte();
      Word result = new Word(lowByte);
      result.setHighByte(highByte);
      return result;
    }
    throw new MachineException(MachineStatus.STATE_RECOVERABLE_ERROR,
        MachineStatus.MEMORY_ERROR_BAD_ADDRESS);
  }


  /** Stores the specified word beginning at the given address. */
  public void putWord(Word addr, Word w) throws MachineException {
    putWord(addr,w,null); 
  }


  /**
   * Assembly text is stored only if the word has none, and a later write marks it overwritten. The
   * machine-code description is always redone.
   */
  public void putWord(Word addr, Word w, String asm) throws MachineException {
    int a = addr.getUnsignedValue();  // Byte index
    int waddress = a/2;
    if (0 <= a && size > a+1/*size of Word*/) {
      // Aligned writes to 0 go only to the console; memory, descriptions and listeners are
      // untouched.
      if (a == 0) {
        io.put(w); 
      } else if (a % 2 == 0) {
        mem[waddress].setWord(w);
        if (asmCode[waddress] == null && asm != null) { 
          asmCode[waddress] = asm; 
        } else if (asmCode[waddress] != null) { 
          asmCode[waddress] = OVERWRITE_STRING;
        }
        machCode[waddress] = 
         InstructionSet.disassemble(addr, w);
        notifyListeners(addr);
      } else {
        // Unaligned writes span two words. At offset 1, the low byte of w goes to the console as
        // the high byte of an otherwise zero word.
        if (waddress == 0) {
          Word temp = new Word();
          temp.setHighByte(w.getLowByte());
          io.put(temp);
        } else {
          mem[waddress].setHighByte(w.getLowByte());
          if (asmCode[waddress] != null) { 
            asmCode[waddress] = OVERWRITE_STRING; 
          }
          // Disassembled at a-1, the even address where this word starts.
          machCode[waddress] = 
           InstructionSet.disassemble(new Word(a-1), mem[waddress]);
        }
        mem[waddress+1].setLowByte(w.getHighByte());
        if (asmCode[waddress+1] != null) { 
          asmCode[waddress+1] = OVERWRITE_STRING; 
        }
        machCode[waddress+1] = 
         InstructionSet.disassemble(new Word(a+1), mem[waddress+1]);
        // Listeners get one notice at the odd address even though two words changed.
        notifyListeners(addr);
      }
    } else {
      throw new MachineException(MachineStatus.STATE_RECOVERABLE_ERROR,
          MachineStatus.MEMORY_ERROR_BAD_ADDRESS);
    }
  }


  /** Clears all bytes of memory. */
  public void clear() { 
    int i;
    for (i=0; i<halfsize; i++) {
      mem[i].setValue(0);
      asmCode[i] = null;
      machCode[i] = NOP_STRING;
    }
    // Breakpoints are dropped too, but the description view in use is kept.
    breakpoints.clear();
    notifyListenersCleared();
  }


  /**
   * Discards contents, text and breakpoints and returns to the assembly view, then tells
   * listeners the old and new numbers of rows.
   */
  public void resize(int newsize) throws MachineException {
    if (newsize < MIN_MEMORY_SIZE || MAX_MEMORY_SIZE < newsize) {
      throw new MachineException(MachineStatus.STATE_UNRECOVERABLE_ERROR,
          MachineStatus.MEMORY_ERROR_ILLEGAL_SIZE);
    }
    int oldRows = halfsize;
    size = newsize;
    if (size%2 == 1) size--;  // Must be multiple of 2 bytes
    halfsize = size/2;
    mem = new Word[halfsize];
    asmCode = new String[halfsize];
    machCode = new String[halfsize];
    descCode = asmCode;
    // Mem is initially filled with zeroes.
    int i;
    for (i=0; i<halfsize; i++) {
      mem[i] = new Word();
      asmCode[i] = null;
      machCode[i] = NOP_STRING;
    }

    breakpoints.clear();
    notifyListenersSizeChanged(oldRows, halfsize);
  }


  /** Sets all memory contents to be equal to those of the given memory.
   *  Assumes sizes are the same. */
  public void copy(Memory other) {
    int i;
    // Sizes must match: a smaller other throws ArrayIndexOutOfBoundsException, and a larger one is
    // cut short. Breakpoints are not copied.
    for (i=0; i<halfsize; i++) {
      // Values go into the existing Word objects, so references held elsewhere see the new
      // contents.
      mem[i].setWord(other.mem[i]);
      asmCode[i] = other.asmCode[i];
      machCode[i] = other.machCode[i];
    }
    notifyListenersCleared();
  }


  /** Outputs a line of text to the console. */
  public void message(String msg) {
    io.message(msg);
  }


  /** Returns the number of bytes in memory. */
  public int size()   { return size;  }


  /** Returns true if the given address is a legal address in memory;
   *  otherwise returns false. */
  public boolean isLegalAddress(Word addr) { 
    // Any byte below size passes, so with size 64 address 63 is legal here although getWord and
    // putWord reject it.
    int a = addr.getUnsignedValue();
    if (0 <= a  &&  a < size)  return true;
    return false;
  }

  public void addMemoryListener(MemoryListener listener) {
    listeners.add(listener);
  }

  protected void notifyListeners(Word address) {
    for (MemoryListener listener : listeners) {
      listener.memoryChanged(address);
    }
  }

  protected void notifyListenersCleared() {
    for (MemoryListener listener : listeners) {
      listener.memoryCleared();
    }
  }

  protected void notifyListenersSizeChanged(int oldRows, int newRows) {
    for (MemoryListener listener : listeners) {
      listener.memorySizeChanged(oldRows, newRows);
    }
  }

  protected void notifyListenersDescriptionChanged() {
    for (MemoryListener listener : listeners) {
      listener.memoryDescriptionChanged();
    }
  }


  public String getDescription(Word address) {
    int index = address.getUnsignedValue();
    // An odd address reports the word holding it, and the address must be below size.
    return descCode[index/2];
  }


  public void setAssemblyDescription() {
    // Listeners hear only when the view actually changes.
    if (descCode != asmCode) {
      descCode = asmCode;
      notifyListenersDescriptionChanged();
    }
  }


  public void setMachineDescription() {
    if (descCode != machCode) {
      descCode = machCode;
      notifyListenersDescriptionChanged();
    }
  }


  public int getConsolePosition() {
    return io.getPosition();
  }


  /**
   * Removes console output written after a position earlier returned by getConsolePosition, so
   * stepping back also undoes output.
   */
  public void backstep(int prevConsolePosition) {
    io.removeTail(prevConsolePosition);
  }

  public boolean isBreakpoint(Word address) {
    return breakpoints.contains(address);
  }


  public void toggleBreakpoint(Word address) {
    breakpoints.toggle(address);
  }

}
