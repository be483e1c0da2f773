/*
 * Writes a bitmap as a PNG under a new unique name in sdcard/IPictur, creating the folder when it
 * is absent.
 */
package photo.tools.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves finished pictures into sdcard/IPictur, the folder that Album_Activity lists.
 */
public class ImageSaver {
	public static void save(Bitmap bitmap, Context context) {
		File dir = new File("sdcard/IPictur");
		dir.mkdirs();
		try {
			// createTempFile picks a name that no file in the folder has yet.
			File file = File.createTempFile("Image-", ".png", dir);
			FileOutputStream out = new FileOutputStream(file);
			// PNG keeps the alpha channel, so erased areas stay transparent; the quality argument
			// does not apply to PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// Failures are printed, not thrown, so save always returns normally.
			e.printStackTrace();
		}
	}
}
