/*
 * Decodes an image from a file or URI on a background task, sizes it to the GL surface or the
 * display, and shows it through an ImageRenderer that applies a GPUImage filter on a
 * GLSurfaceView. The held bitmap, filter and scale type are shared between the setters, the decode
 * tasks and processBitmap. The constructor requires OpenGL ES 2.0, and setGlView must be called
 * before any drawing happens, since requestRender does nothing without a view. getResult renders
 * the held bitmap through the current filter offscreen and returns a new Bitmap.
 */
package ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class ImageLoader {

	private final Context context;
	private final ImageRenderer renderer;
	/**
	 * CENTER_CROP by default, which fills the target and crops the overflow.
	 */
	private ScaleType scaleType = ScaleType.CENTER_CROP;
	private Bitmap bitmap;
	private GLSurfaceView glView;
	private GPUImageFilter filter;

	public ImageLoader(Context context) {
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0.
		if (!isGlEs2Supported(context)) {
			throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
		}

		this.context = context;

		filter = new GPUImageFilter();
		renderer = new ImageRenderer(filter);
	}

	private boolean isGlEs2Supported(Context context) {
		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = mgr.getDeviceConfigurationInfo();
		return info.reqGlEsVersion >= 0x20000;
	}

	public void setGlView(GLSurfaceView glView) {
		this.glView = glView;
		// GLSurfaceView accepts the client version and the config chooser only before setRenderer,
		// so this order must hold.
		glView.setEGLContextClientVersion(2);
		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		glView.getHolder().setFormat(PixelFormat.RGBA_8888);
		glView.setRenderer(renderer);
		// Frames are drawn only on request, which is why every setter below ends with
		// requestRender.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glView.requestRender();
	}

	public void setBackgroundColor(float red, float green, float blue) {
		renderer.setBackgroundColor(red, green, blue);
	}

	public void requestRender() {
		if (glView != null) {
			glView.requestRender();
		}
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		renderer.setFilter(this.filter);
		requestRender();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		renderer.setImageBitmap(this.bitmap, false);
		requestRender();
	}

	/**
	 * Drops the current image, because it was decoded and cropped for the previous scale type; the
	 * caller has to load it again.
	 */
	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		renderer.setScaleType(scaleType);
		renderer.deleteImage();
		this.bitmap = null;
		requestRender();
	}

	public void setRotation(Rotation rotation) {
		renderer.setRotation(rotation);
	}

	public void reset() {
		renderer.deleteImage();
		bitmap = null;
		requestRender();
	}

	/**
	 * Decoding runs off the main thread; the result replaces the current image in onPostExecute,
	 * on the main thread.
	 */
	public void loadUri(Uri uri) {
		new UriDecodeTask(uri).execute();
	}

	public void loadFile(File file) {
		new FileDecodeTask(file).execute();
	}

	/**
	 * Needs a loaded bitmap: with none, processBitmap throws NullPointerException at
	 * bitmap.getWidth().
	 */
	public Bitmap getResult() {
		return processBitmap(bitmap);
	}

	/**
	 * Blocks the caller until the GL thread destroys the filter. Calling this on the GL thread
	 * would wait forever. An interrupt ends the wait early.
	 */
	public Bitmap processBitmap(Bitmap bitmap) {

		// With a view attached, the filter's GL state belongs to the view's GL thread, so destroy
		// runs there through runOnDraw while this thread waits on the filter's monitor.
		if (glView != null) {

			renderer.deleteImage();
			renderer.runOnDraw(new Runnable() {
				@Override
				public void run() {
					synchronized (filter) {
						filter.destroy();
						filter.notify();
					}
				}
			});

			synchronized (filter) {
				// requestRender is issued while holding the monitor, so the GL thread cannot reach
				// notify before wait has begun and the signal is never missed.
				requestRender();

				try {
					filter.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// A second renderer shares the filter and draws into an offscreen PixelBuffer the size of
		// the input bitmap.
		ImageRenderer thumbnailRenderer = new ImageRenderer(filter);

		// Copies the view's flips but forces normal rotation for the captured image.
		thumbnailRenderer.setRotation(Rotation.NORMAL, renderer.isFlippedHorizontally(), renderer.isFlippedVertically());
		thumbnailRenderer.setScaleType(scaleType);

		PixelBuffer pixelBuffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
		pixelBuffer.setRenderer(thumbnailRenderer);
		thumbnailRenderer.setImageBitmap(bitmap, false);

		Bitmap thumbnail = pixelBuffer.getBitmap();
		// Frees the filter, the texture and the buffer created for the offscreen pass before the
		// filter goes back to the on-screen renderer.
		filter.destroy();
		thumbnailRenderer.deleteImage();
		pixelBuffer.destroy();

		// Reattaches the shared filter and redraws the held image, so the view looks as it did
		// before the capture.
		renderer.setFilter(filter);
		if (this.bitmap != null) {
			renderer.setImageBitmap(this.bitmap, false);
		}
		requestRender();

		return thumbnail;
	}

	/**
	 * Uses the surface width once it is known, then the held bitmap's width, then the display
	 * width; with no surface size and no bitmap, a 1080-pixel-wide display gives 1080.
	 */
	private int getTargetWidth() {
		if (renderer != null && renderer.getFrameWidth() != 0) {
			return renderer.getFrameWidth();
		} else if (bitmap != null) {
			return bitmap.getWidth();
		}
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Same fallback order as getTargetWidth, for the height.
	 */
	private int getTargetHeight() {
		if (renderer != null && renderer.getFrameHeight() != 0) {
			return renderer.getFrameHeight();
		} else if (bitmap != null) {
			return bitmap.getHeight();
		}
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * Template for both decode tasks: subclasses only open the source and read its orientation,
	 * while this class picks the sample size, rotates, scales and crops.
	 */
	private abstract class DecodeTask extends AsyncTask<Void, Void, Bitmap> {

		private int targetWidth;
		private int targetHeight;

		@Override
		protected Bitmap doInBackground(Void... params) {

			// Waits up to 3000 ms for the renderer to learn its surface size so the target comes
			// from the surface; after a timeout the fallbacks in getTargetWidth and
			// getTargetHeight apply.
			if (renderer != null && renderer.getFrameWidth() == 0) {
				try {
					synchronized (renderer.surfaceChangedWaiter) {
						renderer.surfaceChangedWaiter.wait(3000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			targetWidth = getTargetWidth();
			targetHeight = getTargetHeight();
			return decodeSampled();
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			reset();
			setBitmap(bitmap);
		}

		private Bitmap decodeSampled() {

			// Decode image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			decode(options);

			// Raises the sample size while the reduced image still exceeds the target, in both
			// sides for CENTER_CROP or in either side for CENTER_INSIDE, then steps back one. For
			// a 4000x3000 image and a 1080x1920 target, CENTER_CROP stops at 2 (1500 is not above
			// 1920) and ends at 1, while CENTER_INSIDE stops at 4 and ends at 3.
			int sampleSize = 0;
			boolean shouldScale = false;
			do {
				sampleSize++;
				boolean shouldScaleWidth = options.outWidth / sampleSize > targetWidth;
				boolean shouldScaleHeight = options.outHeight / sampleSize > targetHeight;
				shouldScale = shouldCrop(shouldScaleWidth, shouldScaleHeight);
			} while (shouldScale);

			sampleSize--;
			// The loop runs at least once, so the decrement can only reach 0, which is raised to
			// the smallest valid size of 1.
			if (sampleSize < 1) {
				sampleSize = 1;
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			// RGB_565 uses half the memory of ARGB_8888 but keeps no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inTempStorage = new byte[32 * 1024];

			Bitmap bitmap = decode(options);

			if (bitmap == null) {
				return null;
			}

			// Rotate and scale
			bitmap = applyRotation(bitmap);
			// Rotation comes first so computeSize sees the dimensions after rotation.
			bitmap = applyScale(bitmap);

			return bitmap;
		}

		private Bitmap applyScale(Bitmap bitmap) {
			// Calculate bitmap size after scale
			int size[] = computeSize(bitmap.getWidth(), bitmap.getHeight());
			// createScaledBitmap can return its input when the size already matches, so the source
			// is recycled only when a new bitmap was made.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);

			if (scaledBitmap != bitmap) {
				bitmap.recycle();
				bitmap = scaledBitmap;
				System.gc();
			}

			// After computeSize one side equals the target and the other is at least as large; the
			// centered excess is cut. The 4000x3000 image scales to 2560x1920, so w is 1480 and
			// the crop keeps 1080 pixels starting at x 740.
			if (scaleType == ScaleType.CENTER_CROP) {
				int w = size[0] - targetWidth;
				int h = size[1] - targetHeight;
				scaledBitmap = Bitmap.createBitmap(bitmap, w / 2, h / 2, size[0] - w, size[1] - h);
				if (scaledBitmap != bitmap) {
					bitmap.recycle();
					bitmap = scaledBitmap;
				}
			}

			return bitmap;
		}

		/**
		 * CENTER_CROP fits the side with the smaller ratio so the other overflows; CENTER_INSIDE
		 * fits the larger ratio so both sides fit. For 4000x3000 into 1080x1920 the ratios are
		 * about 3.70 and 1.56, giving 2560x1920 for crop and 1080x810 for inside.
		 */
		private int[] computeSize(int width, int height) {

			float ratioW = (float) width / targetWidth;
			float ratioH = (float) height / targetHeight;

			float scaledHeight, scaledWidth, scale;
			boolean fitHeight;

			if (scaleType == ScaleType.CENTER_CROP) {
				fitHeight = ratioW > ratioH;
			} else {
				fitHeight = ratioW < ratioH;
			}

			if (fitHeight) {
				scaledHeight = targetHeight;
				scale = scaledHeight / height;
				scaledWidth = scale * width;
			} else {
				scaledWidth = targetWidth;
				scale = scaledWidth / width;
				scaledHeight = scale * height;
			}


			return new int[]{Math.round(scaledWidth), Math.round(scaledHeight)};
		}

		/**
		 * Decides whether the sample-size loop goes on: CENTER_CROP needs both sides too large,
		 * CENTER_INSIDE either side.
		 */
		private boolean shouldCrop(boolean shouldScaleWidth, boolean shouldScaleHeight) {
			if (scaleType == ScaleType.CENTER_CROP) {
				return shouldScaleWidth && shouldScaleHeight;
			} else {
				return shouldScaleWidth || shouldScaleHeight;
			}
		}

		/**
		 * Recycles the source once a rotated copy exists; if reading the orientation throws
		 * IOException, the bitmap is returned unrotated.
		 */
		private Bitmap applyRotation(Bitmap bitmap) {

			if (bitmap == null) {
				return null;
			}

			Bitmap rotatedBitmap = bitmap;
			try {
				int orientation = readOrientation();
				if (orientation != 0) {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					bitmap.recycle();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return rotatedBitmap;
			}

			return rotatedBitmap;
		}

		/**
		 * Called twice per load, once bounds-only and once to decode, so each implementation must
		 * open its source anew on every call.
		 */
		protected abstract Bitmap decode(BitmapFactory.Options options);

		protected abstract int readOrientation() throws IOException;

	}

	private class FileDecodeTask extends DecodeTask {

		private final File file;

		public FileDecodeTask(File file) {
			this.file = file;
		}

		@Override
		protected Bitmap decode(BitmapFactory.Options options) {
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}

		@Override
		protected int readOrientation() throws IOException {
			// Only the plain 90, 180 and 270 degree EXIF tags map to a rotation; every other
			// value, mirrored ones included, gives 0.
			ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
			int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			final int orientation;
			switch (exifOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				default:
					orientation = 0;
			}
			return orientation;
		}
	}

	private class UriDecodeTask extends DecodeTask {

		private final Uri uri;

		public UriDecodeTask(Uri uri) {
			this.uri = uri;
		}

		@Override
		protected Bitmap decode(BitmapFactory.Options options) {
			InputStream inputStream = null;
			try {
				// http and https URIs are read straight from the network, everything else through
				// the ContentResolver. A URI without a scheme throws inside the try and, like any
				// other failure, yields null.
				if (uri.getScheme().startsWith("http")) {
					URL url = new URL(uri.toString());
					inputStream = url.openStream();
				} else {
					inputStream = context.getContentResolver().openInputStream(uri);
				}
				return BitmapFactory.decodeStream(inputStream, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected int readOrientation() throws IOException {
			// Reads the MediaStore orientation column and trusts it only when exactly one row
			// comes back; otherwise the rotation is 0.
			Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				int orientation = cursor.getInt(0);
				cursor.close();
				return orientation;
			}
			if (cursor != null) cursor.close();
			return 0;
		}
	}

	/**
	 * CENTER_INSIDE fits the whole image inside the target; CENTER_CROP fills the target and crops
	 * what overflows.
	 */
	public enum ScaleType {
		CENTER_INSIDE, CENTER_CROP
	}
}
