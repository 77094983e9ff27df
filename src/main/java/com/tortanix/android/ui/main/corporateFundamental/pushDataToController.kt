/*
 * Callback that receives a tapped symbol's ftCode, data key and description.
 */
package com.tortanix.android.ui.main.corporateFundamental

interface pushDataToController {
    fun pushData(ftCode: String, keyOfData: String, scripDesc: String)
}
