/* Stand-in for rxdownload3 (zlc.season.rxdownload3) extension.ApkInstallExtension: opens the package installer on the APK. */
package zlc.season.rxdownload3.extension;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkInstallExtension implements Extension {
    @Override
    public void action(Context context, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, "com.obvolio.zsapp.zsappProvider", file);
        } catch (RuntimeException noProviderForFile) {
            uri = Uri.fromFile(file);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
