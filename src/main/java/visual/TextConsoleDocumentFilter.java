package visual;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 *  Does filtering for the console display so that it does not unblock
 *  on non-numerical input.
 * 
 *
 */
public class TextConsoleDocumentFilter extends DocumentFilter {

    /*
     * Kinds of strings this can handle.
     */
    protected static final int STRING_EMPTY = 0;
    protected static final int STRING_LEGAL = 1;
    protected static final int STRING_LEGAL_WITH_SIGN = 2;
    
    /**
     * Keeps only digits, plus a minus sign in the first position; a newline ends the scan, and
     * the filter then releases the waiting reader.
     */
    protected class StringVerifier {
        // the string
        protected StringBuffer buffer;
        // whether a newline ended the scan
        protected boolean newline;
        
        /**
         *  Constructor for a new verifier.
         */
        public StringVerifier(String toMangle) {
            buffer = new StringBuffer();
            int len = toMangle.length();
            boolean done = false;
            for (int j = 0; j < len && !done; j++) {
                char ch = toMangle.charAt(j);
                // The minus check uses the index in the inserted text, so "-5" pasted mid-number
                // still counts as signed; insertString rejects it unless the offset is the input
                // start.
                if (Character.isDigit(ch) || (j == 0 && isMinus(ch))) {
                    buffer.append(ch);
                } else if (ch == '\n') {
                    done = true;
                    // A newline ends input even if it was the only character, and it is never
                    // inserted into the document; the filter stops the input after inserting the
                    // rest.
                    newline = true;
                }
            }
        }
        
        /**
         *  Returns an action code for update.
         */
        public int action() {
            if (buffer.length() == 0) {
                return STRING_EMPTY;
            }
            
            // A minus sign alone, with no digits, still counts as signed and is accepted at the
            // start position.
            if (isMinus(buffer.charAt(0))) {
                return STRING_LEGAL_WITH_SIGN;
            }
            
            return STRING_LEGAL;
        }
        
        @Override
        public String toString() {
            return buffer.toString();
        }
        
        protected boolean isMinus(char ch) {
            if (ch == '-') {
                return true;
            }
            
            return false;
        }
    }
    
    /**
     *  Which position in the document input is allowed.
     *  -1 means inactive.
     */
    protected volatile int startPosition = -1;
    
    /**
     *  Marks this documentfilter as active from a certain position to
     *  the end of the document.
     */
    public synchronized void startInput(int base) {
        // Blocks the caller until stopInput resets startPosition; this must not run on the event
        // thread, or no typing could ever release it.
        startPosition = base;
        while (startPosition == base) {
            try {
                wait();
            } catch (InterruptedException e) {
                ;
            }
        }
    }
    
    /**
     *  Stops the input window.
     */
    public synchronized void stopInput() {
        if (startPosition != -1) {
            startPosition = -1;
            notify();
        }
    }
    
    @Override
    public void insertString(FilterBypass fb, int offset, String string,
            AttributeSet attr) throws BadLocationException {
        // With no input pending, all edits pass through, such as program output appended by the
        // console.
        if (startPosition < 0) {
            fb.insertString(offset, string, attr);
        } else {
            StringVerifier verifier = new StringVerifier(string);
            int act = verifier.action();

            if (act == STRING_LEGAL ||
                (act == STRING_LEGAL_WITH_SIGN && offset == startPosition)) {
                fb.insertString(offset, verifier.toString(), attr);
            }
            if (verifier.newline) {
                stopInput();
            }
        }
    }
    
    @Override
    public void remove(FilterBypass fb, int offset, int length)
            throws BadLocationException {
        // Deletions before the input start are dropped so the prompt and earlier output cannot be
        // erased.
        if (startPosition < 0 || startPosition > offset) {
            ;
        } else {
            fb.remove(offset, length);
        }
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text,
            AttributeSet attrs) throws BadLocationException {
        if (startPosition < 0) {
            fb.replace(offset, length, text, attrs);
        } else {
            StringVerifier verifier = new StringVerifier(text);
            int act = verifier.action();
            
            if (act == STRING_LEGAL ||
                (act == STRING_LEGAL_WITH_SIGN && offset == startPosition)) {
                fb.replace(offset, length, verifier.toString(), attrs);
            }
            if (verifier.newline) {
                stopInput();
            }
        }
    }
    
}
