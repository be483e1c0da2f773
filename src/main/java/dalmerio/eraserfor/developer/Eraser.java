/*
 * Holds the bitmaps that the crop and editing screens read and write as the picture moves between
 * them.
 */
package dalmerio.eraserfor.developer;

import android.app.Application;
import android.graphics.Bitmap;

public class Eraser extends Application {
	public Bitmap inputBitmap = null;
	public Bitmap croppedBitmap = null;
	public Bitmap editedBitmap = null;
	public Bitmap resultBitmap = null;
}
