/*
 * Decodes a batch of index records. It reads a record count as a big-endian short and a timestamp
 * as a big-endian int straight from the stream. Then each InfoFeedBSEEQIndex consumes its own
 * record from the same stream in turn, and the batch stops with -1 at the first failure.
 */
package com.tortanix.android.structures;

import com.tortanix.android.ui.login.Websocket.CMsgHeader;

import java.io.DataInputStream;

public class InfoFeedBSEEQMultipleIndex {
    private short m_nNumberOfRecords;
    private int m_nTimeStamp;
    private InfoFeedBSEEQIndex[] m_objIndex;

    public InfoFeedBSEEQMultipleIndex() {
        m_nNumberOfRecords = 0;
        m_nTimeStamp = 0;
    }

    public short Update(CMsgHeader objHeader, DataInputStream objStream) {
        try {
            m_nNumberOfRecords = objStream.readShort();
            m_nTimeStamp = objStream.readInt();
            // A count of 0 gives an empty array and a return of 0; a negative count throws
            // NegativeArraySizeException, caught below as -1.
            m_objIndex = new InfoFeedBSEEQIndex[m_nNumberOfRecords];
            for (int i = 0; i < m_nNumberOfRecords; i++) {
                m_objIndex[i] = new InfoFeedBSEEQIndex();
                if (-1 == m_objIndex[i].Update(objHeader, objStream)) {
                    return -1;
                }
            }
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }
}
