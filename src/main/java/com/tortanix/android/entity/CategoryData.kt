package com.tortanix.android.entity

/*
* Entity Pojo class of retriving Category list data
*/

data  class CategoryData(
    val sVideo: String,
    val sImage:String,
    val sIdVideo: String,
    val snameUser: String,
    val sTitleID:String,
    val sDescriptionID: String,
    val nFlag: String,
    val sYoutubeId:String

)
