package runtime;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides a service that, when given the name of a file, 
 * determines the set of files, the assembler file and the machine file
 * that need to correspond to that file in order to assemble correctly
 * any of those files.
 * 
 */


public class AssemblyManager   {

  /**
   * Results of getAction.
   */
  public static final int NO_FILES = 0;
  public static final int RESET = 1;
  public static final int RELOAD = 2;
  public static final int ASSEMBLE = 3;

  public static final String ASSEMBLER_SUFFIX = ".a52";
  public static final String MACHINE_SUFFIX = ".m52";

  /**
   * Element 0 is the main source; any later entries are library files from addLibraryFile.
   */
  protected ArrayList<File> currentSourceFiles;
  protected File currentObjectFile;
  /**
   * Object file time when it was last loaded, used to spot an object rebuilt since then.
   */
  protected long currentObjectFileTime;

  /*
   * Constructs an assembly manager that currently has no files.
   */
  public AssemblyManager() {
    currentSourceFiles = new ArrayList<File>();
    currentObjectFile = null;
    currentObjectFileTime = 0;
  }


  /*
   * Constructs an assembly manager that has the source and machine
   * files associated with the supplied file.
   * If the given file name has neither the source nor the machine
   * extension, the constructed assembly manager behaves as if the
   * extension ".a52" was added to the given name.
   */
  public AssemblyManager(File file) {
    this();
    if (isSource(file)) {
      currentSourceFiles.add(file);
      currentObjectFile = otherFile(file, MACHINE_SUFFIX);
    } else if (isObject(file)) {
      currentSourceFiles.add(otherFile(file, ASSEMBLER_SUFFIX));
      currentObjectFile = file;
    } else {
      // A name with neither suffix, such as "prog", becomes prog.a52 with object prog.m52.
      currentSourceFiles.add
       (new File(file.getPath()+ASSEMBLER_SUFFIX));
      currentObjectFile = otherFile(currentSourceFiles.get(0), MACHINE_SUFFIX);
    }
    currentObjectFileTime = fileTime(currentObjectFile);
  }


  /*
   * Returns the file's last-modification time as a long.
   * If the file does not exist, returns 0.
   */
  protected static long fileTime(File file) {
    // A missing file counts as time 0, so a missing object is older than any existing source.
    return (file == null || !file.exists()) ? 0 : file.lastModified();
  }


  /*
   * Returns true iff the given file has a source file name.
   */
  protected static boolean isSource(File file) {
    if (file != null && file.getName().endsWith(ASSEMBLER_SUFFIX)) return true;
    return false;
  }


  /*
   * Returns true iff the given file has an object file name.
   */
  protected static boolean isObject(File file) {
    if (file != null && file.getName().endsWith(MACHINE_SUFFIX)) return true;
    return false;
  }


  /*
   * Returns a File having the same path as the supplied File but with
   * the given extension substituted in place of the current extension.
   * Assumes the current extension has the same length as the given one.
   */
  protected static File otherFile(File file, String extension) {
    String name = file.getPath();
    // Cuts as many characters as the new suffix has: "dir/prog.a52" with ".m52" gives
    // "dir/prog.m52". Both suffixes are four characters.
    String otherName = name.substring(0, name.length()-extension.length()) 
     + extension;
    return new File(otherName);
  }


  /** 
   * Returns RESET if newFile is already the current file and it does not need 
   * to be reloaded and reassembled.
   * Returns RELOAD if newFile is already the current file but it needs to be
   * reloaded but not reassembled.
   * Returns ASSEMBLE if the files need to be loaded and assembled. 
   * Returns NO_FILES if newFile not an existing file.
   * If newFile is not the current file, the internal assembler and machine
   * sources are set to reflect newFile.
   */
  public int getAction(File newFile) {
    boolean assemblyNeeded = false;
    // Files are compared by path, so choosing prog.m52 while prog.a52 is current counts as a new
    // file.
    boolean isNewFile = currentSourceFiles.isEmpty() || 
     !currentSourceFiles.get(0).equals(newFile);
  
    // Missing files leave the current state unchanged.
    if (newFile == null || !newFile.exists()) return NO_FILES;

    if (isNewFile && isSource(newFile)) {
      currentSourceFiles.clear();      
      currentSourceFiles.add(newFile);
      currentObjectFile = otherFile(newFile, MACHINE_SUFFIX);
    } else if (isNewFile) {
      // Switching files drops library files, so they must be added again.
      currentSourceFiles.clear();
      currentSourceFiles.add(otherFile(newFile, ASSEMBLER_SUFFIX));
      currentObjectFile = newFile;
    }
    // Files are set.
  
    long objectTime = fileTime(currentObjectFile);
    // Library files count too; a missing source has time 0 and never forces assembly.
    for (File file: currentSourceFiles) {
      long sourceTime = fileTime(file);
      assemblyNeeded = assemblyNeeded || objectTime < sourceTime;
    }

    // The stored object time is left as it was, so the call after assembling sees a newer object
    // and returns RELOAD.
    if (assemblyNeeded) return ASSEMBLE;
    // Recording the time here makes later calls return RESET until the object changes again.
    if (isNewFile || currentObjectFileTime < objectTime) {
      currentObjectFileTime = objectTime;
      return RELOAD;
    }
    return RESET;
  }


  public File getSourceFile() {
    // Throws IndexOutOfBoundsException when no file is current, as after clear.
    return currentSourceFiles.get(0);
  }


  public File getObjectFile() {
    return currentObjectFile;
  }

  public String getSourceDirectory() {
    return currentSourceFiles.get(0).getAbsoluteFile().getParent() + "/";
  }

  /**
   * Add library files that are used by more than one assembly
   * so are not added individually by getAction().
   */
  public void addLibraryFile(File libFile) {
    currentSourceFiles.add(libFile);
  }


  /** 
   * Clears the source and machine file names so nothing is current. 
   */
  public void clear() {
    currentSourceFiles.clear();
    currentObjectFile = null;
    currentObjectFileTime = 0;
  }

}
