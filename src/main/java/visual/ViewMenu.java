package visual;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 *  View menu structure.
 * 
 *  The menu items are "Assembly View" and "Machine View".
 * 
 *
 */
public class ViewMenu extends JMenu {

    private static final long serialVersionUID = -2144371728285383621L;

	/**
     *  The available View menu items.
     */
    JMenuItem assemblyChoice;
    JMenuItem machineChoice;
    
    
    /**
     *  Creates a View-menu.
     */
    public ViewMenu() {
        // create the item.
        super.setText("View");
        
        // Create the assembly-level item.
        assemblyChoice = new JMenuItem("Assembly View");
        // Listeners tell the two items apart by these action commands, not by their labels.
        assemblyChoice.setActionCommand("Assembly");
        add(assemblyChoice);
        
        // Create the machine-level item.
        machineChoice = new JMenuItem("Machine View");
        machineChoice.setActionCommand("Machine");
        add(machineChoice);
    }
        
    
    /**
     *  Registers the listener with both menu items.
     */
    @Override
    public void addActionListener(ActionListener list) {
        // Passes the listener to both items, so it is added to the items and never to the menu
        // itself.
        assemblyChoice.addActionListener(list);
        machineChoice.addActionListener(list);
    }    
    
}
