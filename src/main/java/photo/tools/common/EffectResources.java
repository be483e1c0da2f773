/*
 * Shared static state: drawable ids that build the Effects option strips, the image and path
 * carried between screens, and the share text and creator name that Done_Activity's share adds.
 */
package photo.tools.common;

import android.graphics.Bitmap;

import dalmerio.erasefor.developer.R;

/**
 * Drawables for the Effects strips, and the picture that the album hands to Done_Activity.
 */
public class EffectResources {
	public static Bitmap image;
	public static String imagePath;
	public static String shareText = "Made with Background Eraser.";
	public static String creatorName = "Background Eraser";

	public static int[] patterns = { R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3 };

	public static int[] lights = { R.drawable.light_1, R.drawable.light_2, R.drawable.light_3 };
	/**
	 * This is the same array object as lights, not a copy, so changing an entry through either
	 * name changes both.
	 */
	public static int[] lightThumbnails = lights;

	public static int[] backgrounds = { R.drawable.background_1, R.drawable.background_2,
			R.drawable.background_3, R.drawable.background_4, R.drawable.background_5,
			R.drawable.background_6, R.drawable.background_7, R.drawable.background_8,
			R.drawable.background_9, R.drawable.background_10, R.drawable.background_11,
			R.drawable.background_12, R.drawable.background_13, R.drawable.background_14,
			R.drawable.background_15, R.drawable.background_16, R.drawable.background_17 };

	// 0 gallery, 1 patterns, 2 colour, 3 transparent, then the seventeen backgrounds.
	public static int[] backgroundOptions = new int[4 + backgrounds.length];
	static {
		backgroundOptions[0] = R.drawable.option_gallery;
		backgroundOptions[1] = R.drawable.option_pattern;
		backgroundOptions[2] = R.drawable.option_color;
		backgroundOptions[3] = R.drawable.option_transparent;
		// Static initialisers run in text order, so backgrounds is already filled when it is
		// copied into slot 4 onward; background i becomes option 4 + i.
		System.arraycopy(backgrounds, 0, backgroundOptions, 4, backgrounds.length);
	}
}
