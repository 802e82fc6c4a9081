/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): the activity side of the fragment stack. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment to) {
        SupportFragmentDelegate.load(getSupportFragmentManager(), containerId, 0, to);
    }

    public void start(ISupportFragment to) {
        start(to, ISupportFragment.STANDARD);
    }

    /** Starts over the top fragment; an activity without fragments has no stack to start on. */
    public void start(ISupportFragment to, int launchMode) {
        Fragment top = SupportFragmentDelegate.top(getSupportFragmentManager(), 0);
        if (top != null) SupportFragmentDelegate.of(top).start(to, launchMode);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragmentDelegate.find(getSupportFragmentManager(), fragmentClass);
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /** The top fragment (its visible children first) may consume back; else it is popped. */
    @Override
    public void onBackPressed() {
        Fragment top = SupportFragmentDelegate.top(getSupportFragmentManager(), 0);
        if (top == null) super.onBackPressed();
        else if (!SupportFragmentDelegate.back(top)) SupportFragmentDelegate.of(top).pop();
    }
}
