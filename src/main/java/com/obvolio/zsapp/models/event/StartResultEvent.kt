/*
 * Carries a fragment to start with the request code for its result.
 */
package com.obvolio.zsapp.models.event

import com.obvolio.zsapp.mvp.SupportFragment

data class StartResultEvent(val targetFragment: SupportFragment, val requestCode:Int)
