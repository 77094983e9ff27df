package com.tortanix.android.common

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.ObservableTransformer

/** Turns a list's scroll states into whether the list has come to rest. */
val listScrollChangeStateProcessor: ObservableTransformer<Int, Boolean> =
    ObservableTransformer { states -> states.map { it == RecyclerView.SCROLL_STATE_IDLE } }
