/*
 * Downloads a PDF from a URL passed in the fragment arguments and shows it in a PDFView once the
 * download succeeds. onCreate reads the URL and title. initData then asks for storage permissions.
 * When they are granted, it subscribes to the RxDownload status stream for that URL and starts the
 * download. Each status update refreshes the progress views, and setActionText either calls start
 * again or, on Succeed, opens the local file, hides the progress layout and loads the viewer.
 * Create the fragment with newInstance so the arguments read in onCreate are present.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.obvolio.zsapp.R
import com.obvolio.zsapp.models.ConstantBusiness
import com.obvolio.zsapp.mvp.SwipeBackFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

import zlc.season.rxdownload3.RxDownload
import zlc.season.rxdownload3.core.Downloading
import zlc.season.rxdownload3.core.Failed
import zlc.season.rxdownload3.core.Normal
import zlc.season.rxdownload3.core.Status
import zlc.season.rxdownload3.core.Succeed
import zlc.season.rxdownload3.core.Suspend
import zlc.season.rxdownload3.core.Waiting

class PdfBrowseFragment : SwipeBackFragment(), OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener {
    private lateinit var pdfTitle: String
    private lateinit var pdfUrl: String
    private var pageNumber: Int = 0

    override fun onPageChanged(page: Int, pageCount: Int) {

    }

    override fun loadComplete(nbPages: Int) {

    }

    override fun onPageError(page: Int, t: Throwable?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf_browse
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        // These keys must match the ones written in newInstance; a fragment built without those
        // arguments has no URL to download.
        pdfUrl = arguments.getString(Url_PARAM)
        pdfTitle = arguments.getString(ConstantBusiness.TITLE.name)

    }

    override fun initView() {
        toolbarTitle.text = pdfTitle
    }

    override fun initData() {
        RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it) {
                        // bindToLifecycle ends the status subscription with the fragment's
                        // lifecycle, and observeOn moves updates to the main thread because
                        // setProgress and open touch views.
                        RxDownload.create(pdfUrl).compose(this.bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    setProgress(it)
                                    setActionText(it)
                                }
                        // The status stream is subscribed before start is called, so the first
                        // updates of the download are observed.
                        start()
                    } else {
                        ToastUtils.showShort("没有权限，无法下载pdf文件")
                    }
                }
    }

    /**
     * Every state except Failed and Succeed calls start again. Failed only shows a toast, and
     * Succeed opens the downloaded file.
     */
    fun setActionText(status: Status) {
        if (status is Normal) {
            start()
        } else if (status is Suspend) {
            start()
        } else if (status is Failed) {
            ToastUtils.showShort("pdf文件下载失败")
        } else if (status is Downloading) {
            start()
        } else if (status is Waiting) {
            start()
        } else if (status is Succeed) {
            open()
        }
    }

    fun setProgress(status: Status) {
        val dpb: ProgressBar = this.view.findViewById(R.id.pdfProgressBar)
        // The Long byte counts are converted with toInt. For example, a total of 2,000,000 with
        // 500,000 downloaded fills a quarter of the bar.
        dpb.setMax(status.getTotalSize().toInt())
        dpb.setProgress(status.getDownloadSize().toInt())
        val dps: TextView = this.view.findViewById(R.id.pdfProgressBarSize)
        dps.setText(status.formatString())
    }

    fun start() {
        RxDownload.start(pdfUrl).subscribe()
    }

    private fun open() {
        // RxDownload.file gives the local file stored for this URL. It is handled on the main
        // thread because the code hides a layout and feeds the PDFView.
        RxDownload.file(pdfUrl).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val pdfProgressLayout = this.view.findViewById<LinearLayout>(R.id.pdf_ll)
            pdfProgressLayout.visibility = View.GONE
            displayFromFile(it)
        }
    }

    private fun displayFromFile(file: File) {
        // pageNumber stays 0 in the shown code, so the viewer opens on the first page. This
        // fragment receives the page change, load and page error callbacks, and its handlers for
        // them are empty.
        this.view.findViewById<PDFView>(R.id.pdfView).fromFile(file)
                .defaultPage(this.pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(DefaultScrollHandle(context))
                .spacing(10) // in dp
                .onPageError(this)
                .load()
    }

    companion object {
        fun newInstance(url: String, title: String) =
                PdfBrowseFragment().apply {
                    arguments = Bundle().apply {
                        putString(Url_PARAM, url)
                        putString(ConstantBusiness.TITLE.name, title)
                    }
                }
        /**
         * Key for the URL argument; the title is stored under the name of ConstantBusiness.TITLE.
         */
        private const val Url_PARAM = "url"
    }
}
