/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): what a fragment on the stack provides. */
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    int STANDARD = 0, SINGLETOP = 1, SINGLETASK = 2;
    int RESULT_CANCELED = 0, RESULT_OK = -1;

    SupportFragmentDelegate getSupportDelegate();

    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean onBackPressedSupport();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
