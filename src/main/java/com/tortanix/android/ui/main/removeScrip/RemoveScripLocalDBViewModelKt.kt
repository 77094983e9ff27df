/*
 * Declares a private Boolean extension property, profileListData, on List.
 */
package com.tortanix.android.ui.main.removeScrip

private val <E> List<E>.profileListData: Boolean
    get() = profileListData
