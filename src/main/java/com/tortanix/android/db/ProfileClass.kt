/*
 * Plain holder for one profile's name, id, owner, scrip string, view type, creation time and tag
 * list, with every field mutable after construction.
 */
package com.tortanix.android.db

import com.tortanix.android.common.TagData
import java.util.ArrayList

/**
 * The constructor parameters are not properties; the init block copies each one into its var,
 * overwriting the defaults.
 */
class ProfileClass(profileName: String,profileId: Int,profilesScrips: String,userId: String,viewType: String, createdTime: String,objTagData: ArrayList<TagData>) {
    var profileName          = ""
    var profileId            = 0
    var userId               = ""
    var profilesScrips       = ""
    var viewType             = ""
    var createdTime          = ""
    var objTagData           = ArrayList<TagData>()

    init {
        this.profileName= profileName
        this.profileId= profileId
        this.userId= userId
        this.profilesScrips= profilesScrips
        this.viewType= viewType
        this.createdTime= createdTime
        // The list is stored by reference, so later changes made through the caller's list show up
        // here.
        this.objTagData= objTagData
    }

    /**
     * Returns the stored list itself, so edits to it change this profile.
     */
    fun getTagData(): ArrayList<TagData> {
        return objTagData
    }
}
