/* Stand-in for Fragmentation 1.x (me.yokeyword.fragmentation): the global setup. The stack view is not shown, and
   since every transaction allows state loss there are no exceptions to hand to the ExceptionHandler. */
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {
    public static final int NONE = 0, SHAKE = 1, BUBBLE = 2;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder stackViewMode(int mode) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            return this;
        }

        public Fragmentation install() {
            return new Fragmentation();
        }
    }
}
