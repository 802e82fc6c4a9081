/*
 * Exposes the chapterAdapter property of one CollectionChapterFragment as a bound mutable Kotlin
 * property reference. get and set cast the stored receiver to the fragment and read or write its
 * property, while name, owner and signature describe that property for reflection.
 */
package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.views.adapter.CollectionChapterAdapter
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ChapterAdapterReference(fragment: CollectionChapterFragment) : MutablePropertyReference0(fragment) {

    override val name: String
        get() = "chapterAdapter"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(CollectionChapterFragment::class.java)
    }

    override fun getSignature(): String {
        return "getChapterAdapter()Lcom/obvolio/zsapp/views/adapter/CollectionChapterAdapter;"
    }

    override fun get(): Any? {
        return (receiver as CollectionChapterFragment).chapterAdapter
    }

    /**
     * A null or non-adapter value fails the cast and throws, so only a CollectionChapterAdapter
     * can be written.
     */
    override fun set(value: Any?) {
        (receiver as CollectionChapterFragment).chapterAdapter = value as CollectionChapterAdapter
    }
}
