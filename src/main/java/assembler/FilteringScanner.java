package assembler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * A line scanner that, when filtering, only returns the lines between an ENTER_TOKEN
 * line and the following EXIT_TOKEN line.
 */
public class FilteringScanner {
    /**
     * Compared against whole lines with equals, so surrounding whitespace or a different case does
     * not match.
     */
    public static final String ENTER_TOKEN = "BEGIN";
    public static final String EXIT_TOKEN = "END";

    protected Scanner baseScanner;
    /**
     * One-line lookahead; null means no line remains or the scanner is closed.
     */
    protected String theNextLine;
    protected boolean filtering;

    public FilteringScanner(Scanner scanner, boolean filterIt) {
        this.baseScanner = scanner;
        this.theNextLine = this.baseScanner.hasNextLine() ? this.baseScanner.nextLine() :
                null;
        this.filtering = filterIt;
        if (this.filtering) {
            // When filtering, everything up to and including the first BEGIN line is dropped
            // before the first read.
            this.gobble();
        }
    }

    public FilteringScanner(File file, boolean filterIt) throws FileNotFoundException {
        this(new Scanner(file), filterIt);
    }

    public FilteringScanner(InputStream stream, boolean filterIt) {
        this(new Scanner(stream), filterIt);
    }

    public boolean hasNextLine() {
        if (this.theNextLine != null) {
            return true;
        }
        return false;
    }

    public String nextLine() {
        String result = this.theNextLine;
        if (this.baseScanner == null) {
            throw new IllegalStateException("Attempt to read from a closed Scanner.");
        }
        if (result == null) {
            throw new NoSuchElementException("Tokens not found.");
        }
        // Advances before checking for END so the END line itself is never returned.
        this.theNextLine = this.baseScanner.hasNextLine() ?
                this.baseScanner.nextLine() : null;
        if (this.filtering && FilteringScanner.EXIT_TOKEN.equals(this.theNextLine)) {
            // An END line starts skipping again up to the next BEGIN, so several BEGIN/END blocks
            // are joined.
            this.gobble();
        }
        return result;
    }

    public void close() {
        if (this.baseScanner != null) {
            this.baseScanner.close();
            this.baseScanner = null;
            // Clearing theNextLine makes hasNextLine false after close.
            this.theNextLine = null;
        }
    }

    /**
     * Skip lines up to and including the next ENTER_TOKEN line, and past any block that is empty.
     */
    protected void gobble() {
        // Stops at BEGIN or when input runs out; the following line replaces BEGIN. With no BEGIN
        // left, this skips to the end and the scanner becomes empty.
        while (this.baseScanner.hasNextLine() &&
                !FilteringScanner.ENTER_TOKEN.equals(this.theNextLine)) {
            this.theNextLine = this.baseScanner.nextLine();
        }
        this.theNextLine = this.baseScanner.hasNextLine() ? this.baseScanner.nextLine() :
                null;
        if (FilteringScanner.EXIT_TOKEN.equals(this.theNextLine)) {
            // An END right after BEGIN closes an empty block, so skip on to the next BEGIN.
            this.gobble();
        }
    }
}
