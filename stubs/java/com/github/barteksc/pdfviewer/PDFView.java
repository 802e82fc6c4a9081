/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer) PDFView. Rendering is a renderer, so nothing is drawn:
   load() reads the file, counts its page objects and reports loadComplete(pages) and onPageChanged(page, pages),
   or onPageError(0, e) if the file is missing or no PDF. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d{1,6})");
    private int pageCount, currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) { return new Configurator(file); }

    public int getPageCount() { return pageCount; }

    public int getCurrentPage() { return currentPage; }

    /** Page objects counted; if they are compressed away, the largest /Count; at least 1. */
    static int countPages(String pdf) {
        int pages = 0, count = 0;
        for (Matcher m = PAGE.matcher(pdf); m.find(); ) pages++;
        for (Matcher m = COUNT.matcher(pdf); m.find(); ) count = Math.max(count, Integer.parseInt(m.group(1)));
        return Math.max(pages > 0 ? pages : count, 1);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageErrorListener onPageError;

        Configurator(File file) { this.file = file; }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }

        public Configurator onPageChange(OnPageChangeListener l) { onPageChange = l; return this; }

        /**
         * Ignored here; the library turns on drawing of annotations with this flag.
         */
        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        public Configurator onLoad(OnLoadCompleteListener l) { onLoad = l; return this; }

        public Configurator scrollHandle(DefaultScrollHandle handle) { return this; }

        /**
         * Ignored here; the library puts this many dp between pages.
         */
        public Configurator spacing(int dp) { return this; }

        public Configurator onPageError(OnPageErrorListener l) { onPageError = l; return this; }

        public void load() {
            String pdf;
            try {
                pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (!pdf.startsWith("%PDF")) throw new IOException("not a PDF: " + file);
            } catch (IOException e) {
                // Load failures go to the page-error listener here; the library sends them to its
                // separate onError listener.
                if (onPageError != null) onPageError.onPageError(0, e);
                return;
            }
            pageCount = countPages(pdf);
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            // Called synchronously within load() here; the library decodes the document in the
            // background and calls back later.
            if (onLoad != null) onLoad.loadComplete(pageCount);
            if (onPageChange != null) onPageChange.onPageChanged(currentPage, pageCount);
        }
    }
}
