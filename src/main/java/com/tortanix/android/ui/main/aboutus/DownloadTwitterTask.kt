/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.tortanix.android.ui.main.aboutus

class DownloadTwitterTask
