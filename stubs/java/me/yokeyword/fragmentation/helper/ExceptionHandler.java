/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): exception callback set at install(). */
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
