package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Numbers as the tests read them from command output in either notation. */
public class EgLangInfoTest {

	@Test
	public void readsNumbersInEitherNotation() {
		assertEquals(3.75, EgLangInfo.getDoubleValue(" 3.75 "), 0);
		assertEquals(-5, EgLangInfo.getDoubleValue("-5"), 0);
		assertEquals(1234.5, EgLangInfo.getDoubleValue("1,234.5"), 0);
		assertEquals(1234.5, EgLangInfo.getDoubleValue("1.234,5"), 0);
		assertEquals(12.5, EgLangInfo.getDoubleValue("12,5"), 0);
		assertEquals(0.125, EgLangInfo.getDoubleValue("0,125"), 0);
		assertEquals(1234567.25, EgLangInfo.getDoubleValue("1 234 567,25"), 0);
		assertEquals(1234567, EgLangInfo.getDoubleValue("1,234,567"), 0);
		assertEquals(1500, EgLangInfo.getDoubleValue("1.5E3"), 0);
	}

	@Test
	public void textThatIsNoNumber() {
		assertThrows(NumberFormatException.class, () -> EgLangInfo.getDoubleValue("abc"));
		assertThrows(NumberFormatException.class, () -> EgLangInfo.getDoubleValue(""));
		assertThrows(NumberFormatException.class, () -> EgLangInfo.getDoubleValue("10.0.0.1"));
		assertThrows(NumberFormatException.class, () -> EgLangInfo.getDoubleValue(null));
		assertEquals(-5, EgLangInfo.getDoubleValue("n/a", true), 0);
		assertEquals(0, EgLangInfo.getDoubleValue("n/a", false), 0);
	}
}
