/*
 * Drives the Swing window from a test thread. Every read or change of a component goes through
 * onEventThread, which runs a task with invokeAndWait and hands back its result, or rethrows its
 * exception on the caller. await polls a probe until it gives a real answer, or fails the test at
 * the time-out. The other methods combine these two. load clicks Load, waits for the file chooser
 * dialog and approves a file. type waits for the console to ask before sending keys. The readers
 * for status, rows and console text feed awaitStatus and awaitRow.
 */
package visual;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * Builds the window as runtime.VisualStarter does and works its controls as a user does, on the
 * event thread, waiting on what the window shows with a time-out.
 */
class WindowDriver {

	/**
	 * How long await polls before failing, in milliseconds.
	 */
	static final long TIMEOUT_MILLIS = 30000;

	final MainPanel panel;

	/**
	 * Wraps a window already built elsewhere, as the startup test does.
	 */
	WindowDriver(MainPanel panel) {
		this.panel = panel;
	}

	WindowDriver(int memSize) throws Exception {
		this(new MainPanel("CS52 Machine", memSize, new Color(32, 67, 143)));
		panel.init();
		panel.start();
	}

	static <T> T onEventThread(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// Catching inside the task keeps the original exception type; invokeAndWait on its own
		// would wrap it in an InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Returns the first answer of the probe that is neither null nor false. */
	static <T> T await(Supplier<String> what, Callable<T> probe) throws Exception {
		long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (System.currentTimeMillis() < deadline) {
			T answer = probe.call();
			// A Boolean answer counts as done only when it is true; any other non-null value is
			// returned as it is.
			if (answer != null && !Boolean.FALSE.equals(answer)) {
				return answer;
			}
			Thread.sleep(20);
		}
		// fail throws, so the null return is never reached. what is evaluated only here, so the
		// message shows the latest value seen.
		fail("Timed out waiting for " + what.get());
		return null;
	}

	void close() throws Exception {
		onEventThread(() -> {
			panel.dispose();
			return null;
		});
	}

	static AbstractButton button(Container c, String command) {
		for (Component k : c.getComponents()) {
			// Searches depth first through nested containers; the first button with the command
			// wins, and null comes back if no button has it.
			if (k instanceof AbstractButton && command.equals(((AbstractButton) k).getActionCommand())) {
				return (AbstractButton) k;
			}
			if (k instanceof Container) {
				AbstractButton found = button((Container) k, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the console button with this action command. */
	void click(String command) throws Exception {
		onEventThread(() -> {
			button(panel.console, command).doClick();
			return null;
		});
	}

	/** Chooses the menu item with this text. */
	void menu(String text) throws Exception {
		onEventThread(() -> {
			for (int m = 0; m < panel.getJMenuBar().getMenuCount(); m++) {
				for (Component item : panel.getJMenuBar().getMenu(m).getMenuComponents()) {
					if (text.equals(((JMenuItem) item).getText())) {
						((JMenuItem) item).doClick();
						return null;
					}
				}
			}
			fail("No menu item " + text);
			return null;
		});
	}

	/** Clicks Load and approves the file chooser on the file. */
	void load(File file) throws Exception {
		click("Load");
		// On each poll the probe runs on the event thread and looks among the showing dialogs for
		// one whose first content component is a file chooser.
		JFileChooser chooser = await(() -> "the file chooser", () -> onEventThread(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			return null;
		}));
		onEventThread(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	String status() throws Exception {
		return onEventThread(() -> panel.console.statusPanel.status.getText());
	}

	void awaitStatus(String expected) throws Exception {
		// The array lets the probe record each status it reads, so the time-out message names the
		// last one.
		String[] seen = {null};
		await(() -> "status " + expected + "; it shows " + seen[0],
				() -> expected.equals(seen[0] = status()));
	}

	String programName() throws Exception {
		return onEventThread(() -> panel.console.programPanel.program.getText());
	}

	String consoleText() throws Exception {
		return onEventThread(() -> panel.consoleWindow.console.getText());
	}

	/** Types into the console once it asks for a value, one key at a time. */
	void type(String keys) throws Exception {
		// A nonnegative start position in the console filter is taken as the sign that a read is
		// pending.
		await(() -> "the console to ask", () -> panel.consoleWindow.filter.startPosition >= 0);
		for (char key : keys.toCharArray()) {
			onEventThread(() -> {
				// Each key is a separate event-thread task, so the console sees the keys one at a
				// time.
				panel.consoleWindow.console.replaceSelection(String.valueOf(key));
				return null;
			});
		}
	}

	/**
	 * Reads the IC directly from the test thread, not through the event thread.
	 */
	int ic() {
		return panel.machine.getIC().getUnsignedValue();
	}

	String row(int r) throws Exception {
		return onEventThread(() -> (String) panel.instructionWindow.table.getValueAt(r, 0));
	}

	void awaitRow(int r, String text) throws Exception {
		String[] seen = {null};
		await(() -> "row " + r + " to show " + text + "; it shows " + seen[0],
				() -> (seen[0] = row(r)).contains(text));
	}

	void doubleClickRow(int r) throws Exception {
		onEventThread(() -> {
			JTable table = panel.instructionWindow.table;
			// A click count of 2, at x 5 and two pixels below the top of row r, makes the table
			// see a double click on that row.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, r * table.getRowHeight() + 2, 2, false));
			return null;
		});
	}
}
