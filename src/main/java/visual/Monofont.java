package visual;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

/**
 * Picks one shared font: a Lucida console face if present, else a Lucida sans typewriter face that
 * is neither bold nor oblique, else the logical monospaced font.
 */
public class Monofont {
	protected static final String DESIRED_GROUP = "lucida";
	protected static final String[] DESIRED_FONT_INCLUDE = { "console" };
	protected static final String[] DESIRED_FONT_EXCLUDE = {};
	
	protected static final String[] SECOND_FONT_INCLUDE = { "sans", "typewriter" };
	protected static final String[] SECOND_FONT_EXCLUDE = { "bold", "oblique" };
	
	protected static final String DEFAULT_FONT_NAME = "monospaced";
	protected static final int DEFAULT_SIZE = 13;

	protected static Font font = null;

	// Sample text measured to compute widths; longer requests are scaled.
	protected static final String m40  = "MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM";

	private Monofont() {}

	/**
	 * True when s contains every pattern; an empty list matches anything.
	 */
	protected static boolean matchesAll(String s, String[] patterns) {
		for (String q : patterns) {
			if (s.contains(q) == false) return false;
		}
		return true;
	}

	/**
	 * True when s contains none of the patterns; an empty list excludes nothing.
	 */
	protected static boolean excludesAll(String s, String[] patterns) {
		for (String q : patterns) {
			if (s.contains(q)) return false;
		}
		return true;
	}

	protected static String getFontName() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Font[] gfonts = ge.getAllFonts();
		String fontName = DEFAULT_FONT_NAME;

		// A preferred font returns at once; otherwise remember the last acceptable one.
		for (Font font : gfonts) {
			String name = font.getName().toLowerCase();
			if (name.contains(DESIRED_GROUP)) {
				if (matchesAll(name, DESIRED_FONT_INCLUDE) && excludesAll(name, DESIRED_FONT_EXCLUDE))
					return name;
				if (matchesAll(name, SECOND_FONT_INCLUDE) && excludesAll(name, SECOND_FONT_EXCLUDE))
					fontName = name;
			}
		}

		return fontName;
	}

	/**
	 * Return a reasonable terminal font.
	 * @return Font.class
	 */
	public static Font getMonofont() {
		// Built on first use and shared by every later caller.
		if (font == null) {
			font = new Font(getFontName(), Font.PLAIN, DEFAULT_SIZE);
		}
		return font;
	}

	/**
	 * Return a width approximately <i>n</i> characters wide, using the current font and the supplied Graphics2D context.
	 * @param g A Graphics2D object.
	 * @param chars Number of characters.
	 * @return the pixel width of that many characters, rounded up, at the current Font size.
	 */
	public static int getWidth(Graphics2D g, int chars) {
		// The sample holds only 40 characters, so longer requests scale its width; 80 characters
		// measures all 40 Ms and doubles the advance.
		Double multiplier = 1.0;
		if(m40.length() < chars) {
			// Measure the sample and scale up proportionally.
			multiplier = (double) chars / m40.length();
			chars = m40.length();
		}
		FontRenderContext context = g.getFontRenderContext();
		Font font = getMonofont();
		TextLayout layout = new TextLayout(m40.substring(0, chars), font, context);
		double advance = layout.getAdvance();
		return new Double(Math.ceil(multiplier * advance)).intValue();
	}
}
