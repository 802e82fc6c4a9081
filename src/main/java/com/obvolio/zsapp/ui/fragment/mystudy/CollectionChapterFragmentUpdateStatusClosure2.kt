package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.models.rx.ProgressSubscriber

class CollectionChapterFragmentUpdateStatusClosure2 : ProgressSubscriber<String>() {
    override fun onNext(t: String) {}
}
