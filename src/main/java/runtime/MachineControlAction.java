/*
 * A single callback with no arguments; each dispatch table cell holds one.
 */
package runtime;

public interface MachineControlAction {

   public abstract void action();

}
