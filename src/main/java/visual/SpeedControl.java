package visual;

import javax.swing.JSlider;

/**
 * The speed slider under the text console. Its positions 0 to 10 index the delays of
 * runtime.Sleeper, from the slowest to the fastest, and it starts at position 7 as the Sleeper does.
 */
public class SpeedControl extends JSlider {
	/**
	 * Positions 0 to 10 index the Sleeper's delays; changing the range or the start of 7 breaks
	 * that match.
	 */
	private static final long serialVersionUID = 6420871353361582741L;

	public SpeedControl() {
		super(JSlider.HORIZONTAL, 0, 10, 7);
	}
}
