/*
 * Holds date, title, subTitle and name as four strings, with the date kept as raw text.
 */
package com.tortanix.android.entity

data class Announcment(
    val date: String,

    val title: String,

    val subTitle: String,

    val name: String
)
