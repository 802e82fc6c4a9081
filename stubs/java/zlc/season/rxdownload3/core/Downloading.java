/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Downloading status. */
package zlc.season.rxdownload3.core;

public class Downloading extends Status {
    public Downloading(long downloadSize, long totalSize) { super(downloadSize, totalSize); }
}
