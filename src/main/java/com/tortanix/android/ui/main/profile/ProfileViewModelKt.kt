/*
 * Declares a Boolean extension property on every List type, private to this file.
 */
package com.tortanix.android.ui.main.profile

private val <E> List<E>.profileListData: Boolean
  get() = this.profileListData
