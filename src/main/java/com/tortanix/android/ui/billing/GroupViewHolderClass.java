/*
 * Caches a group row's label so that a recycled group view needs no lookup.
 */
package com.tortanix.android.ui.billing;

import android.widget.TextView;

//GroupViewHolder
class GroupViewHolderClass {
    TextView exchangeName;

}
