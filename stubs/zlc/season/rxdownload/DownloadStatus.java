// Small replacement for the RxDownload library (not served by any registry): a download's progress.
package zlc.season.rxdownload;

/**
 * Holds byte counts; getPercent formats their ratio, two decimals.
 */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /**
     * The share downloaded so far, as "42.00%"; "0.00%" while the size is unknown.
     */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(java.util.Locale.ROOT, "%.2f%%", percent);
    }
}
