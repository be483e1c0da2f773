/*
 * Checks ColorMath's three helpers on small cases: halfway blending, index wrapping in both
 * directions, and clamping below, above and within range.
 */
package com.lanvitec.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorMathTest {

	@Test
	public void bilerpWrapAndClamp() {
		// Weight 0.5 along x between the two upper colours gives the midpoint red, 150, and keeps
		// their full alpha.
		int c = ColorMath.bilerpColor(0.5f, 0, 0xFF640000, 0xFFC80000, 0, 0);
		assertEquals(150, (c >> 16) & 0xff);
		assertEquals(0xFF, c >>> 24);
		assertEquals(3, ColorMath.wrapIndex(-1, 4));
		assertEquals(1, ColorMath.wrapIndex(5, 4));
		assertEquals(0, ColorMath.clampValue(-5, 0, 255));
		assertEquals(255, ColorMath.clampValue(300, 0, 255));
		assertEquals(7, ColorMath.clampValue(7, 0, 255));
	}
}
