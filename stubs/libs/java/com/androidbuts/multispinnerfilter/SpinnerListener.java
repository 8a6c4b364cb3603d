// Stand-in for multispinnerfilter's SpinnerListener (the older name of MultiSpinnerListener);
// not the real library.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface SpinnerListener {
    /** Gets all the items, each with its selected flag. */
    void onItemsSelected(List<KeyPairBoolData> items);
}
