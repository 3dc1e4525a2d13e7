/*
 * A list of breakpoint addresses where toggle adds an absent address or removes a present one, and
 * lookups compare by Word.equals.
 */
package hardware;

import common.Word;

import java.util.ArrayList;

public class BreakpointSet extends ArrayList<Word> {
   private static final long serialVersionUID = 675223616399156856L;

   public BreakpointSet()
   {
      super();
   }

   public BreakpointSet(BreakpointSet other)
   {
      super(other);
   }

   private int locate(Word w)
   {
      for (int j = 0; j < size(); j++)
      {
         if (w.equals(get(j)))
         {
            return j;
         }
      }
      return -1;
   }

   public boolean toggle(Word w)
   {
      // A linear search, so the cost grows with the number of breakpoints.
      int j = locate(w);
      if (j < 0)
      {
         // ArrayList.add always returns true here.
         return add(w);
      }
      else if (remove(j) != null)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public boolean contains(Word w)
   {
      if (locate(w) >= 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
}
