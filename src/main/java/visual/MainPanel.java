/*
 * Builds the main frame and connects the machine to its views. One Memory and Registers pair
 * drives a Machine; the data view and the instruction view both listen to that memory; a
 * RegistersUpdater pushes register changes into the register table. A single MachineControl
 * receives every button and menu command, speed changes through its sleeper, and console I/O wait
 * notices. init shows and sizes the frame on the event thread, and start runs the control and the
 * updater loop, each on a new thread.
 */
package visual;

import hardware.Machine;
import hardware.MachineException;
import hardware.Memory;
import hardware.Registers;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import runtime.MachineControl;

public class MainPanel extends JFrame {

	private static final long serialVersionUID = -9189554432096674239L;

	protected MemoryWindow dataWindow;
	protected MachineConsole console;
	protected TextConsoleIO consoleWindow;
	protected RegisterWindow registerWindow;
	protected InstructionMemoryWindow instructionWindow;
	protected RegistersUpdater registersUpdater;
	protected Machine machine;

	protected MachineControl control;

	public MainPanel(String name, int memSize, Color backgroundColor)
			throws MachineException {
		super.setTitle(name);
		this.setLayout(new FlowLayout());

		consoleWindow = new TextConsoleIO(12, 30);
		// The same TextConsoleIO is given to the memory here and shown inside the console panel
		// below.
		Memory mem = new Memory(memSize, consoleWindow);
		Registers regs = new Registers();
		machine = new Machine(mem, regs);

		// Data Memory Window
		dataWindow = new MemoryWindow(mem);
		this.add(dataWindow);

		// Machine Console
		console = new MachineConsole(consoleWindow, dataWindow.getHeight(),
				backgroundColor);
		this.add(console);

		// Register Window
		RegisterTableModel regModel = new RegisterTableModel(regs, 25,
				"Registers");
		registerWindow = new RegisterWindow(regs, regModel);
		this.add(registerWindow);

		// Instruction Memory Window
		instructionWindow = new InstructionMemoryWindow(mem);
		this.add(instructionWindow);

		// The updater receives the instruction window as well as the register model.
		registersUpdater = new RegistersUpdater(regModel, instructionWindow);
		regs.addRegistersListener(registersUpdater);

		// Add Button Listeners
		control = new MachineControl(machine, console);
		console.addActionListener(control);
		// Speed changes go to the control's sleeper, not to the control itself.
		console.addChangeListener(control.getSleeper());
		console.ioSystem().addIOWaitListener(control);

		// Add Backgound color
		getContentPane().setBackground(backgroundColor);

		// Menu Bar
		JMenuBar menuBar = new JMenuBar();
		// All three menus report to the same control. File items send their own commands, and each
		// Memory item sends Memory with its size held in a client property.
		JMenuItem file = new FileMenu();
		menuBar.add(file);
		file.addActionListener(control);

		JMenuItem view = new ViewMenu();
		menuBar.add(view);
		view.addActionListener(control);

		JMenuItem memMenu = new MemoryMenu();
		menuBar.add(memMenu);
		memMenu.addActionListener(control);

		this.setJMenuBar(menuBar);
	}

	public void init() {

		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					MainPanel.this
							.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
					MainPanel.this.setVisible(true);

					// The frame must be visible before its graphics context
					// can be used to measure text widths.
					Graphics2D g = (Graphics2D) MainPanel.this.getGraphics();
					// Each view's viewport width is set to 13, 12 or 32 characters of the shared
					// monospace font. pack then resizes the frame to the new preferred sizes.
					MainPanel.this.dataWindow.setWidth(Monofont.getWidth(g,
							13));
					MainPanel.this.registerWindow.setWidth(Monofont.getWidth(g,
							12));
					MainPanel.this.instructionWindow.setWidth(Monofont.getWidth(
							g, 32));

					MainPanel.this.pack();
				}
			});
		} catch (InterruptedException e) {
			// If either exception occurs, it is only printed, and the frame may be left unsized.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each loop runs on its own new thread, so neither blocks the caller or the event thread.
	 */
	public void start() {
		(new Thread(control)).start();
		(new Thread(new Runnable() {
			public void run() {
				MainPanel.this.registersUpdater.loop();
			}
		})).start();
	}

}
