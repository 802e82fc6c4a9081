/*
 * Supplies the banner widget with a NetworkImageHolderView for every page it creates.
 */
package com.obvolio.zsapp.ui.fragment.home

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.obvolio.zsapp.utils.NetworkImageHolderView

object HomeBannerHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder(): NetworkImageHolderView =
        NetworkImageHolderView()
}
