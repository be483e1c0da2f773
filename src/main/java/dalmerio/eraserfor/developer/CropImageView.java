/*
 * Keeps a crop frame in picture pixels and maps it to the view only to draw it, through the image
 * matrix plus padding; touches take the inverse path back into picture pixels, clamped to the
 * picture. setImageBitmap and setCropMode both rebuild the frame as the largest centred one of the
 * mode's ratio, so a rotation or a mode change discards any move or resize. A down event chooses
 * between resizing from a corner, moving, or nothing, and later move events act on that choice
 * until any other action ends it. getCroppedBitmap cuts the frame out of the bitmap.
 */
package dalmerio.eraserfor.developer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture fitted in the view under a crop frame that a finger moves (inside) or resizes
 * (at a corner). The frame is kept in the picture's own pixels, so the crop has its resolution.
 */
public class CropImageView extends ImageView {
	public enum CropMode { RATIO_FIT_IMAGE, RATIO_9_16, RATIO_16_9, RATIO_FREE, CIRCLE }
	public enum RotateDegrees { ROTATE_90D }

	/**
	 * Touch modes chosen on a down event and held in touchMode until the gesture ends.
	 */
	private static final int NONE = 0, MOVE = 1, RESIZE = 2;

	private Bitmap bitmap;
	private CropMode cropMode = CropMode.RATIO_FREE;
	private final RectF frame = new RectF();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private int touchMode = NONE;
	// The corner that a resize drags, as signs: +1 right or bottom, -1 left or top.
	private int cornerX, cornerY;
	/**
	 * The previous touch in picture pixels, so each move offsets the frame by the change since the
	 * last event.
	 */
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_CENTER gives the view a real image matrix, which toView and onTouchEvent both rely
		// on to map between picture and view.
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		framePaint.setColor(0xFFFFFFFF);
		shadePaint.setColor(0x99000000);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Crops and rotations read this bitmap. The frame is reset after it because the old frame
		// may not fit the new size.
		bitmap = bm;
		super.setImageBitmap(bm);
		resetFrame();
	}

	public void setCropMode(CropMode mode) {
		cropMode = mode;
		resetFrame();
	}

	public void rotateImage(RotateDegrees degrees) {
		Matrix rotation = new Matrix();
		// Positive degrees turn clockwise on screen, so a 240x120 picture comes back 120x240, and
		// setImageBitmap resets the frame to it.
		rotation.postRotate(90);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
	}

	public Bitmap getCroppedBitmap() {
		Rect r = new Rect();
		// The frame is rounded to whole pixels; the max(1, ...) keeps createBitmap from getting a
		// zero width or height.
		frame.round(r);
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
		if (cropMode != CropMode.CIRCLE) {
			return cropped;
		}
		Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circle);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// An opaque oval in the paint's default colour marks what to keep. SRC_IN then draws the
		// crop only where that oval has alpha, so the corners are left transparent and
		// anti-aliasing softens the edge.
		canvas.drawOval(new RectF(0, 0, circle.getWidth(), circle.getHeight()), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(cropped, 0, 0, paint);
		return circle;
	}

	// Width over height that the mode fixes, or 0 when the frame is free.
	private float ratio() {
		switch (cropMode) {
		case RATIO_FIT_IMAGE:
			// Uses the picture's own ratio, so the reset frame covers the whole picture.
			return (float) bitmap.getWidth() / bitmap.getHeight();
		case RATIO_9_16:
			return 9f / 16f;
		case RATIO_16_9:
			return 16f / 9f;
		case CIRCLE:
			return 1f;
		default:
			return 0f;
		}
	}

	// The largest size of the mode's shape within w by h.
	private PointF fitRatio(float w, float h) {
		float ratio = ratio();
		if (ratio > 0) {
			// Whichever side is too long is shortened. Example, 16:9 in 240x120: 2 > 1.78, so w =
			// 120 * 16 / 9, about 213.3, and h stays 120.
			if (w / h > ratio) {
				w = h * ratio;
			} else {
				h = w / ratio;
			}
		}
		return new PointF(w, h);
	}

	// The largest frame of the mode's shape, centred on the picture.
	private void resetFrame() {
		if (bitmap == null) {
			return;
		}
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		PointF fit = fitRatio(w, h);
		// Centred: for that 213.3 wide frame, left = (240 - 213.3) / 2, about 13.3.
		frame.set((w - fit.x) / 2, (h - fit.y) / 2, (w + fit.x) / 2, (h + fit.y) / 2);
		invalidate();
	}

	private RectF toView(RectF imageRect) {
		RectF r = new RectF();
		getImageMatrix().mapRect(r, imageRect);
		// The image matrix maps drawable pixels into the content area, which starts after the
		// padding.
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		RectF shown = toView(frame);
		Path shade = new Path();
		// EVEN_ODD makes the frame a hole in the picture-sized rectangle, so only the picture
		// outside the frame is shaded.
		shade.setFillType(Path.FillType.EVEN_ODD);
		shade.addRect(toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight())), Path.Direction.CW);
		if (cropMode == CropMode.CIRCLE) {
			shade.addOval(shown, Path.Direction.CW);
			canvas.drawOval(shown, framePaint);
		} else {
			shade.addRect(shown, Path.Direction.CW);
		}
		canvas.drawPath(shade, shadePaint);
		canvas.drawRect(shown, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		// The touch in the picture's pixels.
		Matrix toImage = new Matrix();
		getImageMatrix().invert(toImage);
		// Padding is removed before the inverse matrix is applied, which mirrors toView.
		float[] p = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
		toImage.mapPoints(p);
		// Clamping puts a finger outside the picture at the nearest edge, so moves and resizes
		// never reach past the picture.
		float x = Math.max(0, Math.min(p[0], bitmap.getWidth()));
		float y = Math.max(0, Math.min(p[1], bitmap.getHeight()));

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			RectF shown = toView(frame);
			// Corners are found in view pixels, within 24dp of both a vertical and a horizontal
			// frame edge. The left and top edges are tested first, so they win on a frame narrower
			// than the reach.
			float reach = 24 * getResources().getDisplayMetrics().density;
			cornerX = Math.abs(event.getX() - shown.left) < reach ? -1 : Math.abs(event.getX() - shown.right) < reach ? 1 : 0;
			cornerY = Math.abs(event.getY() - shown.top) < reach ? -1 : Math.abs(event.getY() - shown.bottom) < reach ? 1 : 0;
			// A touch near only one edge is not a resize; it moves the frame if it falls inside.
			if (cornerX != 0 && cornerY != 0) {
				touchMode = RESIZE;
			} else if (frame.contains(x, y)) {
				touchMode = MOVE;
			} else {
				touchMode = NONE;
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MOVE) {
				// The step is clamped so the frame stops flush at the picture's edge. With
				// frame.left at 86.25, a drag of 120 to the left moves the frame only 86.25.
				float dx = Math.max(-frame.left, Math.min(x - lastX, bitmap.getWidth() - frame.right));
				float dy = Math.max(-frame.top, Math.min(y - lastY, bitmap.getHeight() - frame.bottom));
				frame.offset(dx, dy);
			} else if (touchMode == RESIZE) {
				resize(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			break;
		// Up, cancel and every other action, second-finger events included, end the gesture; later
		// moves do nothing until the next down.
		default:
			touchMode = NONE;
			break;
		}
		return true;
	}

	// Drags the chosen corner to (x, y); the opposite corner stays put.
	private void resize(float x, float y) {
		// The corner opposite the dragged one stays fixed. Room is the distance from that corner
		// to the picture's edge in the direction of the drag.
		float anchorX = cornerX > 0 ? frame.left : frame.right;
		float anchorY = cornerY > 0 ? frame.top : frame.bottom;
		float roomX = cornerX > 0 ? bitmap.getWidth() - anchorX : anchorX;
		float roomY = cornerY > 0 ? bitmap.getHeight() - anchorY : anchorY;
		// A tenth of the picture's shorter side is the smallest size the drag asks for, which is
		// 12 on a 240x120 picture, though fitRatio may still shrink one side below it.
		float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		// Multiplying by the corner sign turns the drag into a positive distance from the anchor.
		// Example: a 16:9 frame with left 13.3 and top 0 has its bottom-right corner dragged to
		// (100, 120); that gives width 86.7 and height 120, and fitRatio then cuts the height to
		// about 48.8.
		PointF size = fitRatio(Math.min(Math.max((x - anchorX) * cornerX, min), roomX),
				Math.min(Math.max((y - anchorY) * cornerY, min), roomY));
		float endX = anchorX + size.x * cornerX, endY = anchorY + size.y * cornerY;
		// min and max put left and top before right and bottom, whichever way the corner lies.
		frame.set(Math.min(anchorX, endX), Math.min(anchorY, endY), Math.max(anchorX, endX), Math.max(anchorY, endY));
	}
}
