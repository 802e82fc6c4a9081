/* Stand-in for rxdownload3 (zlc.season.rxdownload3) extension.Extension: an action on a downloaded file (public no-arg ctor). */
package zlc.season.rxdownload3.extension;

import android.content.Context;

import java.io.File;

public interface Extension {
    void action(Context context, File file) throws Exception;
}
