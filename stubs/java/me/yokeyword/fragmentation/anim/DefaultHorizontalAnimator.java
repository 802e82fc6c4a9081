/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): the horizontal transition animator. */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
