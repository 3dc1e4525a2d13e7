/*
 * Shows a MemoryTableModel as a one-column JTable in a scroll pane that always has a vertical
 * scroll bar and never a horizontal one. The model is registered as a listener on the memory, so
 * each write repaints the affected rows. The protected constructor lets a subclass supply its own
 * model, and setWidth sizes the viewport to VISIBLE_ROWS rows.
 */
package visual;

import hardware.Memory;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

/**
 * Scrollable single-column view of memory contents
 */
public class MemoryWindow extends JScrollPane {

	private static final long serialVersionUID = -2237801119445420029L;

	/**
	 * This is the number of rows a subclass leaves above the cursor when it moves the top row. For
	 * example, a cursor at row 40 gives a top row of 37.
	 */
	protected static final int ROW_OFFSET = 3;

	protected static final int VISIBLE_ROWS = 25;

	protected JTable table;

	protected MemoryTableModel model;

	public MemoryWindow(Memory mem) {
		this(mem, new MemoryTableModel(mem, "Data View"));
	}

	protected MemoryWindow(Memory mem, MemoryTableModel mdl) {
		super();

		model = mdl;
		// The memory must know the model, or its writes would not repaint the table.
		mem.addMemoryListener(model);

		table = new JTable(model);
		table.setFont(Monofont.getMonofont());

		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFocusable(false);

		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		JViewport vp = new JViewport();
		vp.setView(table);

		setViewport(vp);
		// The table and the infrastructure are both MouseListening. We'll just turn all
		// the "translators" off.
		MouseListener[] ml = table.getListeners(MouseListener.class);
		// Swing's built-in handlers are found by their toString text and removed, so clicks and
		// drags no longer select rows. Listeners added later, such as a subclass's double-click
		// handler, are kept.
		for (int i = 0; i < ml.length; i++) {
			if (ml[i].toString().contains("MouseInputHandler")
					|| ml[i].toString().contains("TableDragGesture")) {
				table.removeMouseListener(ml[i]);
			}
		}
		MouseMotionListener[] mml = table.getListeners(MouseMotionListener.class);
		for (int i = 0; i < mml.length; i++) {
			if (mml[i].toString().contains("MouseInputHandler")
					|| mml[i].toString().contains("TableDragGesture")) {
				table.removeMouseMotionListener(mml[i]);
			}
		}
	}

	/**
	 * Height is fixed at VISIBLE_ROWS rows. For example, rows 16 pixels high give a 400-pixel
	 * viewport.
	 */
	public void setWidth(int width) {
		int rowHeight = table.getRowHeight();
		table.setPreferredScrollableViewportSize(new Dimension(width, VISIBLE_ROWS
				* rowHeight));
	}
}
