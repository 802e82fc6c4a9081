/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): transition animations (not played by the stand-in). */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
