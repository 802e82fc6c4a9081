/*
 * Wires the search_edit view to SearchAllActivity.onTextChanged. bind finds the required view,
 * casts it to TextView and adds a TextWatcher. Only that watcher's onTextChanged does work,
 * forwarding each change to the target. unbind does nothing, so the watcher stays attached.
 */
package com.obvolio.zsapp.news.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import butterknife.ButterKnife

import com.obvolio.zsapp.R

// ButterKnife looks this class up by the name "<target>$$ViewBinder"
class `SearchAllActivity$$ViewBinder`<T : SearchAllActivity> : ButterKnife.ViewBinder<T> {
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any?) {
        // The description string is reported by findRequiredView when the view is missing.
        val view: View = finder.findRequiredView(source, R.id.search_edit, "method 'onTextChanged'")
        (view as TextView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                target.onTextChanged()
            }
        })
    }

    override fun unbind(target: T) {}
}
