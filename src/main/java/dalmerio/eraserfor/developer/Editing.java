/*
 * Lets the user erase parts of the cropped picture or paint them back, with a magnifier and a
 * short undo history. onCreate reads Eraser.croppedBitmap, adds a DrawingView sized to that bitmap
 * and sets up one brush Paint that the tool buttons switch between clearing pixels and restoring
 * them from the original. Touch events in DrawingView draw stroke pieces straight into
 * editedBitmap, refresh the magnifier while the finger moves and save a snapshot when it lifts.
 * Done stores editedBitmap in Eraser.editedBitmap and opens Effects.
 */
package dalmerio.eraserfor.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import backgroundss.erase.mask.MaskImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import dalmerio.erasefor.developer.R;

import java.util.ArrayList;

public class Editing extends Activity implements View.OnClickListener {
    Matrix matrix;
    RelativeLayout rootLayout;
    /**
     * Source picture: the pencil shader samples it, and reset, undo and redo take their bitmap
     * size from it.
     */
    Bitmap originalBitmap;
    DrawingView drawingView;
    /**
     * Working picture that strokes are drawn into through DrawingView.canvas; it is replaced on
     * reset, undo, redo and size change, and Done hands over whichever bitmap is current.
     */
    Bitmap editedBitmap;
    int brushSize = 30;
    /**
     * One paint for every stroke; the eraser and pencil buttons change its mode rather than
     * swapping paints.
     */
    private Paint brushPaint;
    Paint bitmapPaint;
    BitmapShader bitmapShader;
    SeekBar brushSeekBar;
    private Path strokePath;
    MaskImageView leftMagnifier;
    MaskImageView rightMagnifier;
    private PointF touchPoint;
    /**
     * Set during a move and cleared on down and up; onDraw picks a magnifier only while it is set.
     */
    boolean magnifierVisible;
	private InterstitialAd interstitialAd;
	public boolean isNetworkAvailable(){
	     ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	       return  cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();

	    }
	/**
	 * Requests a full-screen ad and shows it from the load callback, so nothing appears if loading
	 * fails.
	 */
	public void loadInterstitial() {
        // Create an ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
       	 @Override
       	 public void onAdLoaded() {
       	        super.onAdLoaded();
       	        interstitialAd.show();
       	    }
       	});
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_brush:
				// The brush button toggles the size slider; every other button hides it.
				if (findViewById(R.id.ll_brush_size_seekbar).getVisibility() == View.GONE) {
					findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
				}

				break;
			case R.id.img_eraser:
				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

				brushPaint.setColorFilter(null);
				brushPaint.setShader(null);
				brushPaint.setStyle(Paint.Style.STROKE);
				// CLEAR makes the stroked pixels transparent, and the 5 px blur softens the edge
				// of the cut.
				brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				brushPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
				break;
			case R.id.img_pencil:

				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

				brushPaint.setXfermode(null);
				brushPaint.setColorFilter(null);
				// The shader samples the original picture at the same coordinates, so pencil
				// strokes paint its pixels back; this lines up because the view, editedBitmap and
				// originalBitmap share one size.
				BitmapShader b_shader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				brushPaint.setStyle(Paint.Style.STROKE);
				brushPaint.setShader(b_shader);

				brushPaint.setMaskFilter(null);
				break;
			case R.id.img_undo:

				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

				drawingView.undo();
				break;
			case R.id.img_redo:

				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

				drawingView.redo();
				break;
			case R.id.img_reset:

				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);

				drawingView.resetDrawing();
				break;
			case R.id.img_done:

				findViewById(R.id.ll_brush_size_seekbar).setVisibility(View.GONE);
			
				((Eraser) getApplication()).editedBitmap = editedBitmap;
				Intent intent = new Intent(this, Effects.class);
				startActivity(intent);
				loadInterstitial();
				break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editing);
	    if(isNetworkAvailable())
	    {
	    	NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    }
		rootLayout = (RelativeLayout) findViewById(R.id.rl_editing);
		// Has to be set by the crop screen first; the DrawingView constructor copies it straight
		// away.
		originalBitmap = ((Eraser) getApplication()).croppedBitmap;

		brushSeekBar = (SeekBar) findViewById(R.id.seekbar_brush);

		findViewById(R.id.img_eraser).setOnClickListener(this);
		findViewById(R.id.img_reset).setOnClickListener(this);
		findViewById(R.id.img_undo).setOnClickListener(this);
		findViewById(R.id.img_done).setOnClickListener(this);
		findViewById(R.id.img_brush).setOnClickListener(this);
		findViewById(R.id.img_pencil).setOnClickListener(this);
		findViewById(R.id.img_redo).setOnClickListener(this);

		leftMagnifier = (MaskImageView) findViewById(R.id.img_magnify_view_left);
		rightMagnifier = (MaskImageView) findViewById(R.id.img_magnify_view_right);

		drawingView = new DrawingView(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		drawingView.setLayoutParams(params);

		// The view measures itself to the bitmap's pixel size, so touch coordinates equal bitmap
		// coordinates.
		rootLayout.addView(drawingView);

		brushPaint = new Paint();
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setStrokeJoin(Paint.Join.ROUND);
		brushPaint.setStrokeCap(Paint.Cap.ROUND);
		brushPaint.setStrokeWidth(brushSize);
		// The starting paint matches what the eraser button sets, so erasing is the initial tool.
		brushPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
		brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int size,
										  boolean fromUser) {
				// Width follows the slider on every change, including changes not made by the
				// user.
				brushSize = brushSeekBar.getProgress();
				brushPaint.setStrokeWidth(brushSize);
			}
		});
	}

	public class DrawingView extends View {

		Context context;
		/**
		 * Draws into editedBitmap; it is rebuilt whenever editedBitmap is replaced, so strokes
		 * land in the current picture.
		 */
		Canvas canvas;
		private ArrayList<Bitmap> history = new ArrayList<Bitmap>();

		/**
		 * historyIndex is the snapshot currently shown, and -1 means nothing has been saved. Entry
		 * 0 is the untouched picture, saved once the canvas is set up, so the first stroke can be
		 * undone. maxHistoryIndex is the newest snapshot that redo may reach.
		 */
		int historyIndex = -1;
		/**
		 * At most five snapshots are kept, at indices 0 to 4.
		 */
		int historyLimit = 5;
		int maxHistoryIndex = -1;
		private float lastX, lastY;

		public DrawingView(Context context) {
			super(context);
			this.context = context;
			strokePath = new Path();
			editedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
			bitmapShader = new BitmapShader(editedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapPaint = new Paint();
			bitmapPaint.setShader(bitmapShader);
		}

		private void startStroke(float x, float y) {
			strokePath.reset();
			strokePath.moveTo(x, y);
			lastX = x;
			lastY = y;
			rightMagnifier.setVisibility(View.GONE);
			leftMagnifier.setVisibility(View.GONE);
		}

		/**
		 * Called on finger lift: the stroke is already in editedBitmap, so only the path is
		 * cleared and a snapshot saved.
		 */
		private void endStroke() {
			strokePath.reset();
			saveHistory();
			rightMagnifier.setVisibility(View.GONE);
			leftMagnifier.setVisibility(View.GONE);
		}

		private void continueStroke(float x, float y) {

			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);

			// Example: from (10,10), a move to (12,11) draws nothing and keeps (10,10) as the
			// start; a move to (20,14) draws a curve ending at the midpoint (15,12) into
			// editedBitmap, then restarts the path at (10,10) with (20,14) as the new last point.
			if (dx >= 4 || dy >= 4) {

				strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				strokePath.lineTo(lastX, lastY);
				canvas.drawPath(strokePath, brushPaint);
				strokePath.reset();
				strokePath.moveTo(lastX, lastY);

				lastX = x;
				lastY = y;
			}

			drawMagnifier(x, y);
		}

		private void saveHistory() {

			// While there is room, the snapshot goes right after historyIndex and every later
			// entry is removed, so saving after an undo discards the redo states. Example: with
			// entries 0 to 3 and index 1 after two undos, the new entry is stored at 2 and the old
			// 2 and 3 are removed.
			if (historyIndex < (historyLimit - 1)) {

				historyIndex++;
				history.add(historyIndex, editedBitmap.copy(Bitmap.Config.ARGB_8888, true));
				maxHistoryIndex = historyIndex;
				//remove the invalid history
				for (int i = history.size() - 1; i > historyIndex; i--) {
					history.remove(i);
				}
			}
			else {

				// history is full: drop the oldest entry before storing the new one
				ArrayList<Bitmap> tempHistory = new ArrayList<Bitmap>();
				int j = 0;
				for (int i = 1; i < historyLimit; i++) {
					tempHistory.add(j, history.get(i));
					j++;
				}

				history.clear();
				history = tempHistory;

				// Entries 1 to 4 have moved to positions 0 to 3, so the new snapshot takes
				// position 4, historyIndex stays at 4 and the old entry 1 is now the oldest kept
				// state.
				history.add(historyIndex, editedBitmap.copy(Bitmap.Config.ARGB_8888, true));
				maxHistoryIndex = historyIndex;
			}
		}

		private void drawMagnifier(float touchX, float touchY) {

			// The magnifier samples a 115px square around the touch point and shows it at twice
			// that size; a picture with a shorter side samples a square of that side.
			int size = Math.min(115, Math.min(editedBitmap.getWidth(), editedBitmap.getHeight()));
			Log.e("size ", "" + size);

			Bitmap drawingBitmap = Bitmap.createBitmap(editedBitmap.getWidth(), editedBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas drawCanvas = new Canvas(drawingBitmap);
			drawCanvas.drawBitmap(editedBitmap, new Matrix(), null);
			// The preview draws the pending stroke without blur, then gives back the mode's own
			// filter: blur for erasing, none for restoring.
			MaskFilter strokeFilter = brushPaint.getMaskFilter();
			brushPaint.setMaskFilter(null);
			drawCanvas.drawPath(strokePath, brushPaint);
			brushPaint.setMaskFilter(strokeFilter);

			// The sample square is centred on the touch point and then pushed back inside the
			// bitmap. Example: on a 300x200 picture a touch at (290,20) gives 233 and -37, clamped
			// to 185 and 0.
			int bx = (int) (touchX - size / 2);
			int by = (int) (touchY - size / 2);
			if (bx < 0) {

				bx = 0;
			}
			if (by < 0) {
				by = 0;
			}

			if (bx > (drawingBitmap.getWidth() - size)) {
				bx = drawingBitmap.getWidth() - size;
			}
			if (by > (drawingBitmap.getHeight() - size)) {
				by = drawingBitmap.getHeight() - size;
			}

			Bitmap tempBitmap = Bitmap.createBitmap(drawingBitmap, bx, by, size, size);
			// Doubling turns a 115 px sample into a 230 px image.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth() * 2, tempBitmap.getHeight() * 2, true);

			Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mask);
			Bitmap glassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.glass);

			// Both magnifiers get the same image; onDraw decides which one is visible.
			rightMagnifier.setMaskedBitmap(scaledBitmap, maskBitmap, glassBitmap);
			leftMagnifier.setMaskedBitmap(scaledBitmap, maskBitmap, glassBitmap);
		}

		private void undo() {

			// Steps back one snapshot. At index 0 the decrement is reverted, so index 0, the
			// untouched picture or the oldest kept snapshot, is the oldest state that undo can
			// reach.
			historyIndex--;

			if (historyIndex > -1) {

				// A fresh bitmap and canvas replace the working ones, so later strokes land on the
				// restored state.
				editedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				canvas = new Canvas(editedBitmap);
				canvas.drawBitmap(history.get(historyIndex).copy(Bitmap.Config.ARGB_8888, true), new Matrix(), null);
				strokePath.reset();

				invalidate();
			}
			else {

				historyIndex++;
			}
		}

		private void redo() {

			// Redo moves forward only up to maxHistoryIndex, the newest entry saved; past it the
			// increment is reverted.
			historyIndex++;

			if (historyIndex <= maxHistoryIndex) {

				editedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				canvas = new Canvas(editedBitmap);
				canvas.drawBitmap(history.get(historyIndex).copy(Bitmap.Config.ARGB_8888, true), new Matrix(), null);
				strokePath.reset();

				invalidate();
			}
			else {

				historyIndex--;
			}
		}

		public void resetDrawing() {

			// Reset redraws the original picture but saves no snapshot, so undo and redo still
			// move from the current historyIndex.
			strokePath.reset();

			editedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(editedBitmap);
			canvas.drawBitmap(originalBitmap, new Matrix(), null);

			invalidate();
		}

		@Override
		protected void onDraw(Canvas newcanvas) {
			super.onDraw(newcanvas);
			newcanvas.drawBitmap(editedBitmap, new Matrix(), null);
			newcanvas.drawPath(strokePath, brushPaint);

			if (magnifierVisible) {

				// A touch in the top half shows the right magnifier and one in the bottom half the
				// left. Example: on an 800 px tall canvas, y 300 shows the right one and y 500 the
				// left one.
				if (touchPoint.y <= (newcanvas.getHeight() / 2)) {

					rightMagnifier.setVisibility(View.VISIBLE);
					leftMagnifier.setVisibility(View.GONE);
				}
				else {
					leftMagnifier.setVisibility(View.VISIBLE);

					rightMagnifier.setVisibility(View.GONE);
				}
			}


		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The view takes the bitmap's size whatever the parent offers, which keeps view and
			// bitmap coordinates equal.
			setMeasuredDimension(originalBitmap.getWidth(), originalBitmap.getHeight());
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// Runs once the view gets its size: the working picture is rebuilt from the original
			// and saved as a snapshot, so the first one is the untouched state undo can return to.
			editedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(editedBitmap);
			canvas.drawBitmap(originalBitmap, new Matrix(), null);
			saveHistory();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			float touchx = event.getX();
			float touchy = event.getY();

			touchPoint = new PointF();
			touchPoint.x = touchx;
			touchPoint.y = touchy;

			matrix = new Matrix();

			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					magnifierVisible = false;
					startStroke(touchx, touchy);

					invalidate();
					break;

				case MotionEvent.ACTION_MOVE:

					magnifierVisible = true;
					continueStroke(touchx, touchy);

					invalidate();
					break;

				case MotionEvent.ACTION_UP:

					magnifierVisible = false;
					endStroke();

					invalidate();
					break;

				default:
					break;
			}

			// Returning true claims the whole gesture, so move and up events keep arriving.
			return true;
		}
	}


}
