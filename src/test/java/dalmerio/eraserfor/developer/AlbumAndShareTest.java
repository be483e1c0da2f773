/*
 * Drives the album and done screens. Pictures saved by ImageSaver must appear in the album grid,
 * and a tap must hand the chosen picture to Done_Activity through EffectResources. Done_Activity
 * must then show and share that picture. Back goes from album to main and from done to album, and
 * each check reads the next started activity from Robolectric's shadow.
 */
package dalmerio.eraserfor.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import dalmerio.erasefor.developer.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import photo.tools.common.EffectResources;
import photo.tools.common.ImageSaver;

@RunWith(RobolectricTestRunner.class)
public class AlbumAndShareTest {

	/**
	 * Returns the class name of the next activity the given one started that the test has not yet
	 * read.
	 */
	private static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void albumListsSavedPicturesAndOpensDone() {
		// The folder is emptied first, so the grid counts only the two pictures saved below.
		File folder = new File("sdcard/IPictur");
		folder.mkdirs();
		for (File f : folder.listFiles()) {
			f.delete();
		}
		Album_Activity empty = Robolectric.buildActivity(Album_Activity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ivnoimagesaved).getVisibility());

		// The two sizes differ, which gives the width check below a way to tell which file was
		// opened.
		ImageSaver.save(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), RuntimeEnvironment.getApplication());
		ImageSaver.save(Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888), RuntimeEnvironment.getApplication());
		Album_Activity album = Robolectric.buildActivity(Album_Activity.class).setup().get();
		// Runs what the album posted to the main thread before the grid is inspected.
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) album.findViewById(R.id.gridview);
		assertEquals(View.GONE, album.findViewById(R.id.ivnoimagesaved).getVisibility());
		assertEquals(2, grid.getChildCount());
		grid.getChildAt(1).performClick();
		assertEquals(album.imagePaths.get(1), EffectResources.imagePath);
		// Equal widths show that the album decoded the file at imagePath into
		// EffectResources.image.
		assertEquals(BitmapFactory.decodeFile(EffectResources.imagePath).getWidth(), EffectResources.image.getWidth());
		assertEquals(Done_Activity.class.getName(), started(album));
		album.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(album));
	}

	@Test
	public void doneShowsPictureAndShares() {
		// Both fields are set as the album sets them before it starts this screen.
		EffectResources.image = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		EffectResources.imagePath = "/sdcard/IPictur/picture.png";
		Done_Activity done = Robolectric.buildActivity(Done_Activity.class).setup().get();
		assertSame(EffectResources.image, ((BitmapDrawable) ((ImageView) done.findViewById(R.id.ivfull)).getDrawable()).getBitmap());

		done.findViewById(R.id.bshare).performClick();
		Intent chooser = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent, which carries the file as a stream URI and text
		// that contains both the share text and the creator name.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(new File(EffectResources.imagePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(EffectResources.shareText) && text.contains(EffectResources.creatorName));
		done.onBackPressed();
		assertEquals(Album_Activity.class.getName(), started(done));
	}

	@Test
	public void adsAreRequestedOnlyWithANetwork() {
		Done_Activity done = Robolectric.buildActivity(Done_Activity.class).setup().get();
		// Robolectric reports a network by default, and clearing the active network info must flip
		// the answer.
		assertTrue(done.isNetworkAvailable());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(done.isNetworkAvailable());
		// Done_Activity must still start without a network.
		Robolectric.buildActivity(Done_Activity.class).setup();
	}
}
