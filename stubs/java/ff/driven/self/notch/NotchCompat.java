/* Stand-in for the NotchCompat module (ff.driven.self.notch): display-cutout checks on the framework API (28+). */
package ff.driven.self.notch;

import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class NotchCompat {
    public static boolean hasDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT < 28) return false;
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static void immersiveDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT < 28) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
