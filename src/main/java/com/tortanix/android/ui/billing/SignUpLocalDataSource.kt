/*
 * Empty ILocalDataSource that fills the repository's local source slot, with no members.
 */
package com.tortanix.android.ui.billing

import com.android.rhine.base.repository.ILocalDataSource

class SignUpLocalDataSource : ILocalDataSource {

}
