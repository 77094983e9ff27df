/*
 * Caches a child row's name label and checkbox so that recycled views skip the lookups.
 */
package com.tortanix.android.ui.billing;

import android.widget.CheckBox;
import android.widget.TextView;

//ChildViewholder
class ChildViewHolderClass {
    TextView productName;
    CheckBox checkBox;

}
