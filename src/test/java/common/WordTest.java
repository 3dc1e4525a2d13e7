/*
 * Checks 16-bit Word arithmetic: how one stored value reads as signed or unsigned, how add and
 * subtract wrap, and how the four shifts treat distances up to 16 and beyond.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WordTest {

	/**
	 * Applies the shift named by how; a name that matches none of the four leaves the word
	 * unchanged.
	 */
	static Word shifted(int value, String how, int distance) {
		Word w = new Word(value);
		Word d = new Word(distance);
		if (how.equals("sll")) w.sll(d);
		if (how.equals("slr")) w.slr(d);
		if (how.equals("sal")) w.sal(d);
		if (how.equals("sar")) w.sar(d);
		return w;
	}

	@Test
	void signedAndUnsignedViews() {
		assertEquals(0xffff, new Word(-1).getUnsignedValue());
		assertEquals(-1, new Word(0xffff).getSignedValue());
		assertEquals(-32768, new Word(0x8000).getSignedValue());
		assertEquals(32767, new Word(0x7fff).getSignedValue());
		// Comparison is signed: 0xffff is below 1.
		assertEquals(-1, new Word(0xffff).compare(new Word(1)));
		assertEquals(1, new Word(1).compare(new Word(0x8000)));
		assertEquals(0, new Word(-5).compare(new Word(0xfffb)));
	}

	@Test
	void addAndSubtractWrap() {
		Word w = new Word(0xffff);
		w.add(new Word(2));
		assertEquals(1, w.getUnsignedValue());
		w.subtract(new Word(3));
		assertEquals(0xfffe, w.getUnsignedValue());
		// 0xfffe + 5 wraps to 3.
		w.addSignedByte(0x05);
		assertEquals(3, w.getUnsignedValue());
		// 0xfe is -2 as a signed byte.
		w.addSignedByte(0xfe);
		assertEquals(1, w.getUnsignedValue());
		// 0xff is -1 as a signed byte, so subtracting it adds one: 1 + 1 = 2.
		w.subtractSignedByte(0xff);
		assertEquals(2, w.getUnsignedValue());
	}

	@Test
	void shiftsAtAndPastSixteen() {
		assertEquals(0x8000, shifted(1, "sll", 15).getUnsignedValue());
		assertEquals(0, shifted(1, "sll", 16).getUnsignedValue());
		assertEquals(1, shifted(0x8000, "slr", 15).getUnsignedValue());
		assertEquals(0, shifted(0x8000, "slr", 16).getUnsignedValue());
		// sar fills with the sign bit, so 0x8000 shifted by 15 or more gives all ones, while a
		// positive word gives zero.
		assertEquals(0xffff, shifted(0x8000, "sar", 15).getUnsignedValue());
		assertEquals(0xffff, shifted(0x8000, "sar", 20).getUnsignedValue());
		assertEquals(0, shifted(0x7fff, "sar", 16).getUnsignedValue());
		assertEquals(0, shifted(1, "sal", 16).getUnsignedValue());
		assertEquals(0xc000, shifted(0x8000, "sar", 1).getUnsignedValue());
		// A negative distance shifts the other way.
		assertEquals(0x4000, shifted(0x8000, "sll", -1).getUnsignedValue());
	}
}
