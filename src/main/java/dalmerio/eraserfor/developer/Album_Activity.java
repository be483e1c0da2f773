/*
 * Shows the pictures saved in a fixed folder as a grid and opens a tapped one in the result
 * screen. onCreate creates the folder if needed, lists its files into imagePaths through the inner
 * adapter and shows a placeholder image when the list stays empty. The adapter shares imagePaths
 * with the activity, and each cell's click hands its decoded bitmap and path to Done_Activity
 * through static fields of EffectResources.
 */
package dalmerio.eraserfor.developer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dalmerio.erasefor.developer.R;

import java.io.File;
import java.util.ArrayList;

import photo.tools.common.EffectResources;

public class Album_Activity extends Activity {
	/**
	 * File paths in the order listFiles returned them; the adapter's count and cells are read from
	 * this list.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	private ImageAdapter adapter;
	int selectedPosition;
	LinearLayout adContainer;
	ImageView emptyView;

	@Override
	public void onBackPressed() {
		// Back goes to the main screen; CLEAR_TOP drops activities above an existing instance of
		// it from the stack.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_activity);
		adContainer = (LinearLayout) findViewById(R.id.natad);
		GridView imagegrid = (GridView) findViewById(R.id.gridview);
		emptyView = (ImageView) findViewById(R.id.ivnoimagesaved);
		adapter = new ImageAdapter(this);
		imagegrid.setAdapter(adapter);

		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
			}
		});

		File myDir = new File("sdcard/IPictur");
		myDir.mkdirs();
		File[] files = new File("sdcard/IPictur").listFiles();
		// listFiles() returns null when the folder cannot be read
		if (files != null) {
			for (File file : files) {
				adapter.addPath(file.getAbsolutePath());
			}
		}

		// The placeholder is shown only when no path was added, which also covers a folder that
		// could not be listed.
		if (imagePaths.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	public class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		void addPath(String path) {
			imagePaths.add(path);

		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(final int index, View view, ViewGroup viewgroup) {

			ImageView imageview = null;
			// A recycled cell is reused as is; only a new one gets the fixed 450 px height,
			// stretch-to-fit scaling and padding.
			if (view == null) {

				imageview = new ImageView(context);
				imageview.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 450));
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);// FIT_XY
				imageview.setPadding(8, 8, 8, 8);

			} else {
				imageview = (ImageView) view;
			}

			// The file is decoded each time the cell is bound, and this bitmap is the one handed
			// on when the cell is clicked.
			final Bitmap bitmap = BitmapFactory
					.decodeFile(imagePaths.get(index));
			imageview.setImageBitmap(bitmap);

			imageview.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApplicationContext(),
							Done_Activity.class);
					// Done_Activity reads both fields in its onCreate and share button, so they
					// are set before it starts.
					EffectResources.image = bitmap;
					EffectResources.imagePath = imagePaths.get(index);
					startActivity(intent);
				}

			});

			return imageview;
		}
	}
}
