/*
 * Hosts a single TagCourseDetailsFragment in the new_tag_fragment container, built from the
 * intent's title, type and mPosition extras.
 */
package com.obvolio.zsapp.ui.fragment.sort

import android.widget.FrameLayout
import com.obvolio.zsapp.R
import com.obvolio.zsapp.mvp.BaseActivity

class NewTagActivity : BaseActivity() {
    private var fragment: FrameLayout? = null
    private lateinit var tagCourseDetailsFragment: TagCourseDetailsFragment

    override fun getLayoutId() = R.layout.new_tag_activity


    override fun initView() {
        fragment = findViewById(R.id.new_tag_fragment)
    }

    override fun initData() {
        val tag = intent.getStringExtra("title")
        // Missing type or mPosition extras fall back to 0.
        val type = intent.getIntExtra("type", 0)
        val mPosition = intent.getIntExtra("mPosition", 0)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        tagCourseDetailsFragment = TagCourseDetailsFragment.newInstance(tag, type, mPosition)
        fragmentTransaction.replace(R.id.new_tag_fragment, tagCourseDetailsFragment)
        // Unlike commit, this does not throw if the state is already saved, but the replacement
        // can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }


}
