// Stand-in for the com.android.rhine library (not served by any registry): only the members
// this app calls, written from its callers.
package com.android.rhine.base.viewstate

/** Marks a state a view renders. */
interface IViewState
