/* Stand-in for Matisse (com.zhihu.matisse): the gallery/camera picker is a device, so forResult hands the choice to the
   system picker (ACTION_GET_CONTENT for the chosen image types, via startActivityForResult); obtainResult reads the
   picked Uris back. The selection options are kept but not used. from(...) and the SelectionCreator chain are one class. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private final Activity activity;
    private final Fragment fragment;
    private Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) { return new Matisse(activity, null); }

    public static Matisse from(Fragment fragment) { return new Matisse(null, fragment); }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        List<Uri> selection = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        ClipData clip = data.getClipData();
        // The library reads only the selection extra; the clip-data and single-Uri fallbacks serve
        // results from the system picker.
        if (selection != null) uris.addAll(selection);
        else if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        return uris;
    }

    public Matisse choose(Set<MimeType> mimeTypes) { this.mimeTypes = mimeTypes; return this; }

    public Matisse theme(int themeId) { return this; }

    public Matisse countable(boolean countable) { return this; }

    /**
     * Ignored here; the library adds a camera entry to its grid.
     */
    public Matisse capture(boolean enable) { return this; }

    public Matisse captureStrategy(CaptureStrategy strategy) { return this; }

    public Matisse maxSelectable(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }

    public Matisse gridExpectedSize(int size) { return this; }

    public Matisse restrictOrientation(int orientation) { return this; }

    public Matisse thumbnailScale(float scale) { return this; }

    public Matisse imageEngine(ImageEngine engine) { return this; }

    public void forResult(int requestCode) {
        // Only single versus multiple is passed on; unlike the library, nothing caps how many
        // items the user picks.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        if (mimeTypes != null) {
            List<String> types = new ArrayList<>();
            for (MimeType t : mimeTypes) types.add(t.mimeTypeName);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}
