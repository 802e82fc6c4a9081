/*
 * Stateless singleton factory that the banner calls to create a new NetworkImageHolderView for
 * each page.
 */
package com.obvolio.zsapp.news.home.banner

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.obvolio.zsapp.utils.NetworkImageHolderView

object NetworkImageHolderCreator : CBViewHolderCreator<Any> {
    override fun createHolder(): NetworkImageHolderView = NetworkImageHolderView()
}
