/*
 * Holds one index entry: a display name and a key, with value and change strings that start empty.
 */
package com.tortanix.android.entity;

public class IndexClass {
    public String m_strName = "";
    public String m_strKey = "";
    public String m_strValue = "";
    public String m_strChange = "";

    public IndexClass(String strTokenID, String strName) {
        this.m_strKey = strTokenID;
        this.m_strName = strName;
    }
}
