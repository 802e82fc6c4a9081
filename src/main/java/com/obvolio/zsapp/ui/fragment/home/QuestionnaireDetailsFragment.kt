/*
 * Reuses CorporateCultureFragment's web page, built as this type through its generic arguments
 * helper.
 */
package com.obvolio.zsapp.ui.fragment.home

/**
 * 问卷页(网页问卷)
 */
class QuestionnaireDetailsFragment : CorporateCultureFragment() {
    companion object {
        fun newInstance(title: String, url: String) = arguments(QuestionnaireDetailsFragment(), title, url)
    }
}
