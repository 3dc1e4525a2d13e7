package hardware;

import common.Word;

/**
 *  An interface for listening to changes in memory.
 *
 */

public interface MemoryListener   {

  /**
   * The address is the byte address given to putWord and may be odd.
   */
  void memoryChanged(Word address);

  void memoryDescriptionChanged();

  void memoryCleared();

  void memorySizeChanged(int oldRows, int newRows);

}
