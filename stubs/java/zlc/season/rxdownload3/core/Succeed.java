/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Succeed status. */
package zlc.season.rxdownload3.core;

public class Succeed extends Status {
    public Succeed(long downloadSize, long totalSize) { super(downloadSize, totalSize); }
}
