/*
 * Gives ViewModelProvider NewsViewModel instances around one NewsRepository. The companion passes
 * this constructor to SingletonHolderSingleArg.
 */
package com.tortanix.android.ui.main.news

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.android.rhine.util.SingletonHolderSingleArg

class NewsViewModelFactory(
    private val repo: NewsRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any modelClass yields a NewsViewModel, so request only that type.
        return NewsViewModel(repo) as T
    }

    companion object : SingletonHolderSingleArg<NewsViewModelFactory, NewsRepository>(::NewsViewModelFactory)
}
