/*
 * Carries the fragment to start beside the current one and a launch mode.
 */
package com.obvolio.zsapp.models.event

import com.obvolio.zsapp.mvp.SupportFragment

/**
 * 启动同级Fragment回传参数
 */
data class StartBrotherEvent(val targetFragment: SupportFragment, val launchMode: Int) {

    /**
     * Used when no launch mode is given, which then becomes 0.
     */
    constructor(targetFragment: SupportFragment) : this(targetFragment, 0)

}
