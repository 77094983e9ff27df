/*
 * Builds PeerViewModal around a given PeerRepository for ViewModelProviders. The companion derives
 * from SingletonHolderSingleArg, with this constructor as its builder.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class PeerViewModalFactory(private val peer: PeerRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The cast is unchecked, so this factory is valid only when modelClass is PeerViewModal.
        @Suppress("UNCHECKED_CAST")
        return PeerViewModal(peer) as T
    }

    companion object : SingletonHolderSingleArg<PeerViewModalFactory, PeerRepository>(::PeerViewModalFactory)
}
