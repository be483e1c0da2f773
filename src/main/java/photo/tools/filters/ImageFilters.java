/*
 * Every colour filter hands perPixel a small lambda that rewrites one pixel's red, green and blue.
 * perPixel unpacks each pixel, lets the lambda change the channels, then clamps and repacks them
 * around the untouched alpha. convolve builds such a lambda that reads neighbours from its own
 * copy of the source. The wave preset alone bypasses perPixel and resamples whole pixels with
 * ColorMath's wrapping and bilinear blending.
 */
package photo.tools.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanvitec.math.ColorMath;

/**
 * The filters of the Effects screen. Each returns a new ARGB_8888 bitmap of the source's size,
 * leaves the source unchanged and keeps each pixel's alpha, so erased parts stay transparent.
 */
public class ImageFilters {

	/** Changes one pixel's red, green and blue in place; x and y are its position. */
	private interface ChannelFilter {
		/**
		 * Written values may fall outside 0..255; perPixel clamps them afterwards.
		 */
		void apply(int[] rgb, int x, int y);
	}

	private static int[] pixels(Bitmap src) {
		// The array is row-major: pixel (x, y) sits at y * width + x, with the width as the
		// stride.
		int[] px = new int[src.getWidth() * src.getHeight()];
		src.getPixels(px, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return px;
	}

	private static Bitmap toBitmap(int[] px, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	// The loop that every channel filter shares: channels are clamped to 0..255, alpha is kept.
	private static Bitmap perPixel(Bitmap src, ChannelFilter filter) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = pixels(src);
		int[] rgb = new int[3];
		// x and y come back from the row-major index; on a width of 120, index 245 is (5, 2).
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			rgb[0] = Color.red(c);
			rgb[1] = Color.green(c);
			rgb[2] = Color.blue(c);
			filter.apply(rgb, i % w, i / w);
			// Alpha comes from the source pixel, not from the filter. Clamping example: brightness
			// +100 on a red of 200 gives 300, which is stored as 255.
			px[i] = (c & 0xFF000000) | ColorMath.clampValue(rgb[0], 0, 255) << 16
					| ColorMath.clampValue(rgb[1], 0, 255) << 8 | ColorMath.clampValue(rgb[2], 0, 255);
		}
		return toBitmap(px, w, h);
	}

	// A 3x3 convolution; edge pixels repeat the nearest row or column.
	private static Bitmap convolve(Bitmap src, final int[] kernel, final int divisor, final int offset) {
		final int w = src.getWidth(), h = src.getHeight();
		final int[] in = pixels(src);
		return perPixel(src, (rgb, x, y) -> {
			int r = 0, g = 0, b = 0;
			for (int k = 0; k < 9; k++) {
				// k / 3 picks the row and k % 3 the column, each offset by -1, so k = 0 is the
				// upper-left neighbour and k = 4 is the pixel itself; clamping repeats the border
				// pixels.
				int c = in[ColorMath.clampValue(y + k / 3 - 1, 0, h - 1) * w + ColorMath.clampValue(x + k % 3 - 1, 0, w - 1)];
				r += Color.red(c) * kernel[k];
				g += Color.green(c) * kernel[k];
				b += Color.blue(c) * kernel[k];
			}
			// Integer division truncates before the offset is added. The blur kernel sums to 16
			// and the sharpen and emboss kernels sum to 1, so a flat area comes back unchanged.
			rgb[0] = r / divisor + offset;
			rgb[1] = g / divisor + offset;
			rgb[2] = b / divisor + offset;
		});
	}

	private static double luma(int[] rgb) {
		// The weights sum to 1, so the result stays in 0..255. For rgb(200, 100, 50) it is 124.2,
		// which grey truncates to 124.
		return 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
	}

	private static int grey(int[] rgb) {
		return (int) luma(rgb);
	}

	public Bitmap applyBrightness(Bitmap src, final int value) {
		return perPixel(src, (rgb, x, y) -> {
			rgb[0] += value;
			rgb[1] += value;
			rgb[2] += value;
		});
	}

	// Grey first, then depth weighted by each channel's factor.
	public Bitmap applyTone(Bitmap src, final int depth, final double red, final double green, final double blue) {
		return perPixel(src, (rgb, x, y) -> {
			int grey = grey(rgb);
			// Example: grey 124, depth 20 and a red factor of 1.5 give red 154.
			rgb[0] = (int) (grey + depth * red);
			rgb[1] = (int) (grey + depth * green);
			rgb[2] = (int) (grey + depth * blue);
		});
	}

	// Turns each pixel's hue by degrees on the colour wheel.
	public Bitmap applyHue(Bitmap src, final double degrees) {
		// One array serves the whole call and is reused pixel by pixel, since perPixel runs the
		// pixels in turn.
		final float[] hsv = new float[3];
		return perPixel(src, (rgb, x, y) -> {
			Color.RGBToHSV(rgb[0], rgb[1], rgb[2], hsv);
			// Java's % keeps the sign, so adding 360 and taking % again lands in 0..360: 350 plus
			// 30 gives 20, and 10 minus 30 gives 340.
			hsv[0] = (float) ((hsv[0] + degrees) % 360 + 360) % 360;
			int c = Color.HSVToColor(hsv);
			rgb[0] = Color.red(c);
			rgb[1] = Color.green(c);
			rgb[2] = Color.blue(c);
		});
	}

	// Gamma for each channel: above 1 brightens.
	public Bitmap adjustChannels(Bitmap src, final double red, final double green, final double blue) {
		return perPixel(src, (rgb, x, y) -> {
			// The exponent is 1 / gamma. With red at 2, a red of 64 becomes 255 * sqrt(64 / 255),
			// about 127; 0 and 255 stay where they are.
			rgb[0] = (int) (255 * Math.pow(rgb[0] / 255.0, 1 / red));
			rgb[1] = (int) (255 * Math.pow(rgb[1] / 255.0, 1 / green));
			rgb[2] = (int) (255 * Math.pow(rgb[2] / 255.0, 1 / blue));
		});
	}

	// Each channel rounded down to a step of level.
	public Bitmap applyLevel(Bitmap src, final int level) {
		return perPixel(src, (rgb, x, y) -> {
			for (int k = 0; k < 3; k++) {
				// Example, level 32: 200 becomes 192 and 31 becomes 0.
				rgb[k] -= rgb[k] % level;
			}
		});
	}

	// Each channel times the colour's channel / 255.
	public Bitmap applyColorTone(Bitmap src, final int color) {
		return perPixel(src, (rgb, x, y) -> {
			// Multiplying first keeps integer precision: 200 * 128 / 255 gives 100, where 128 /
			// 255 alone would be 0.
			rgb[0] = rgb[0] * Color.red(color) / 255;
			rgb[1] = rgb[1] * Color.green(color) / 255;
			rgb[2] = rgb[2] * Color.blue(color) / 255;
		});
	}

	// Turns the colour difference signals (red and blue minus luma) by degree, keeping the luma.
	public Bitmap applyTint(Bitmap src, int degree) {
		final double sin = Math.sin(Math.toRadians(degree)), cos = Math.cos(Math.toRadians(degree));
		return perPixel(src, (rgb, x, y) -> {
			double luma = luma(rgb);
			double ry = rgb[0] - luma, by = rgb[2] - luma;
			// This is a plain rotation of the (R-Y, B-Y) pair; degree 0 leaves the pixel as it
			// was, up to truncation.
			double ry2 = cos * ry + sin * by, by2 = cos * by - sin * ry;
			rgb[0] = (int) (luma + ry2);
			rgb[2] = (int) (luma + by2);
			// Green is solved from the luma equation 0.299 R + 0.587 G + 0.114 B = Y, so the pixel
			// keeps its brightness.
			rgb[1] = (int) (luma - (0.299 * ry2 + 0.114 * by2) / 0.587);
		});
	}

	// Invert.
	public Bitmap applyPreset1(Bitmap src) {
		return perPixel(src, (rgb, x, y) -> {
			for (int k = 0; k < 3; k++) {
				rgb[k] = 255 - rgb[k];
			}
		});
	}

	// Greyscale.
	public Bitmap applyPreset8(Bitmap src) {
		return perPixel(src, (rgb, x, y) -> rgb[0] = rgb[1] = rgb[2] = grey(rgb));
	}

	// Sepia.
	public Bitmap applyPreset14(Bitmap src) {
		return perPixel(src, (rgb, x, y) -> {
			int grey = grey(rgb);
			// perPixel clamps results that leave the range: grey 250 gives red 255, and grey 10
			// gives blue 0.
			rgb[0] = grey + 40;
			rgb[1] = grey + 20;
			rgb[2] = grey - 20;
		});
	}

	// Emboss.
	public Bitmap applyPreset15(Bitmap src) {
		return convolve(src, new int[] { -2, -1, 0, -1, 1, 1, 0, 1, 2 }, 1, 0);
	}

	// Sharpen.
	public Bitmap applyPreset16(Bitmap src) {
		return convolve(src, new int[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }, 1, 0);
	}

	// Blur.
	public Bitmap applyPreset21(Bitmap src) {
		return convolve(src, new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	// Vignette: darker towards the corners.
	public Bitmap applyPreset22(Bitmap src) {
		final float cx = src.getWidth() / 2f, cy = src.getHeight() / 2f;
		return perPixel(src, (rgb, x, y) -> {
			// d is 0 at the centre and 1 at a corner, where both normalised offsets are 1. The
			// factor falls from 1 to 0.3 at the corners and to 0.65 at the edge midpoints.
			double d = Math.hypot((x - cx) / cx, (y - cy) / cy) / Math.sqrt(2);
			for (int k = 0; k < 3; k++) {
				rgb[k] = (int) (rgb[k] * (1 - 0.7 * d * d));
			}
		});
	}

	// Wave: rows and columns shift along sine curves, sampled between pixels and wrapped at the
	// edges. The pixels move, and their alpha with them.
	public Bitmap applyPreset23(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = pixels(src);
		int[] px = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The shift amplitude is a fortieth of the size, and the period is a quarter of
				// the other side. On a 400 pixel width each row moves up to 10 pixels, and four
				// waves run down the height.
				float sx = x + (float) (w / 40f * Math.sin(2 * Math.PI * y / (h / 4f)));
				float sy = y + (float) (h / 40f * Math.sin(2 * Math.PI * x / (w / 4f)));
				int x0 = (int) Math.floor(sx), y0 = (int) Math.floor(sy);
				// wrapIndex takes indices past an edge round to the other side, so -1 on width 4
				// becomes 3; the right and bottom neighbours are one step further on.
				int l = ColorMath.wrapIndex(x0, w), r = ColorMath.wrapIndex(x0 + 1, w);
				int t = ColorMath.wrapIndex(y0, h) * w, b = ColorMath.wrapIndex(y0 + 1, h) * w;
				// The fractional parts of sx and sy weight the four neighbours, so each output
				// pixel blends the source around its shifted position.
				px[y * w + x] = ColorMath.bilerpColor(sx - x0, sy - y0, in[t + l], in[t + r], in[b + l], in[b + r]);
			}
		}
		return toBitmap(px, w, h);
	}

	// Black and white.
	public Bitmap applyPreset24(Bitmap src) {
		// The threshold is on grey: a grey of 127 becomes black and 128 becomes white.
		return perPixel(src, (rgb, x, y) -> rgb[0] = rgb[1] = rgb[2] = grey(rgb) < 128 ? 0 : 255);
	}

	// Solarize: channels above the middle are inverted.
	public Bitmap applyPreset25(Bitmap src) {
		return perPixel(src, (rgb, x, y) -> {
			for (int k = 0; k < 3; k++) {
				// 200 becomes 55; channels of 127 and below are kept.
				if (rgb[k] > 127) {
					rgb[k] = 255 - rgb[k];
				}
			}
		});
	}
}
