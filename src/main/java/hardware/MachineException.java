/*
 * Carries the state to switch to and the error code, which Machine copies into its own fields when
 * it catches one.
 */
package hardware;

public class MachineException extends Exception {
   private static final long serialVersionUID = 3781063213413761307L;
   protected int newState;
   protected int errorCode;

   public MachineException(int ns, int ec)
   {
      newState = ns;
      errorCode = ec;
   }

   public int getNewState()
   {
      return newState;
   }

   public int getErrorCode()
   {
      return errorCode;
   }
}
