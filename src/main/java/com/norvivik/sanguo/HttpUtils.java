/*
 * Downloads one file over HTTP into a chosen directory and reports progress, success or failure
 * through a callback interface. A single lazily created instance holds one OkHttpClient that every
 * download shares. The download runs asynchronously. On a successful status the code creates the
 * target directory if needed, streams the body into the file in 2048-byte chunks, and then reports
 * the finished File. Every listener call happens on OkHttp's background thread, so callers must
 * move any UI work to the main thread themselves.
 */
package com.norvivik.sanguo;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    public static String TAG = "HttpUtils";
    // 单例
    private static HttpUtils instance;
    private final OkHttpClient okHttpClient;

    /**
     * The instance is built on the first call and reused after that, so all downloads share one
     * client.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    private HttpUtils() {
        okHttpClient = new OkHttpClient();
    }

    /**
     *下载文件
     *
     * @param  url 请求url
     * @param destFileDir 文件路径
     * listener 实现回调方法
     **/
    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // The call is enqueued, so download returns at once and the outcome arrives later on an
        // OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 错误状态（如404）不保存文件
                if (!response.isSuccessful()) {
                    // The body is never read here, so the response is closed before the failure is
                    // reported. The exception message carries the status (for example "HTTP 404"),
                    // and no directory or file is touched.
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                File file = new File(destFileDir);
                Log.d(TAG,"0");
                // The whole directory chain is created only when nothing exists at the path. If
                // mkdirs fails, its result is only logged, and the FileOutputStream below then
                // throws, which is reported as a failure.
                if (!file .exists()  && !file .isDirectory())       //判断文件目录是否存在
                {
                Log.d(TAG,"1");
                Boolean created =file.mkdirs();  //创建文件目录
    Log.d(TAG,created.toString());
                }else{
                    Log.d(TAG,"2");
                }
                 file = new File(file, destFileName);

                try {
Log.d(TAG,"a");
                    is = response.body().byteStream();
Log.d(TAG,"b");
                    long total  = response.body().contentLength();
Log.d(TAG,"c");
                   fos = new FileOutputStream(file);
                    long sum = 0;
Log.d(TAG,"d");
                    while ((len = is.read(buf)) != -1) {

                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, with total 4096 the first 2048-byte chunk gives 2048 / 4096
                        // × 100 = 50. When the length is unknown (not positive), the value is
                        // computed but never reported.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中（没有内容长度时不报进度）
                        if (total > 0) {
                            listener.onDownloading(progress);
                        }
                    }
                    // Success is reported only after the flush. An exception thrown by
                    // onDownloadSuccess itself is caught below and reported through
                    // onDownloadFailed too.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Close errors are ignored, so they never replace the outcome already
                    // reported.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * onDownloading may fire many times before the final success or failure call.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);
        /**
         * 下载进度
         * @param progress
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }

}
