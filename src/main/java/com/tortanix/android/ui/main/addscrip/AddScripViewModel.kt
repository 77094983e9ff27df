package com.tortanix.android.ui.main.addscrip

/**
 * Private to this file, so no other file can call it.
 */
private fun <E> List<E>.getSymbolList(): Boolean = getSymbolList()
