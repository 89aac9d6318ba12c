/*
 * Uploads one file per call as a multipart form POST with OkHttp, runs the network work on a
 * single background thread and hands the outcome to the caller on the Android main thread. The
 * constructor fixes the target URL, an upload type that selects the file part's MIME type and form
 * field name, extra text form fields and an optional cookie. uploadFile queues a job on the
 * executor, and that job calls uploadFileInBackground. That method may first shrink a large image
 * through compressImageFile, then builds and executes the request, and the result or exception is
 * posted back to the UploadCallback.
 */
package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadROrPTask {
    private final OkHttpClient client = new OkHttpClient();
    private String upurl;
    private HashMap<String, String> hashMap;
    private Context context;
    /**
     * Stays empty unless the constructor receives a non-empty cookie string, and an empty value
     * means no Cookie header is added to the request.
     */
    private String cookie = "";
    private String ftpType = "recorder";

    /**
     * Callback invocations are posted here so that listener methods run on the main thread instead
     * of the executor thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = newIdleTimeoutExecutor();

    /**
     * One worker thread with an unbounded queue, so uploads from one instance run one at a time in
     * submission order. Because core threads may time out, the worker ends after 60 idle seconds
     * and a new one starts on the next submission.
     */
    private static ExecutorService newIdleTimeoutExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    // 回调接口，用于将上传结果返回给UI层
    public interface UploadCallback {
        void onUploadResult(String responseText);
        void onUploadError(Exception e);
    }

    /**
     * A null or empty cookiestr leaves the cookie empty. The map is stored by reference, so its
     * entries are read when an upload runs, not when the task is built.
     */
    public UploadROrPTask(String url, String ftptype, HashMap<String, String> hashmap, String cookiestr, Context cxt) {
        upurl = url;
        ftpType = ftptype;
        hashMap = hashmap;
        context = cxt;
        if (cookiestr != null && cookiestr.length() > 0) cookie = cookiestr;
    }

    // 将上传逻辑放在一个单独的方法中，便于在后台线程调用
    private String uploadFileInBackground(File file) throws IOException {
        String mediaform = "m4a";
        MediaType type;
        if (Objects.equals(ftpType, "recorder")) {
            type = MediaType.parse("audio/x-m4a");
        } else if (Objects.equals(ftpType, "image") || Objects.equals(ftpType, "avatar")) {
            type = MediaType.parse("image/png");
            // Images larger than 2 MiB (2,097,152 bytes) are swapped for a compressed copy. If
            // compression throws IOException, compressImageFile returns the original file and that
            // file is sent instead.
            if (file.length() > 2 * 1024 * 1024) {
                file = compressImageFile(file, context);
            }
            mediaform = "image";
        } else if (Objects.equals(ftpType, "pdf")) {
            type = MediaType.parse("application/pdf");
            mediaform = "pdf";
        } else {
            type = MediaType.parse("image/png");
            if (file.length() > 2 * 1024 * 1024) {
                file = compressImageFile(file, context);
            }
            mediaform = "image";
        }

        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // The text fields are added before the file part, in the HashMap's iteration order, which
        // is unspecified.
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            requestBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        requestBodyBuilder.addFormDataPart(mediaform, file.getName(), RequestBody.create(file, type));

        RequestBody requestBody = requestBodyBuilder.build();

        Request.Builder httpBuilder = new Request.Builder()
                .url(upurl)
                .post(requestBody);
        if (cookie.length() > 0) {
            httpBuilder.addHeader("Cookie", cookie);
        }
        Request request = httpBuilder.build();
        // execute() runs synchronously, and try-with-resources closes the response. A non-2xx
        // status becomes an IOException, which uploadFile reports through onUploadError.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        }
    }

    /**
     * Decodes only the bounds first to choose a power-of-two inSampleSize, then decodes the
     * reduced bitmap and scales it by the smaller of the 1200 and 900 ratios, keeping the aspect
     * ratio. The result is written as a JPEG at quality 95 into the cache directory. Example: a
     * 4000x3000 image gives halves of 2000x1500. At sampleSize 1 both halves reach the limits, so
     * sampleSize doubles to 2, and then 1000 < 1200 ends the loop. The image decodes at 2000x1500,
     * and the scale min(0.6, 0.6) yields 1200x900.
     */
    public File compressImageFile(File inputFile, Context context) {
        try {
            // 解码图片的尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);

            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = 1;
            if (width > 1200 || height > 900) {
                final int halfWidth = width / 2;
                final int halfHeight = height / 2;
                while ((halfWidth / sampleSize) >= 1200
                        && (halfHeight / sampleSize) >= 900) {
                    sampleSize *= 2;
                }
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath(), options);

            // 计算缩放比例
            float scale = Math.min((float) 1200 / bitmap.getWidth(), (float) 900 / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The output name is derived from the input name, so compressing the same file again
            // overwrites the earlier cached copy.
            File outputFile = new File(context.getCacheDir(), "compressed_" + inputFile.getName() + ".jpg");
            FileOutputStream fos = new FileOutputStream(outputFile);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
            scaledBitmap.recycle();
            return outputFile;
        } catch (IOException e) {
            return inputFile;
        }
    }

    /**
     * Returns at once, and the upload runs later on the executor. Any exception from the
     * background step, including an unsuccessful HTTP status, is printed and then delivered to
     * onUploadError.
     */
    public void uploadFile(final File file, final UploadCallback listener) {
        executor.execute(() -> {
            String result = null;
            try {
                result = uploadFileInBackground(file);
                // 上传成功，将结果传递回主线程
                String finalResult = result;
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onUploadResult(finalResult);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // 上传失败，传递错误信息
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onUploadError(e);
                    }
                });
            }
        });
    }
}
