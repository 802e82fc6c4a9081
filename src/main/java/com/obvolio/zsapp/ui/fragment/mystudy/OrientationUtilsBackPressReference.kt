/*
 * Exposes orientationUtils of one bound CourseDetailsFragment as a mutable property reference: get
 * and set cast the receiver back to the fragment and read or write the field, while name,
 * signature and owner describe it.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OrientationUtilsBackPressReference(receiver: CourseDetailsFragment) : MutablePropertyReference0(receiver) {
    override fun getSignature() = "getOrientationUtils()Lcom/shuyu/gsyvideoplayer/utils/OrientationUtils;"

    override val name get() = "orientationUtils"

    /**
     * p1 must be an OrientationUtils, since any other value fails the cast.
     */
    override fun set(p1: Any?) {
        (receiver as CourseDetailsFragment).orientationUtils = p1 as OrientationUtils
    }

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(CourseDetailsFragment::class.java)

    override fun get(): Any? = (receiver as CourseDetailsFragment).orientationUtils
}
