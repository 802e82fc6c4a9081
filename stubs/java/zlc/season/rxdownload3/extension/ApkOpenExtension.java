/* Stand-in for rxdownload3 (zlc.season.rxdownload3) extension.ApkOpenExtension: launches the app the APK holds, if installed. */
package zlc.season.rxdownload3.extension;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApkOpenExtension implements Extension {
    @Override
    public void action(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        Intent launch = info == null ? null : pm.getLaunchIntentForPackage(info.packageName);
        if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
