/*
 * Builds RssNewsViewModel instances that carry a given RssNewsRepository.
 */
package com.tortanix.android.ui.main.rssNews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class RssViewModelFactory(
    private val rss: RssNewsRepository
):ViewModelProvider.Factory {

    /**
     * The constructor reference lets the holder build a factory from a repository.
     */
    companion object: SingletonHolderSingleArg<RssViewModelFactory, RssNewsRepository>(::RssViewModelFactory)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        /**
         * modelClass is ignored, so this cast only holds when RssNewsViewModel is requested.
         */
        return RssNewsViewModel(rss) as T
    }


}
