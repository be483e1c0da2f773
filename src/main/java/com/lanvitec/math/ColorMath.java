package com.lanvitec.math;

/**
 * Various utilities.
 * 
 */

public class ColorMath {

	/**
	 * Bilinear interpolation: the interpolated color is a blend of the
	 * four closest surrounding pixels.
	 * x and y are coordinates between 0.0 and 1.0 that describe the
	 * location of the interpolation point, relative to the four nearest
	 * pixels.
	 */

	public static int bilerpColor(float x, float y,
								  int c00, int c10, int c01, int c11) {

		// Each channel is blended along both rows first, then between the rows.
		int alpha = (int)((((c00 >> 24) & 0xff) * (1-x) + ((c10 >> 24) & 0xff) * x) * (1-y) +
						  (((c01 >> 24) & 0xff) * (1-x) + ((c11 >> 24) & 0xff) * x) * y) << 24;

		int red = (int)((((c00 >> 16) & 0xff) * (1-x) + ((c10 >> 16) & 0xff) * x) * (1-y) +
						(((c01 >> 16) & 0xff) * (1-x) + ((c11 >> 16) & 0xff) * x) * y) << 16;

		int green = (int)((((c00 >> 8) & 0xff) * (1-x) + ((c10 >> 8) & 0xff) * x) * (1-y) +
						  (((c01 >> 8) & 0xff) * (1-x) + ((c11 >> 8) & 0xff) * x) * y) << 8;

		int blue = (int)(((c00 & 0xff) * (1-x) + (c10 & 0xff) * x) * (1-y) +
						 ((c01 & 0xff) * (1-x) + (c11 & 0xff) * x) * y);
		
		// After shifting, each channel sits in its own byte, so OR-ing them rebuilds the packed
		// ARGB int. For example, x=0.5 and y=0 with red 100 and 200 on the top row gives 150.
		return alpha | red | green | blue;
	}

	// Remainder of i divided by max, shifted into the range [0, max).
	public static int wrapIndex(int i, int max) {

		// Java's / truncates toward zero, so a keeps the sign of i. wrapIndex(-1, 4) gives -1 here
		// and 3 below. A max of 0 throws ArithmeticException.
		int a = i - (i / max) * max;
		if (a < 0) {
			a += max;
		}
		return a;
	}

	/**
	 * Returns min when value is below it and max when value is above it; otherwise value is
	 * returned unchanged.
	 */
	public static int clampValue(int value, int min, int max) {

		if (value < min) {

			return min;
		}
		else if (value > max) {

			return max;
		}

		return value;
	}
}
