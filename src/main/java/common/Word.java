package common;

public class Word {
	
//	Data
	public static int BITS = 16;
	/**
	 * With 16 bits, UWORDTOP is 65536, SWORDTOP is 32768 and WORDMASK is 0xffff.
	 */
	public static int UWORDTOP = 1 << BITS;
	public static int SWORDTOP = 1 << (BITS - 1);
	public static int SWORDBOT = -SWORDTOP;
	public static int WORDMASK = UWORDTOP - 1;
	public static int UBYTETOP = 1 << 8;
	public static int SBYTETOP = 1 << (8-1);
	public static int SBYTEBOT =-SBYTETOP;
	/**
	 * BYTEADJ is 0xff00. Adding it to a byte from 128 to 255 gives its 16-bit sign extension, for
	 * example 0xfe becomes 0xfffe, which is -2.
	 */
	protected static int BYTEADJ = ((UBYTETOP-1) << 8);
	protected static int SIGNBITMASK = (1 << (BITS-1));

	/**
	 * Always kept as the unsigned pattern from 0 to 65535; the signed meaning is worked out on
	 * demand.
	 */
	private int value;
	
//	Constructors
	public Word() {
		this(0);
	}
	/**
	 * A negative argument is read as signed and a non-negative one as unsigned, so new Word(-1)
	 * holds 0xffff.
	 */
	public Word (int val) {
		this(val, val < 0);
	}
	public Word(int val, boolean signed) {
		if (signed) {
//			assert number in the given range
			assert(signedWordInRange(val));
//			set value to the signed word value
			value = (val < 0) ? val + UWORDTOP : val;
		} else {
//			assert value in  the given range
			assert(unsignedWordInRange(val));
//			set value directly
			value = val;
		}
	}
	public Word(Word other) {
		value = other.value;
	}

	
//	Methods
	
/**
 * Compares this word to another word.
 * @param other
 * @return -1, 0, or +1 depending on whether this Word is numerically less than,
 * equal to, or greater than other.
 */
	public int compare(Word other) {
		// Compares signed values, so 0xffff counts as less than 0x0001. The difference cannot
		// overflow an int.
		int diff = this.getSignedValue() - other.getSignedValue();
		if (diff < 0) return -1;
		if (diff == 0) return 0;
		return 1;
	}
	
	/**
	 * This overloads equals rather than overriding equals(Object), so hash-based collections do
	 * not use it.
	 */
	public boolean equals(Word other) {
		if (value == other.value) return true;
		return false;
	}
	
//	private methods
/**
 * Tests whether an argument is within byte range (0,UBYTETOP)
 * @param  arg the argument to check
 * @return  {@code true} if 0 &lt;= {@code arg} &lt; 256
 */
	private static boolean byteInRange(int arg) {
		if (arg >= 0 && arg < UBYTETOP) return true;
		return false;
	}
/**
 * Tests whether an argument is within the unsigned word range [0,UWORDTOP).
 * @param  arg  the argument to check
 * @return  {@code true} if 0 &le;  {@code arg} &lt; 65536
 */
	private static boolean unsignedWordInRange(int arg) {
		if (arg >= 0 && arg < UWORDTOP) return true;
		return false;
	}
/**
 * Tests whether an argument is within the signed word range [SWORDBOT,SWORDTOP).
 * @param  arg  the argument to check
 * @return {@code true} if -32768 &le; {@code arg} &lt; 32768.
 */
	private static boolean signedWordInRange(int arg) {
		if (SWORDBOT <= arg && arg < SWORDTOP) return true;
		return false;
	}
/**
 * Returns a single-precision signed word as a double-precision signed
 * word, treating {@code arg} as a signed byte.  This is a simple local
 * calculation, as signed byte values are (almost) indistinguishable from
 * unsigned ones.
 * @param  arg  the argument to treat as a signed byte.
 * @return signed byte extended to a signed word
 */
	private static int signExtendByte(int arg) {
		assert(byteInRange(arg));
		return (arg < SBYTETOP) ? arg : arg + BYTEADJ;
	}
/**
 * Returns the negation of an unsigned word value, which also
 * shows up as an unsigned word.
 * @param  arg  the argument to negate, treating it as an unsigned word
 * @return  negation of  {@code arg}
 */
	private static int negateUnsignedWord(int arg) {
		assert(unsignedWordInRange(arg));
		// Gives 65536 when the argument is 0; add wraps that back to 0.
		return UWORDTOP - arg;
	}
/**
 * Returns the signed double-precision integer value corresponding to the bit-pattern of
 * its argument, which must fit in the signed word range.
 * @param  arg  the argument to treat as a signed word.
 * @return signed integer value corresponding to the value of {@code arg}. 
 */
	private static int signedWordValue(int arg) {
		assert(unsignedWordInRange(arg));
		return (arg < SWORDTOP) ? arg : arg - UWORDTOP;
	}
/**
 * Returns the lower eight bits of the (unsigned) Word value.
 * @return  the value between 0 and 255, which is the low-order byte of the 16-bit Word.
 */
	public int getLowByte() {
		return value % UBYTETOP;
	}
/**
 * Returns the upper eight bits of the (unsigned) Word value as a value between 0 and 255.
 * @return the value between 0 and 255, which is the high-order byte of the 16-bit Word.
 */
	public int getHighByte() {
		return value / UBYTETOP;
	}
/**
 * Returns the value in the 16 bits of the Word, considered to be an unsigned value.
 * @return the value between 0 and 65535.
 */
	public int getUnsignedValue() {
		return value;
	}
/**
 * Returns the value in the 16 bits of the Word, considered to be a signed value.
 * Values less than 32768 are the same either way; values of 32768 or greater
 * are considered to be negative when signed.
 * @return the value between -32768 and 32767.
 */
	public int getSignedValue() {
		return signedWordValue(value);
	}
/**
 * Determines whether this value of the Word is in the range of one (unsigned) byte.
 * @return true iff 0 &le; {@code value} &lt; 256.
 */
	public boolean isSingleUnsignedByte() {
		if (value >= 0 && value < UBYTETOP) return true;
		return false;
	}
/**
 * Determines whether this value of the Word is in the range of one (signed) byte.
 * @return true iff -128 &le; {@code value} &lt; 128.
 */
	public boolean isSingleSignedByte() {
		int signedvalue = getSignedValue();
		if (SBYTEBOT <= signedvalue && signedvalue < SBYTETOP) return true;
		return false;
	}
/**
 * Sets the lower byte of the value field.
 * @param  newlow  the new value for the lower byte of the value field.
 * Has no effect on the high byte.  Fails an assert statement unless 0 &le; {@code newlow} &lt; 256
 */
	public void setLowByte(int newlow) {
		assert(byteInRange(newlow));
		value = getHighByte() * UBYTETOP + newlow;
	}
/**
 * Sets the upper byte of the value field.
 * @param  newhigh  the new value for the upper byte of the value field.
 * Has no effect on the low byte.  Fails an assert statement unless 0 &le; {@code newhigh} &lt; 256
 */
	public void setHighByte(int newhigh) {
		assert(byteInRange(newhigh));
		value = newhigh * UBYTETOP + getLowByte();
	}
/**
 * Sets the value of the Word to a specified 16-bit unsigned value.
 * @param  newvalue  the new value for the Word.
 * Fails an assert statement unless 0 &le; {@code newvalue} &lt; 65536
 */
	public void setValue(int newvalue) {
		assert(unsignedWordInRange(newvalue));
		value = newvalue;
	}
/**
 * Sets the value of the Word to the specified Word
 * @param  newword  the Word to copy
 */
	public void setWord(Word newword) {
		value = newword.value;
	}
/**
 * Increase the value of the Word by adding unsignedly.
 * @param  increment  the quantity to add.  It should be in the range [0,65536].  
 * The increment is treated as unsigned.
 */
	private void add(int increment) {
		value += increment;
		if (UWORDTOP <= value) value -= UWORDTOP;
	}
	public void add(Word increment) {
		this.add(increment.value);
	}
/**
 * Increase the value of the Word by signedly adding the specified signed byte
 * @param  increment  the byte to add.  It should be in the range [0,256) and is
 * interpreted as a signed byte: values of 128 or more count as negative.
 */
	public void addSignedByte(int increment) {
		assert(byteInRange(increment));
		// Sign extension makes wrapping addition act as a subtraction for bytes from 128 to 255.
		add(signExtendByte(increment));
	}
/**
 * Decrease the value of the Word by subtracting unsignedly.
 * @param  decrement  the quantity to subtract.  It should be a 16-bit unsigned quantity.
 */
	private void subtract(int decrement) {
		add(negateUnsignedWord(decrement));
	}
	public void subtract(Word decrement) {
		this.subtract(decrement.value);
	}
/**
 * Decrease the value of the Word by subtracting the specified signed byte
 * @param  decrement  the byte to subtract.  It should be in the range [0,256) and is
 * interpreted as a signed byte: values of 128 or more count as negative.
 */
	public void subtractSignedByte(int decrement) {
		assert(byteInRange(decrement));
		subtract(signExtendByte(decrement));
	}
/**
 * Converts a non-negative int to a zero-filled lowercase hexadecimal representation
 * @param number the non-negative number to convert.
 * @param places the minimum number of digits to return.
 * @return hexadecimal representation as lowercase string.
 */
	public static String hexString(int number, int places) {
		assert(number >= 0);
		// Wider numbers are not cut down; places is only a minimum width.
		StringBuilder result = new StringBuilder(Integer.toHexString(number));
		int len = result.length();
		while (len < places) {
			result.insert(0, '0');
			len++;
		}
		return result.toString();
	}
/**
 * Returns a printable hexadecimal rendition of this Word.
 * Returns this word as a String of 4 lowercase hexadecimal digits
 */
	public String toString() {
		return hexString(value, 4);
	}
/**
 * Returns a two-digit lowercase hexadecimal string giving the 8-bit value of the lower byte of this Word
 * @return a String of 2 lowercase hexadecimal digits
 */
	public String lowByteToString() {
		return hexString(getLowByte(), 2);
	}
/**
 * Returns a two-digit lowercase hexadecimal string giving the 8-bit value of the upper byte of this Word
 * @return a String of 2 lowercase hexadecimal digits
 */
	public String highByteToString() {
		return hexString(getHighByte(), 2);
	}
/**
 * Converts a String into a Word, assuming correct structure and signed base-10 representation.
 * @param source String to interpret.
 * @return Word value derived from source.
 * @throws NumberFormatException if there's a syntax error, or if the number is out of range for a Word
 */
	public static Word parseSignedString(String source) {
		int v = Integer.parseInt(source, 10);	// rethrows NumberFormatException
		if (!signedWordInRange(v)) throw new NumberFormatException();
		return new Word(v, true);
	}
/**
 * Converts a String into a Word, assuming correct structure and unsigned base-10 representation.
 * @param source String to interpret.
 * @return Word value derived from source.
 * @throws NumberFormatException if there's a syntax error, or if the number is out of range for a Word
 */
	public static Word parseUnsignedString(String source) {
		int v = Integer.parseInt(source, 10);	// rethrows NumberFormatException
		if (!unsignedWordInRange(v)) throw new NumberFormatException();
		return new Word(v, false);
	}
/**
 * Converts a String into a Word, assuming correct structure and 
 * unsigned base-16 (hexadecimal) representation.
 * @param source String to interpret.
 * @return Word value derived from {@code source}.
 * @throws NumberFormatException if there's a syntax error, or if the number is out of range for a Word
 */
	public static Word parseHexString(String source) {
		int v = Integer.parseInt(source, 16);	// rethrows NumberFormatException
		if (!unsignedWordInRange(v)) throw new NumberFormatException();
		return new Word(v, false);
	}
/**
 * ANDs a Word bitwise with another.
 * @param  increment  the quantity to AND bitwise with the value of a Word.
 */
	public void and(Word increment) {
		value &= increment.value;
	}
/**
 * ORs a Word bitwise with another.
 * @param  increment  the quantity to OR bitwise with the value of a Word.
 */
	public void or(Word increment) {
		value |= increment.value;
	}
/**
 * XORs a Word bitwise with another.
 * @param  increment  the quantity to XOR bitwise with the value of a Word.
 */
	public void xor(Word increment) {
		value ^= increment.value;
	}
/**
 * Shift logical a word distance bits.
 * @param  distance  the distance in bits.  If positive, shift left; if negative, shift right.
 * Left shifting throws away high-order bits, and fills low-order bits with zeroes.
 * Right shifting throws away low-order bits and fills high-order bits with zeroes.
 * Shifting a Word <i>n</i> places either right or left empties it for any
 * n &le; -16 or 16 &le; n.
 */
	private void shiftLogical(int distance) {
		// Distances of 16 or more in either direction clear the word, because Java shifts an int
		// by its distance modulo 32.
		if (distance > -BITS && BITS > distance) {
			if (distance < 0) value >>>= -distance;
			else if (distance > 0) value = (value << distance) & WORDMASK;
		} else {
			value = 0;
		}
	}
/**
 * Shift arithmetic a word distance bits.
 * @param  distance  the distance in bits.  If positive, shift left; if negative, shift right.
 * Left shifting throws away high-order bits, and fills low-order bits with zeroes.
 * Right shifting throws away low-order bits and fills high-order bits with copies of the sign bit.
 * Shifting a Word <i>n</i> places left empties it for any 16 &le; n; shifting it
 * right for any n &le; -16 leaves only copies of the sign bit.
 */
	private void shiftArithmetic(int distance) {
		int signbit = value & SIGNBITMASK;
		if (distance <= -BITS) {
			// A right shift by 16 or more leaves all bits equal to the sign bit: 0 or 0xffff.
			value = (signbit == 0) ? 0 : WORDMASK;
		} else if (BITS <= distance) {
			value = 0;
		} else if (distance < 0) {
			if (signbit == 0) {
				value >>= -distance;
			} else {
				// Negative words are turned into a negative int so that >> copies the sign bit,
				// and the mask brings the result back to 16 bits. For example, 0x8000 >> 1 gives
				// 0xc000.
				value = ((value - UWORDTOP) >> -distance) & WORDMASK;
			}
		} else if (distance > 0) {
			value = (value << distance) & WORDMASK;
		}
	}
	public void sll(Word increment) {
		// The distance is read as signed, so a negative amount shifts the other way.
		this.shiftLogical(increment.getSignedValue());
	}
	public void slr(Word increment) {
		// sll and slr differ only in the sign of the distance, and sal and sar likewise.
		this.shiftLogical(-increment.getSignedValue());
	}
	public void sal(Word increment) {
		this.shiftArithmetic(increment.getSignedValue());
	}
	public void sar(Word increment) {
		this.shiftArithmetic(-increment.getSignedValue());
	}
}
