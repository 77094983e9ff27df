/*
 * Builds DeliveryViewModal instances around one DeliveryRepository; the companion, built on
 * SingletonHolderSingleArg with the constructor reference, supplies factory instances.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class DeliveryViewModalFactory(
    private val delivery: DeliveryRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every requested class gets a DeliveryViewModal built with this factory's repository.
        return DeliveryViewModal(delivery) as T
    }

    companion object :
        SingletonHolderSingleArg<DeliveryViewModalFactory, DeliveryRepository>(::DeliveryViewModalFactory)
}
