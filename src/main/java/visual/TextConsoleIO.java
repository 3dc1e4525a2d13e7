package visual;

import common.IO;
import common.Word;

import hardware.MachineException;
import hardware.MachineStatus;

import java.awt.Color;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 *  Text display in a JFrame.
 * 
 *
 */
public class TextConsoleIO extends JScrollPane implements IO {

    private static final long serialVersionUID = -8777334419768758015L;

    /**
     * List of "wait listeners."
     */
    protected ArrayList<IOWaitListener> waitListeners;

    protected JTextArea console;

    protected boolean blocking;

    TextConsoleDocumentFilter filter;

    /**
     * Creates a text console I-O.
     */
    public TextConsoleIO(int rows, int cols) {
        waitListeners = new ArrayList<IOWaitListener>();

        console = new JTextArea(rows, cols);
        console.setFont(Monofont.getMonofont());
        console.setLineWrap(false);
        console.setWrapStyleWord(false);
        console.getCaret().setVisible(false);
        console.setEditable(false);

        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // create JViewPort and use it as Viewport
        JViewport vp = new JViewport();
        vp.setView(console);
        setViewport(vp);

        setBorder(BorderFactory.createLineBorder(Color.gray));

        Document doc = console.getDocument();

        if (doc instanceof AbstractDocument) {
            filter = new TextConsoleDocumentFilter();
            ((AbstractDocument) doc).setDocumentFilter(filter);
        } else {
            System.out.println("Doc error.");
        }
    }

    /**
     * Return a word from the console.
     * 
     * @return an integer that's read
     */
    @Override
    public Word get() throws MachineException {
        Word result = null;

        // The prompt is appended before startCaret is read, so the caret is placed just after it.
        append("CS52 wants a value > "); //$NON-NLS-1$

        // Set up the text area for input.
        try {
            final int startCaret = console.getText().length();
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    console.setCaretPosition(startCaret);
                    console.getCaret().setVisible(true);
                    console.setEditable(true);
                    console.requestFocus();
                }
            });

            // Blocks this machine thread until a newline or unblock calls stopInput.
            block(startCaret);

            // Get the integer read in and convert it to a Word; a clear while waiting leaves none
            String text = console.getText();
            String intString = text.substring(Math.min(startCaret, text.length()));
            result = Word.parseSignedString(intString);
        } catch (NumberFormatException e) {
            // A parse failure becomes a machine error; the finally block still restores the
            // read-only state.
            throw new MachineException(MachineStatus.STATE_RECOVERABLE_ERROR,
                    MachineStatus.MEMORY_ERROR_BAD_INPUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            // These Swing calls run here on the calling thread, not through the event queue.
            console.getCaret().setVisible(false);
            console.setEditable(false);
            unblock();
        }

        append("\n"); //$NON-NLS-1$

        return result;
    }

    /**
     * Appends text to the console.
     */
    protected void append(final String msg) {
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    console.append(msg);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write a message on a separate line.
     */
    @Override
    public void message(String msg) {
        append(msg + "\n");
    }

    /**
     * Write an integer on a separate line.
     */
    @Override
    public void put(Word w) {
        message("CS52 says > " + w.getSignedValue()); //$NON-NLS-1$
    }

    /**
     * Remove everything from console message offset start till the end
     */
    @Override
    public void removeTail(int start) {
        // Works on character offsets; if start exceeds the text length, replaceRange throws.
        remove(start, console.getText().length());
    }

    /**
     * Remove characters between [start, end)
     */
    public void remove(final int start, final int end) {
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // Editing is enabled only for the duration of the replacement, then turned
                    // back off.
                    console.setEditable(true);
                    console.replaceRange(null, start, end);
                    console.setEditable(false);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return current end of display
     */
    @Override
    public int getPosition() {
        return console.getText().length();
    }

    /**
     * Clear the console.
     */
    @Override
    public void clear() {
        // Releases any thread still waiting in get before the text is cleared.
        unblock();
        console.setText(new String());
    }

    // ////////////////// Listener functions.

    /**
     * Adds an IO wait listener.
     */
    public void addIOWaitListener(IOWaitListener listener) {
        waitListeners.add(listener);
    }

    /**
     * Trigger all IOWaitListeners to stop processing input.
     */
    public void unblock() {
        // Calling this with no input pending is harmless; stopInput does nothing when inactive.
        filter.stopInput();
        for (IOWaitListener list : waitListeners) {
            list.ioWaitEnd();
        }
    }

    /**
     * Trigger all IOWaitListeners to start waiting for input.
     */
    protected void block(int caretPos) {
        // Listeners are told about the wait first, because startInput does not return until the
        // input ends.
        for (IOWaitListener list : waitListeners) {
            list.ioWaitBegin();
        }
        filter.startInput(caretPos);
    }

}
