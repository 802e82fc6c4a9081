/*
 * A fixed-size dialog announces a successful sign-in with the coins earned. newInstance passes the
 * amount as a string. onCreateView creates a SoundPool and starts loading the sound, and playback
 * runs in the load-complete callback. onViewCreated shows the text with a scale pop, and onDestroy
 * releases the pool.
 */
package com.obvolio.zsapp.views.view.dialog

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.obvolio.zsapp.R
import com.obvolio.zsapp.utils.setDialogHeightWidth
import kotlinx.android.synthetic.main.fragment_sign.*

class SignDialogFragment : DialogFragment() {

    companion object {

        private const val INTEGRAL_PARAM = "integral"

        fun newInstance(integral: String) =
                SignDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString(INTEGRAL_PARAM, integral)
                    }
                }
    }

    private lateinit var integral: String
    // Created in onCreateView and released in onDestroy, so onDestroy relies on onCreateView
    // having run.
    private lateinit var soundPool: SoundPool

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dialog2)
        arguments?.let {
            integral = it.getString(INTEGRAL_PARAM)
        }
    }

    override fun onStart() {
        super.onStart()
        // Width factor 0.95 and height factor 0.45 are applied once the window exists.
        setDialogHeightWidth(dialog, 0.95,0.45)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // At most one stream plays at a time, on the system audio stream.
        soundPool = SoundPool(1, AudioManager.STREAM_SYSTEM, 0)
        // load returns immediately, and the sample is usable only once the completion callback
        // fires.
        soundPool.load(context, R.raw.gold, 1)
        // play the sound as soon as it has been loaded
        soundPool.setOnLoadCompleteListener { pool, sampleId, _ ->
            pool.play(sampleId, 1F, 1F, 1, 0, 1F)
        }

        return inflater!!.inflate(R.layout.fragment_sign,container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The amount is appended as given, with no number formatting.
        sign_tv.text = "签到成功\n金币+" + integral

        // The scale goes 0 → 1.5 → 1, so the text overshoots and settles back to normal size over
        // 1000 ms.
        val animatorX = PropertyValuesHolder.ofFloat("scaleX", 0F, 1.5F, 1F)
        val animatorY = PropertyValuesHolder.ofFloat("scaleY", 0F, 1.5F, 1F)
        ObjectAnimator.ofPropertyValuesHolder(sign_tv, animatorX, animatorY).apply {
            duration = 1000
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    override fun onDestroy() {
        // Releases the pool's native audio resources before the fragment is torn down.
        soundPool.release()
        super.onDestroy()
    }

}
