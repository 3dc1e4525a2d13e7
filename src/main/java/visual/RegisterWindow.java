package visual;

import hardware.Registers;

import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 *  The visual aspect of the computer's registers.
 * 
 *
 */
public class RegisterWindow extends JScrollPane {

    /**
     *  Auto-generated "serial version UID".
     */
    private static final long serialVersionUID = -2237524257183778673L;
    
    /*
     * Labels for displaying the registers.
     */
    protected static final String IC_PREFIX = " IC : ";
    protected static final String R0_PREFIX = " R0 : ";
    protected static final String R1_PREFIX = " R1 : ";
    protected static final String R2_PREFIX = " R2 : ";
    protected static final String R3_PREFIX = " R3 : ";
    
    /*
     *  Index in the Array if Strings corresponding to the associated register.
     */
    protected static final int IC_INDEX = 6;
    protected static final int R0_INDEX = 8;
    protected static final int R1_INDEX = 10;
    protected static final int R2_INDEX = 12;
    protected static final int R3_INDEX = 14;
    
    /**
     *  The real display.
     */
    protected JTable table;

    
    /**
     *  Creates the display of the registers.
     *  @param /RegisterTableModel/ model will be the real source of the display's contents.
     */
    public RegisterWindow(Registers registerFile, RegisterTableModel model) {
        // The model supplies all cell contents; this class only shapes and sizes the view, and the
        // registers argument is not read here.
        table = new JTable(model);
        table.setFont(Monofont.getMonofont());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setFocusable(false);
        
        // Both bars are off, so the whole register table must fit in the preferred size set by
        // setWidth.
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                
        // a new viewport window encloses the view
        JViewport vp = new JViewport();		
        vp.setView(table);
        setViewport(vp);
        	
        // need to kill the mouse listener for dragging rows
        MouseListener[] ml = table.getListeners(MouseListener.class);
        // Listeners are matched by their toString text, so this depends on the look-and-feel's
        // handler class names; if none match, row dragging and click selection stay active.
        for (int i = 0; i < ml.length; i++) {
        	if (ml[i].toString().contains("MouseInputHandler") ||
        			ml[i].toString().contains("TableDragGesture"))
        		table.removeMouseListener(ml[i]);
        }
        
        // Motion events are handled by separate listeners, so the drag handlers must be removed
        // here too.
        MouseMotionListener[] mml = table.getListeners(MouseMotionListener.class);
        for (int i = 0; i < mml.length; i++) {
        	if (mml[i].toString().contains("MouseInputHandler") ||
        			mml[i].toString().contains("TableDragGesture"))
        		table.removeMouseMotionListener(mml[i]);
        }

    }
    
    
    /**
     *  Set the preferred display width of the register panel (dependent on RuntimeViewFrame width).
     *  @param /width/ the view width.
     */
    public void setWidth(int width) {
        int rowHeight = table.getRowHeight();
        // Fixed height of 25 rows; at a row height of 16 pixels the viewport asks for 400 pixels.
        table.setPreferredScrollableViewportSize(new Dimension(width,25 * rowHeight));
    }

}
