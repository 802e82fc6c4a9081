/*
 * Implements all three TextWatcher callbacks with empty bodies and is open, so a subclass
 * overrides only the callback it needs.
 */
package com.obvolio.zsapp.views.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher 的空实现，按需重写
 */
open class SampleTextChangeListener : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
