package com.obvolio.zsapp.ui.fragment.mystudy

import com.obvolio.zsapp.models.rx.ProgressSubscriber

class VideoProgressSubscriber:ProgressSubscriber<String>() {
    /**
     * Only onNext is overridden; errors are left to ProgressSubscriber.
     */
    override fun onNext(t: String) {
        // The server's reply is not used
    }

}
