/*
 * Gets a bitmap from the gallery or the camera in two steps. First, pickPhoto or takePhoto starts
 * an external activity with request code 12371 or 12373. The caller then passes the activity
 * result to onResult on the same instance. For a gallery pick, onResult resolves the content URI
 * to a file path, decodes it with a sample size based on its long side, rotates it by its EXIF
 * orientation and re-encodes it as JPEG; for the camera it decodes the file that takePhoto created
 * and kept in tempFile. The static PHOTO_FILE_NAME is set by takePhoto and overwritten by crop,
 * and decoding failures yield a placeholder drawable.
 */
package com.torlavik.cht.chttrains.utils;

import Utils.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.app.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemPhotoUtil {
	/**
	 * Static, so every instance shares it; it holds the camera file's absolute path after
	 * takePhoto, or whatever crop read from a picked image's row.
	 */
	public static String PHOTO_FILE_NAME = "";
	private int width;
	private int height;
	/**
	 * These are the request codes that pickPhoto and takePhoto pass to startActivityForResult and
	 * that onResult tests for; onResult writes them as literals, so a change here must be made
	 * there too.
	 */
	public final static int PICK_PHOTO = 12371;
	public final static int TAKE_PHOTO = 12373;
	public final static int CROP_PHOTO = 12372;
	private static final String TAG = "SystemPhotoUtil";
	/**
	 * File the camera app is told to write to; only takePhoto sets it, so it stays null until
	 * takePhoto has run with storage mounted.
	 */
	private File tempFile;

	public SystemPhotoUtil()
	{
		this.width = 250;
		this.height = 250;
	}


	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
		int options = 100;
		// Integer division means the loop runs while the output is 103424 bytes (101 KB) or more;
		// a 150 KB result gives 150 > 100 and another pass, the first re-encoding at quality 100,
		// later ones at 90, 80 and so on.
		while ( baos.toByteArray().length / 1024>100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
		baos.reset();//重置baos即清空baos
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
		options -= 10;//每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		// The result is decoded from the JPEG bytes, so it is a new bitmap carrying the
		// compression loss, while the input bitmap is left as it was.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	// Records the picked image's name; no crop activity is started.
	private void crop(Activity activity, Uri uri, boolean fromCamera)
	    {
		Logger.logDebug(TAG, "crop: " + uri.toString());
	        // The camera path skips the lookup because takePhoto already stored the file's
	        // absolute path in PHOTO_FILE_NAME.
	        if (!fromCamera)
	        {
	            Cursor cursor = MyApplication.instance.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					PHOTO_FILE_NAME = cursor.getString(1);
				cursor.close();
			}
	        }
	    }

	private Bitmap getBitmap(Context context, Uri uri, Intent intent)
	            throws IOException
	{
		File file = null;
		// The file comes from intent.getData(); with no intent or no data URI this throws
		// FileNotFoundException, which onResult turns into the placeholder image.
		if ((intent != null) && (intent.getData() != null))
		{
			file = getFileFromMediaUri(context,
					intent.getData());
		}
		if (file == null)
			throw new FileNotFoundException("No file for picked image");
		// Decoding runs first and rotation second; the angle is read from the file's EXIF tags,
		// which the decoded bitmap no longer carries.
		return rotateBitmapByDegree(
				getBitmapFormUri(context, Uri.fromFile(file)),
				getBitmapDegree(file.getAbsolutePath()));
	}
	public static int getBitmapDegree(String path) {
	    int degree = 0;
	    try
	    {
	        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
	        // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees; every other value,
	        // including the default 1 used when the tag is absent, gives 0, as does a file
	        // ExifInterface cannot read.
	        switch (orientation)
	        {
	            case 3:
	              degree = 180;
	                break;
	            case 6:
	              degree = 90;
	                break;
	            case 8:
	              degree = 270;
	                break;
	        }
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }
	    return degree;
	}
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree)
			{
		Bitmap rotated = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try
		{
			// createBitmap may hand back the source object itself, and the identity check below
			// keeps that case from recycling the bitmap being returned; on OutOfMemoryError the
			// unrotated bitmap is returned instead.
			rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix,
					true);
		} catch (OutOfMemoryError e) {
		}
		if (rotated == null)
			rotated = bitmap;
		if (bitmap != rotated)
			bitmap.recycle();
		return rotated;
	}
	public static Bitmap getBitmapFormUri(Context context, Uri uri)
            throws FileNotFoundException, IOException
    {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        boundsOptions.inDither=true;//optional
        boundsOptions.inPreferredConfig= Bitmap.Config.ARGB_8888;//optional
        // This pass reads only the dimensions and allocates no pixels; it consumes the stream, so
        // the stream is closed and reopened for the real decode.
        BitmapFactory.decodeStream(inputStream, null, boundsOptions);
        inputStream.close();
        int outWidth = boundsOptions.outWidth;
        int outHeight = boundsOptions.outHeight;
        float maxWidth = 480.0F;// 这里设置宽度为480f
        float maxHeight = 800.0F;// 这里设置高度为800f
        // outWidth and outHeight stay -1 when the bounds could not be read, and the method then
        // returns null.
        if ((outWidth != -1) && (outHeight != -1))
        {
            int sampleSize = 1;
            // The sample size is the long side divided by 480 (landscape) or 800 (portrait),
            // truncated. For example, 4000x3000 gives 8 and a 500x375 bitmap, while 3000x4000
            // gives 5, which BitmapFactory rounds down to 4 for 750x1000. A square image matches
            // neither branch and keeps size 1.
            if ((outWidth > outHeight) && (outWidth > maxWidth))
            {
                sampleSize = (int)(outWidth / maxWidth);
            }
            else if ((outWidth < outHeight) && (outHeight > maxHeight))
            {
                sampleSize = (int)(outHeight / maxHeight);
            }
            if (sampleSize <= 0)
                sampleSize = 1;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inDither=true;//optional
            decodeOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;//optional
            inputStream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            inputStream.close();
            return compressImage(bitmap);//再把压缩好的图片进行二次压缩，达到减少图片大小的
        }
        return null;
    }
	public static File getFileFromMediaUri(Context context, Uri uri) {
		if (uri.getScheme().toString().compareTo("content") == 0) {
			Cursor cursor = context.getContentResolver().query(
					uri, null, null, null, null);
			if (cursor != null) {
				String path = null;
				int index = cursor.getColumnIndex("_data");
				if (index >= 0 && cursor.moveToFirst())
					path = cursor.getString(index);
				cursor.close();
				if (path != null)
					return new File(path);
			}
		} else {
			if (uri.getScheme().toString().compareTo("file") != 0)
				return null;
			return new File(uri.toString().replace("file://", ""));
		}
		return null;
	}
	private boolean hasSdcard()
			{
		// Environment.MEDIA_MOUNTED is "mounted", so this is true only when external storage is
		// mounted read-write.
		if (Environment.getExternalStorageState().equals("mounted"))
			return true;
		return false;
	}
	public Bitmap onResult(Activity act, int requestCode, int resultCode, Intent data) {
		// Returns null for a result other than RESULT_OK, an unknown request code, a pick with no
		// data, or a camera result without mounted storage.
		if (resultCode == Activity.RESULT_OK)
			if (requestCode == 12371) {
				if (data != null) {
					Uri uri = data.getData();
					this.crop(act, uri, false);
					try
					{
						Bitmap b1 = this.getBitmap(act, uri, data);
						return b1;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return BitmapFactory.decodeResource(act.getResources(),
								R.drawable.camera);
					}
				}
			} else if (requestCode == 12373) {
				// The camera branch reads tempFile directly through getBitmapFormUri, so unlike a
				// gallery pick its image is not rotated by EXIF orientation.
				if (hasSdcard()) {
					Uri uri = Uri.fromFile(tempFile);
					this.crop(act, uri, true);
					Bitmap b1 = BitmapFactory.decodeResource(act.getResources(),
                        R.drawable.camera);

					if (uri != null)
						try {
							Bitmap bitmap = getBitmapFormUri(act, uri);
							return bitmap;
						} catch (IOException e) {
							e.printStackTrace();
							return BitmapFactory.decodeResource(
									act.getResources(), R.drawable.camera);
						}
					return b1;
				} else {
					Toast.makeText(act, "Not Found SaveCard , Can't Save the Photo !",
							Toast.LENGTH_SHORT).show();
				}
			}

		return null;
	}

	public void pickPhoto(Activity act)
			{
		Intent intent = new Intent("android.intent.action.PICK");
		intent.setType("image/*");
		act.startActivityForResult(intent, 12371);
	}

	public void setCropPhotoSize(int width , int height)
	{
		this.width = width;
		this.height = height;
	}
	public void takePhoto(Activity act)
			{
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (hasSdcard()) {
			Date date = new Date();
			String tS1 = new SimpleDateFormat("yyyyMMdd")
					.format(date);
			// The name joins the day as yyyyMMdd with the last seven digits of the millisecond
			// clock, so a clock ending in 0123456 gives IMG_<day>_0123456.jpg.
			String tS = String.valueOf(System.currentTimeMillis());
			String tS2 = tS.substring(tS.length() - 7);
			PHOTO_FILE_NAME = "IMG_" + tS1 + "_" + tS2 + ".jpg";
			String tS3 = Environment.getExternalStorageDirectory()
					+ "/ExampleRailApp/";
			File dir = new File(tS3);
			if (!dir.exists())
				dir.mkdirs();
			tempFile = new File(Environment.getExternalStorageDirectory()
					+ "/ExampleRailApp/", PHOTO_FILE_NAME);
			PHOTO_FILE_NAME = tempFile.getAbsolutePath();
			// The authority must match a FileProvider declared in the app manifest, or
			// getUriForFile throws IllegalArgumentException.
			Uri uri =
	                FileProvider.getUriForFile(act.getApplicationContext(), "com.torlavik.cht.chttrains.provider", tempFile);

			// The write grant lets the camera app write the photo through the content URI passed
			// as the "output" extra (MediaStore.EXTRA_OUTPUT).
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra("output", uri);
		}
		// Without mounted storage the camera still starts with no output file; onResult checks
		// storage again before reading tempFile.
		act.startActivityForResult(intent, 12373);
	}

}
