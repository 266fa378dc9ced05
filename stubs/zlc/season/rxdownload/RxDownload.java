// Small replacement for the RxDownload library (not served by any registry): downloads a file for
// real through OkHttp, emitting its progress, and completes once the file is saved.
package zlc.season.rxdownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Streams one HTTP GET into a .part file, emitting a DownloadStatus after each read of up to 8192
 * bytes, then renames it to the target; any IOException deletes the partial file and calls
 * onError.
 */
public class RxDownload {
    private static final RxDownload INSTANCE = new RxDownload();
    private final OkHttpClient client = new OkHttpClient();

    public static RxDownload getInstance() {
        return INSTANCE;
    }

    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.create(subscriber -> {
            File target = new File(savePath, saveName);
            File part = new File(savePath, saveName + ".part");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        subscriber.onNext(new DownloadStatus(done, total));
                    }
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot save " + target);
                }
                subscriber.onCompleted();
            } catch (IOException e) {
                part.delete();
                subscriber.onError(e);
            }
        });
    }
}
