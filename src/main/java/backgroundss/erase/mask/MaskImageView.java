/*
 * Builds one bitmap from three and shows it in this view: the content is scaled to the mask's
 * size, cut away wherever the mask is transparent, and the glass is then laid over the whole area.
 */
package backgroundss.erase.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture cut to the shape of a mask, with a glass drawn over it: Editing's magnifier.
 */
public class MaskImageView extends ImageView {
	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaskedBitmap(Bitmap content, Bitmap mask, Bitmap glass) {
		// The mask's size sets the result's size. Content and glass are stretched to it, while the
		// mask is drawn unscaled.
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Rect bounds = new Rect(0, 0, mask.getWidth(), mask.getHeight());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(content, null, bounds, null);
		// DST_IN keeps the content only where the mask is opaque.
		Paint maskPaint = new Paint();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, maskPaint);
		// The glass is drawn after the mask pass, so it is not cut and also covers the erased
		// area.
		canvas.drawBitmap(glass, null, bounds, null);
		setImageBitmap(result);
	}
}
