/*
 * Callbacks for a chosen scheme: ask for its history or open a PDF link.
 */
package com.tortanix.android.ui.main.analysis

interface OnSchemeSelected {
 fun historyRequest(privilege:String)
 fun openPDF(link:String)
}
