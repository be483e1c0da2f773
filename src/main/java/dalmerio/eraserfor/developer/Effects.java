/*
 * Runs the effects screen: it takes the edited bitmap from the application object, lets the user
 * restyle it, and saves the composed result. A preset effect is rendered on a worker thread into
 * effectBitmap. Slider releases, effect picks and light picks all end in updatePreview, which
 * restarts from the unadjusted source or effect bitmap each time, so adjustments never compound.
 * The preview can be dragged, pinch-scaled and rotated through its image matrix, while a pattern,
 * a picked photo, a fixed image or a chosen color fills finalLayout behind it. onCreate must build
 * the thumbnail list before the effect strip is filled, and the done button captures finalLayout,
 * stores and saves it, then opens the album screen.
 */
package dalmerio.eraserfor.developer;

import photo.tools.common.EffectResources;
import photo.tools.common.ImageSaver;
import photo.tools.filters.ImageFilters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dalmerio.erasefor.developer.R;

import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Effects extends Activity implements OnClickListener, OnTouchListener {
	
	/**
	 * Created anew on each showInterstitialAd call and held in a field so the load listener can
	 * show it.
	 */
	private InterstitialAd interstitialAd;
	
	/**
	 * Shared by applyEffect's worker and its UI posts: the field is replaced when the dialog is
	 * shown, and the dialog is dismissed through the same field once the effect finishes.
	 */
	ProgressDialog progressDialog;
	
	ImageView imagePreview;
	/**
	 * onCreate points all four at the application's edited bitmap. sourceBitmap and baseBitmap are
	 * never reassigned after that, so effects always start from the unedited input, while
	 * effectBitmap holds the latest effect output.
	 */
	Bitmap sourceBitmap, baseBitmap, originalBitmap, effectBitmap;
	/**
	 * Purgeable decode options, used only when decoding light overlays in updatePreview.
	 */
	Options decodeOptions;
	ImageFilters imageFilters;
	Bitmap thumbnail = null;
	
	LinearLayout effectLayout,lightLayout,bgOptionLayout,bgPatternLayout;
	RelativeLayout finalLayout;
	
	SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar, tintSeekBar,hueSeekBar;
	
	/**
	 * Index into EffectResources.lights, taken from the tag of the tapped light thumbnail.
	 */
	int lightIndex;
	/**
	 * When true, updatePreview starts from effectBitmap instead of sourceBitmap; it is set by the
	 * first effect tap and never cleared.
	 */
	boolean useEffectBitmap = false;
	/**
	 * Set by picking a light; lightIndex then selects the overlay in updatePreview.
	 */
	boolean lightOverlayEnabled = false;
	/**
	 * This flag and the next two start false and are set the first time their slider is released;
	 * they are never cleared, so once a slider has been used its step stays in every later
	 * preview.
	 */
	boolean saturationChanged = false;
	boolean tintChanged = false;
	boolean hueChanged=false;
	
	
	
	/**
	 * Raw brightness slider progress, passed to the brightness filter on every updatePreview.
	 */
	int brightness = 0;
	
	//Default Preview Values
	int tintAmount = 55;
	/**
	 * contrast is progress/2 and saturation is progress/4. Contrast 0 makes applyContrast an
	 * identity, so the always-run contrast step changes nothing until its slider moves. hue holds
	 * the raw progress.
	 */
	float hue = 0, contrast = 0, saturation = 0;
	
	/**
	 * Full-size image decoded from the gallery pick in onActivityResult and used as the
	 * background.
	 */
	Bitmap pickedBitmap;
	/**
	 * Last color confirmed in the picker, and also the picker's starting color; it is 0 until a
	 * color is chosen.
	 */
	int selectedColor;

	// Touch gesture state
		private float oldDistance =1f;
		/**
		 * rotation is the current two-finger angle and startRotation is the angle when the second
		 * finger landed; their difference is the rotation applied.
		 */
		private float rotation = 0f;
		private float startRotation = 0f;
		/**
		 * 0 means no gesture; DRAG while one finger is down; ZOOM after a second finger lands more
		 * than 10px from the first.
		 */
		private int touchMode = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		/**
		 * imageMatrix is what the view shows and savedMatrix is its snapshot at gesture start, so
		 * each move rebuilds from the snapshot rather than adding to the last frame.
		 */
		private Matrix imageMatrix = new Matrix();
		private Matrix savedMatrix = new Matrix();
		/**
		 * Filled on second-finger down and cleared on any up; only whether it is null is checked,
		 * as the gate for rotation.
		 */
		private float[] pointerPositions = null;
		/**
		 * startPoint is the single finger's down position, used for drag offsets; midPoint is the
		 * pinch center, used as the scale pivot.
		 */
		private PointF startPoint = new PointF();
		private PointF midPoint = new PointF();
		
		/**
		 * Built by buildThumbnails; position i matches case i in applyEffect and becomes item i's
		 * tag.
		 */
		private ArrayList<Bitmap> thumbnails = null;			//Thumbnail List
		
		// Screen Touch Functions
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			ImageView imageView = (ImageView) view;

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// When a finger touches the screen.
			case MotionEvent.ACTION_DOWN:
				// Snapshot the current transform and the touch point so drag offsets are measured
				// from here.
				savedMatrix.set(imageMatrix);
				startPoint.set(event.getX(), event.getY());
				touchMode = DRAG;
				pointerPositions = null;
				break;

			// Zooming, Rotation
			case MotionEvent.ACTION_POINTER_DOWN:
				// A spacing of 10px or less would make the newDist/oldDistance ratio swing wildly,
				// so zoom mode is only entered above it. The rotation baseline is recorded either
				// way.
				oldDistance = fingerSpacing(event);
				if (oldDistance > 10f) {
					savedMatrix.set(imageMatrix);
					computeMidPoint(midPoint, event);
					touchMode = ZOOM;
				}
				pointerPositions = new float[4];
				pointerPositions[0] = event.getX(0);
				pointerPositions[1] = event.getX(1);
				pointerPositions[2] = event.getY(0);
				pointerPositions[3] = event.getY(1);
				startRotation = computeRotation(event);
    		break;

			// When a finger is removed from the screen.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, even if another stays down; movement
				// resumes only when a finger is put down again.
				touchMode = 0;
				pointerPositions = null;	
				break;

			// Finger moved: drag, or zoom and rotate
			case MotionEvent.ACTION_MOVE:
				if (touchMode == DRAG) {
					// The offset is the total movement since the down event, applied to the
					// snapshot. For example, a down at (100,100) with the finger now at (130,90)
					// translates by (30,-10).
					imageMatrix.set(savedMatrix);
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					imageMatrix.postTranslate(dx, dy);
				} else if (touchMode == ZOOM) {
					float newDist = fingerSpacing(event);
					if (newDist > 10f) {
						// Scale is relative to the spacing at second-finger down and pivots on the
						// pinch center. For example, 100px growing to 150px gives a scale of 1.5.
						imageMatrix.set(savedMatrix);
						float scale = (newDist / oldDistance);
						imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					// Rotation is added on top of the scale and pivots on the view's center, not
					// the pinch center. The angle is the change since second-finger down, so 30
					// degrees then 45 rotates by 15.
					if (pointerPositions != null && event.getPointerCount() == 2) {
						rotation = computeRotation(event);
						float r = rotation - startRotation;
						imageMatrix.postRotate(r, imageView.getWidth() / 2,imageView.getHeight() / 2);
						
					}
				}
				break;
			}
			imageView.setImageMatrix(imageMatrix);
			
			return true;
		}
		
		// Compute the Pivot Point
		private void computeMidPoint(PointF point, MotionEvent event) {
			// Average of the first two pointers; for example, (100,200) and (300,400) give
			// (200,300).
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
		
		// Compute Angle of Rotation
		private float computeRotation(MotionEvent event) {
			// Angle in degrees of the vector from pointer 1 to pointer 0; atan2 makes it span -180
			// to 180. Pointer 0 at (200,100) and pointer 1 at (100,100) give 0, and moving pointer
			// 0 to (100,200) gives 90.
			double deltaX = (event.getX(0) - event.getX(1));
			double deltaY = (event.getY(0) - event.getY(1));
			double radians = Math.atan2(deltaY, deltaX);
			return (float) Math.toDegrees(radians);
		}

		// Determine the space between the first two fingers
		
		private float fingerSpacing(MotionEvent event) {
			// Euclidean distance between pointers 0 and 1; offsets of 30 and 40 give 50.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		
		
	// Color
		
		
		float unusedScale = 0;
		
		/**
		 * Draws src into a new ARGB_8888 bitmap through a color matrix that scales R, G and B by
		 * contrast+1 and shifts them by -255*(0.5*(contrast+1)-0.5), keeping mid-grey nearly
		 * fixed; alpha passes through. With contrast 0.5 the scale is 1.5 and the shift -63.75, so
		 * 128 becomes 128.25 and 200 becomes 236.25; results outside 0..255 are clamped.
		 */
		private Bitmap applyContrast(Bitmap src, float contrast) {
			 Bitmap dstBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),Bitmap.Config.ARGB_8888);
            float value=contrast+1.f;
                float offset=(0.5f * value - 0.5f);
                 float[] matr={value,0,0,0,-255*(offset),
                                        0,value,0,0,-255*(offset),
                                        0,0,value,0,-255*(offset),
                                        0,0,0,1,0};
                ColorMatrix cMatrix=new ColorMatrix();
                cMatrix.set(matr);
                Paint paint=new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
                Canvas canvas=new Canvas(dstBmp);
                canvas.drawBitmap(src, 0, 0, paint);
                return dstBmp;
		}
		 
		/**
		 * Redraws src through ColorMatrix.setSaturation: 0 gives grayscale, 1 leaves colors
		 * unchanged and higher values intensify them. Since saturation is progress/4, progress 4
		 * is neutral.
		 */
		private Bitmap applySaturation(Bitmap src, float saturation) {
			 Bitmap dstBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(),Bitmap.Config.ARGB_8888);
             Canvas canvas = new Canvas(dstBmp);
              Paint paint = new Paint();
              ColorMatrix cm = new ColorMatrix();
              cm.setSaturation(saturation);
              ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
              paint.setColorFilter(f);
              canvas.drawBitmap(src, 0, 0, paint);
              return dstBmp;
		}
		// Patterns lists from the List
		private void loadBackgroundPatterns() {
			// Rebuilds the pattern strip with one item per EffectResources.patterns entry, each
			// tagged with its index so the click handler can look it up.
			bgPatternLayout.removeAllViewsInLayout();
			for (int i = 0; i < EffectResources.patterns.length; i++) {
				View item = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View p_v) {
						int index = Integer.parseInt(p_v.getTag()
								.toString());
						// Decode the full pattern and tile it in both directions across
						// finalLayout.
						Bitmap bmp = BitmapFactory.decodeResource(getResources(),
								EffectResources.patterns[index]);
						BitmapDrawable bDraw = new BitmapDrawable(
								getResources(), bmp);
						bDraw.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
						// setBackground exists only from API 16, so older devices use
						// setBackgroundDrawable.
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							finalLayout.setBackgroundDrawable(bDraw);
						} else {
							finalLayout.setBackground(bDraw);
						}
					}
				});
				ImageView img = (ImageView) item.findViewById(R.id.img_layout);
				img.setImageResource(EffectResources.patterns[i]);
				item.setTag(i);
				bgPatternLayout.addView(item);
			}
		}
		
		// Background Options
		private void loadBackgroundOptions() {
			// One item per background option image, each tagged with its index for
			// applyBackgroundOption.
			bgOptionLayout.removeAllViewsInLayout();
			for (int i = 0; i < EffectResources.backgroundOptions.length; i++) {
				View item = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View p_v) {
						int index = Integer.parseInt(p_v.getTag()
								.toString());
						// Hides the pattern strip before applying the option. Because option 1
						// toggles that strip, it always finds the strip hidden here and shows it.
						findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
						applyBackgroundOption(index);
					}
				});
				ImageView img = (ImageView) item.findViewById(R.id.img_layout);
				img.setImageResource(EffectResources.backgroundOptions[i]);
				item.setTag(i);
				bgOptionLayout.addView(item);
			}
		}
		
		//Effects
		private void loadEffectThumbnails() {
			// Needs buildThumbnails to have run first, since it reads thumbnails.
			effectLayout.removeAllViewsInLayout();
			for (int i = 0; i < thumbnails.size(); i++) {
				View item = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View p_v) {
						int index = Integer.parseInt(p_v.getTag().toString());
						// Effects are applied to baseBitmap, the unedited input, so picking a new
						// effect replaces the previous one instead of stacking on it.
						useEffectBitmap = true;
						applyEffect(index, baseBitmap);
					}
				});
				ImageView img = (ImageView) item.findViewById(R.id.img_layout);
				img.setImageBitmap(thumbnails.get(i));
				item.setTag(i);
				effectLayout.addView(item);
			}
		}
		
		// Light
		private void loadLightThumbnails() {
			// Loops over EffectResources.lights but shows lightThumbnails, so lightThumbnails
			// needs at least as many entries; the tag becomes lightIndex.
			lightLayout.removeAllViewsInLayout();
			for (int i = 0; i < EffectResources.lights.length; i++) {
				View item = getLayoutInflater().inflate(R.layout.scroll_layout_items, null);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View p_v) {
						lightIndex = Integer.parseInt(p_v.getTag().toString());
						lightOverlayEnabled = true;
						updatePreview();
					}
				});
				ImageView img = (ImageView) item.findViewById(R.id.img_layout);
				img.setImageResource(EffectResources.lightThumbnails[i]);
				item.setTag(i);
				lightLayout.addView(item);
			}
		}
		
		
		// Draw the overlay, scaled to the source size, on top of the source
		public Bitmap overlayBitmap(Bitmap source, Bitmap overlay) {
			// Scales overlay to exactly the source size, without filtering. It then draws source
			// and overlay with identity matrices and default paint, so the overlay's alpha decides
			// how much of the source shows through.
			Bitmap result = Bitmap.createBitmap(source.getWidth(),source.getHeight(), Bitmap.Config.ARGB_8888);
			Bitmap scaled = Bitmap.createScaledBitmap(overlay,result.getWidth(), result.getHeight(), false);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(source, new Matrix(), null);
			canvas.drawBitmap(scaled, new Matrix(), null);
			return result;
		}
		
		/**
		 * Looks up the DATA column for the content Uri through an activity-managed cursor and
		 * returns the first row's value, which is the file path that onActivityResult decodes.
		 */
		public String getRealPathFromUri(Uri contentUri, Activity context) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.managedQuery(contentUri, projection, null,null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		
		
		
		
		
		// Effects Application
		public void applyEffect(final int i, final Bitmap source) {
			// The filter work runs on a new thread. Showing the dialog and the final preview
			// update are both posted to the UI thread in that order, so the dismiss always follows
			// the show.
			new Thread() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog = ProgressDialog.show(Effects.this,"Progress", "Please wait...", true);
						}
					});
					// Cases follow the thumbnail order built in buildThumbnails. Case 0 restores
					// sourceBitmap; an index outside 0..25 leaves effectBitmap as it was but still
					// refreshes the preview.
					if (i == 0) {
						effectBitmap = sourceBitmap;
					} else if (i == 1) {
						effectBitmap = imageFilters.applyPreset1(source);
					} else if (i == 2) {
						effectBitmap = imageFilters.applyTone(source,10, 1.5, .6, 0.12);
					} else if (i == 3) {
						effectBitmap = imageFilters.applyTone(source,10, 0.88, 2.45, 1.43);
					} else if (i == 4) {
						effectBitmap = imageFilters.applyTone(source,10, 1.2, .87, 2.1);
					} else if (i == 5) {
						effectBitmap = imageFilters.applyHue(source,70.0);				
					} else if (i == 6) {
						effectBitmap = imageFilters.applyBrightness(source,80);
					} else if (i == 7) {
						effectBitmap = imageFilters.adjustChannels(source,1.8, 1.8, 1.8);
					} else if (i == 8) {
						effectBitmap = imageFilters.applyPreset8(source);
					}  else if (i == 9) {
						effectBitmap = imageFilters.applyLevel(source,10);
					} else if (i == 10) {
						effectBitmap = imageFilters.applyColorTone(source,Color.CYAN);
					} else if (i == 11) {
						effectBitmap = imageFilters.applyColorTone(source,Color.YELLOW);
					} else if (i == 12) {
						effectBitmap = imageFilters.applyColorTone(source,Color.GREEN);
					} else if (i == 13) {
						effectBitmap = imageFilters.applyTint(source,100);
					} else if (i == 14) {
						effectBitmap = imageFilters.applyPreset14(source);
					} else if (i == 15) {
						effectBitmap = imageFilters.applyPreset15(source);
					} else if (i == 16) {
						effectBitmap = imageFilters.applyPreset16(source);
					} else if (i == 17) {
						effectBitmap = imageFilters.adjustChannels(source, 2,1.8, 3);
					} else if (i == 18) {
							effectBitmap = imageFilters.adjustChannels(source, 2,2.5, 1.8);
					} else if (i == 19) {
							effectBitmap = imageFilters.adjustChannels(source, 3,2, 1.8);
					} else if (i == 20) {
						effectBitmap = imageFilters.adjustChannels(source, 2.8,3, 3);
					} else if (i == 21) {
						effectBitmap = imageFilters.applyPreset21(source);
					} else if (i == 22) {
						effectBitmap = imageFilters.applyPreset22(source);
					} else if (i == 23) {
						effectBitmap = imageFilters.applyPreset23(source);
					} else if (i == 24) {
						effectBitmap = imageFilters.applyPreset24(source);
					} else if (i == 25) {
						effectBitmap = imageFilters.applyPreset25(source);
					} 
					// updatePreview reads effectBitmap on the UI thread after it has been written
					// on this thread.
					runOnUiThread(new Runnable() {
						public void run() {
							updatePreview();
							progressDialog.dismiss();
						}
					});
				}
			}.start();
		}
		
		
		
	/**
	 * Opens the color picker at selectedColor. On OK the color is kept and painted as
	 * finalLayout's plain background; on cancel nothing changes.
	 */
	void showColorPicker(boolean supportsAlpha){
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(Effects.this,selectedColor,supportsAlpha, new OnAmbilWarnaListener(){

			@Override
			public void onCancel(AmbilWarnaDialog p_dialog)
			{
				//Do nothing!
			}

			@Override
			public void onOk(AmbilWarnaDialog p_dialog, int p_color)
			{
				selectedColor=p_color;
				finalLayout.setBackgroundColor(selectedColor);
			}

		});
		dialog.show();

	}
		
	
	// Applies the current adjustments to the preview
	public void updatePreview() {
		// Rebuilds the preview from the chosen base on each call. Brightness and contrast always
		// run; saturation, tint and hue run only once their sliders have been released. The light
		// overlay goes last, so it is drawn over the adjusted image instead of being adjusted
		// itself.
		Bitmap srcBitmap = useEffectBitmap ? effectBitmap : sourceBitmap;
		Bitmap dstBitmap = imageFilters.applyBrightness(srcBitmap, brightness);
		dstBitmap = applyContrast(dstBitmap, contrast);
		if (saturationChanged)
			dstBitmap = applySaturation(dstBitmap, saturation);
		if (tintChanged)
			dstBitmap = imageFilters.applyTint(dstBitmap, tintAmount);
		if (hueChanged)
			dstBitmap = imageFilters.applyHue(dstBitmap, hue);
		if (lightOverlayEnabled)
			dstBitmap = overlayBitmap(dstBitmap, BitmapFactory.decodeResource(getResources(), EffectResources.lights[lightIndex],decodeOptions));
		imagePreview.setImageBitmap(dstBitmap);
	}

	/**
	 * Makes a 100x100 filtered thumbnail of the source and fills the list with 26 entries: the
	 * plain thumbnail followed by 25 filtered variants. Entry i must use the same filter and
	 * arguments as case i of applyEffect, because the tapped item's position is passed there.
	 */
	public void buildThumbnails() {
		thumbnails = new ArrayList<Bitmap>();
		thumbnail = Bitmap.createScaledBitmap(sourceBitmap, 100, 100, true);

		thumbnails.add(thumbnail);
		thumbnails.add(imageFilters.applyPreset1(thumbnail));
		thumbnails.add(imageFilters.applyTone(thumbnail, 10, 1.5, .6, 0.12));
		thumbnails.add(imageFilters.applyTone(thumbnail, 10, 0.88, 2.45, 1.43));
		thumbnails.add(imageFilters.applyTone(thumbnail, 10, 1.2, .87, 2.1));
		thumbnails.add(imageFilters.applyHue(thumbnail,70.0));
		thumbnails.add(imageFilters.applyBrightness(thumbnail, 80));
		thumbnails.add(imageFilters.adjustChannels(thumbnail, 1.8, 1.8, 1.8));
		thumbnails.add(imageFilters.applyPreset8(thumbnail));
		thumbnails.add(imageFilters.applyLevel(thumbnail, 10));
		thumbnails.add(imageFilters.applyColorTone(thumbnail, Color.CYAN));	//Cyan
		thumbnails.add(imageFilters.applyColorTone(thumbnail, Color.YELLOW));	//Yellow
		thumbnails.add(imageFilters.applyColorTone(thumbnail, Color.GREEN));	//Green
		thumbnails.add(imageFilters.applyTint(thumbnail, 100));
		thumbnails.add(imageFilters.applyPreset14(thumbnail));
		thumbnails.add(imageFilters.applyPreset15(thumbnail));
		thumbnails.add(imageFilters.applyPreset16(thumbnail)); 
		thumbnails.add(imageFilters.adjustChannels(thumbnail,2,1.8, 3));
		thumbnails.add(imageFilters.adjustChannels(thumbnail,2,2.5, 1.8));
		thumbnails.add(imageFilters.adjustChannels(thumbnail,3,2, 1.8));
		thumbnails.add(imageFilters.adjustChannels(thumbnail,2.8,3,3));
		thumbnails.add(imageFilters.applyPreset21(thumbnail));
		thumbnails.add(imageFilters.applyPreset22(thumbnail));
		thumbnails.add(imageFilters.applyPreset23(thumbnail));
		thumbnails.add(imageFilters.applyPreset24(thumbnail));
		thumbnails.add(imageFilters.applyPreset25(thumbnail));
	}
	
	
	public Bitmap captureFinalBitmap() {
		// The cache is built, read into a bitmap and then destroyed, in that order, capturing
		// finalLayout with its background and everything drawn inside it.
		finalLayout.buildDrawingCache();
		Bitmap bmp = Bitmap.createBitmap(finalLayout.getDrawingCache());
		finalLayout.destroyDrawingCache();
		return bmp;
	}
	
	/**
	 * Request code 1 is the gallery pick started by option 0 of applyBackgroundOption; only a
	 * successful result is handled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == 1) {
				Uri selectedImageUri = data.getData();
				String path = getRealPathFromUri(selectedImageUri, Effects.this);
				Options options = new Options();
				// Decoded at full size with default options and set as an untiled background.
				pickedBitmap = BitmapFactory.decodeFile(path, options);
				BitmapDrawable draw = new BitmapDrawable(getResources(),pickedBitmap);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					finalLayout.setBackgroundDrawable(draw);
			    } else {
					finalLayout.setBackground(draw);
			    }
			}
	}
	
	// Work On Click
	
	@Override
	public void onClick(View v) {
		
		// Each fx_ button shows its own panel and hides all the others, so only one panel is open
		// at a time. The background button instead hides the adjustment panels and toggles the
		// options strip.
		switch (v.getId()) {
		
		
		case R.id.fx_tint:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;

		case R.id.fx_contrast:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;

		case R.id.fx_light:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;

		case R.id.fx_effects:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;

		case R.id.fx_brightness:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.VISIBLE);
			break;

		
		case R.id.fx_saturation:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
			
		case R.id.fx_hue:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			findViewById(R.id.ll_hue).setVisibility(View.VISIBLE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			break;
			
		case R.id.btn_background:
			findViewById(R.id.ll_hue).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_light).setVisibility(View.GONE);
			findViewById(R.id.scroll_fx_effect).setVisibility(View.GONE);
			findViewById(R.id.ll_saturation).setVisibility(View.GONE);
			findViewById(R.id.ll_tint).setVisibility(View.GONE);
			findViewById(R.id.ll_contrast).setVisibility(View.GONE);
			findViewById(R.id.ll_brightness).setVisibility(View.GONE);
			// Closing the options strip also closes the pattern strip, which is opened from it.
			if (findViewById(R.id.scroll_bg_options).getVisibility() == View.GONE) {
				findViewById(R.id.scroll_bg_options).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
				findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			}
			break;

			// Hides the background strips, stores a capture of finalLayout on the application
			// object, saves a second capture, opens the album screen and requests an ad.
			case R.id.fx_done:
			findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			findViewById(R.id.scroll_bg_options).setVisibility(View.GONE);
			((Eraser) getApplication()).resultBitmap = captureFinalBitmap();
			ImageSaver.save(captureFinalBitmap(),Effects.this);
			startActivity(new Intent(Effects.this,Album_Activity.class));
			showInterstitialAd();
			break;

		default:
			break;
		}
	}
	
	// Background Options
	protected void applyBackgroundOption(int i) {
		// Option indices follow EffectResources.backgroundOptions: 0 picks a gallery image, 1
		// toggles the pattern strip, 2 opens the color picker without alpha and 3 clears the
		// background to transparent.
		switch (i) {
		case 0:
			Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
			break;
		case 1:
			if (findViewById(R.id.scroll_bg_pattern).getVisibility() == View.GONE) {
				findViewById(R.id.scroll_bg_pattern).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.scroll_bg_pattern).setVisibility(View.GONE);
			}
			break;
		case 2:
			showColorPicker(false);
			break;
		case 3:
			finalLayout.setBackgroundDrawable(null);
			finalLayout.setBackgroundColor(Color.TRANSPARENT);
			break;
		default:
			// Options 4 to 20 are fixed background images
			if (i >= 4 && i <= 20) {
				finalLayout.setBackgroundResource(EffectResources.backgrounds[i-4]);
			}
			break;
		}
	}
	
	/**
	 * Loads the edited bitmap from the application object into every bitmap field and the preview,
	 * wires the buttons and sliders, then fills the strips. The views must be found before the
	 * strip loaders use them, and buildThumbnails must run before loadEffectThumbnails.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_effect);
		imagePreview = (ImageView) findViewById(R.id.img_fx_applied);
		decodeOptions = new Options();
		// inPurgeable only affects decodes that pass decodeOptions, which here are the light
		// overlays.
		decodeOptions.inPurgeable = true;
		sourceBitmap = ((Eraser) getApplication()).editedBitmap;
		baseBitmap = sourceBitmap;
		effectBitmap = sourceBitmap;
		originalBitmap = sourceBitmap;
		
		imagePreview.setImageBitmap(sourceBitmap);
		imagePreview.setOnTouchListener(this);
		
		imageFilters = new ImageFilters();
		progressDialog = new ProgressDialog(Effects.this);
		
		effectLayout = (LinearLayout) findViewById(R.id.ll_fx_effect);
		lightLayout = (LinearLayout) findViewById(R.id.ll_fx_light);
		bgOptionLayout = (LinearLayout) findViewById(R.id.ll_bg_option);
		bgPatternLayout = (LinearLayout) findViewById(R.id.ll_bg_pattern);
		finalLayout = (RelativeLayout) findViewById(R.id.rl_final);
		
		// Seekbar and Buttons 
		findViewById(R.id.fx_saturation).setOnClickListener(this);
		findViewById(R.id.fx_tint).setOnClickListener(this);
		findViewById(R.id.fx_contrast).setOnClickListener(this);
		findViewById(R.id.fx_effects).setOnClickListener(this);
		findViewById(R.id.fx_light).setOnClickListener(this);
		findViewById(R.id.fx_brightness).setOnClickListener(this);
		findViewById(R.id.fx_hue).setOnClickListener(this);
		findViewById(R.id.fx_done).setOnClickListener(this);
		findViewById(R.id.btn_background).setOnClickListener(this);
		// The background options strip starts open.
		findViewById(R.id.scroll_bg_options).setVisibility(View.VISIBLE);
		
		brightnessSeekBar = (SeekBar) findViewById(R.id.seekbar_brightness);
		contrastSeekBar = (SeekBar) findViewById(R.id.seekbar_contrast);
		saturationSeekBar = (SeekBar) findViewById(R.id.seekbar_saturation);
		tintSeekBar = (SeekBar) findViewById(R.id.seekbar_tint);
		hueSeekBar = (SeekBar) findViewById(R.id.seekbar_hue);
		
		buildThumbnails();
		loadEffectThumbnails();
		loadLightThumbnails();
		
		// Each slider only stores its scaled value while moving and recomputes the preview once on
		// release, so the filter chain runs once per gesture rather than once per step.
		brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar p_s) {
				updatePreview();

			}

			@Override
			public void onStartTrackingTouch(SeekBar p_s) {

			}

			@Override
			public void onProgressChanged(SeekBar p_s, int value, boolean flag) {
				brightness = value;
			}
		});

		contrastSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar p_s) {
				updatePreview();

			}

			@Override
			public void onStartTrackingTouch(SeekBar p_s) {

			}

			@Override
			public void onProgressChanged(SeekBar p_s, int value, boolean flag) {
				// Halved, so progress 2 gives contrast 1.0, which is a scale of 2 in
				// applyContrast.
				contrast = value / 2f;
			}
		});

		saturationSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar p_s) {
				// Marks saturation as in use before the refresh, so this release already takes
				// effect.
				saturationChanged = true;
				updatePreview();

			}

			@Override
			public void onStartTrackingTouch(SeekBar p_s) {

			}

			@Override
			public void onProgressChanged(SeekBar p_s, int value, boolean flag) {
				// Quartered, so progress 4 gives 1.0, the unchanged setting.
				saturation = value / 4f;
			}
		});

		tintSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar p_s) {
				tintChanged = true;
				updatePreview();

			}

			@Override
			public void onStartTrackingTouch(SeekBar p_s) {

			}

			@Override
			public void onProgressChanged(SeekBar p_s, int value, boolean flag) {
				tintAmount = value;
			}
		});

		hueSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar p_s) {
				hueChanged = true;
				updatePreview();

			}

			@Override
			public void onStartTrackingTouch(SeekBar p_s) {

			}

			@Override
			public void onProgressChanged(SeekBar p_s, int value, boolean flag) {
				hue = value;
			}
		});
		
		
		loadBackgroundOptions();
		loadBackgroundPatterns();
		
		
		
	}
	
	/**
	 * Builds a new interstitial on each call, requests an ad for the unit id in the string
	 * resource and shows it as soon as it has loaded.
	 */
	public void showInterstitialAd() {
		// Create an ad.
		interstitialAd = new InterstitialAd(Effects.this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.full));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);
		
		// Set the adListener
		interstitialAd.setAdListener(new AdListener() {
		@Override
		public void onAdLoaded() {
		super.onAdLoaded();
		interstitialAd.show();
		}
		});
		}
}
