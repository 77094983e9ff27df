/*
 * Gives ViewModelProvider NewsDetailViewModel instances built around one NewsRepository. The
 * companion passes this constructor to SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.news

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class NewsStoryViewModelFactory(private val repo: NewsRepository) :
    ViewModelProvider.Factory {


    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Every requested class gets a NewsDetailViewModel, so ask only for that type.
        return NewsDetailViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<NewsStoryViewModelFactory, NewsRepository>(::NewsStoryViewModelFactory)
}
