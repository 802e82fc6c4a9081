/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) scroll.DefaultScrollHandle: nothing to scroll in the stand-in PDFView. */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {}
}
