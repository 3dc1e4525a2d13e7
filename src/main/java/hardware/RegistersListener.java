package hardware;

import common.Word;

/**
 *  An interface for listening to changes in the registers.
 *
 */

public interface RegistersListener   {

  /**
   * Never called for register 0, which cannot change.
   */
  void registerChanged(int reg, Word newValue);

  void icChanged(Word newValue);

}
