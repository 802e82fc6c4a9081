/* Stand-in for rxdownload3 (zlc.season.rxdownload3) core.Normal status. */
package zlc.season.rxdownload3.core;

public class Normal extends Status {
    public Normal(long downloadSize, long totalSize) { super(downloadSize, totalSize); }
}
