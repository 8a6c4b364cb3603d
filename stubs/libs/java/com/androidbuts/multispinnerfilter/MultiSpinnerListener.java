// Stand-in for multispinnerfilter's MultiSpinnerListener; not the real library.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    /** Gets all the items, each with its selected flag. */
    void onItemsSelected(List<KeyPairBoolData> items);
}
