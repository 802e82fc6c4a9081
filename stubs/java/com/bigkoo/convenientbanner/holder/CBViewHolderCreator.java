/* Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner): CBViewHolderCreator, returns a new Holder. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    Object createHolder();
}
