/*
 * Holds one price level of buy and sell depth (rate, quantity, order count) and fills it from a
 * binary feed stream. Values come either as raw 4-byte big-endian ints or through
 * Utilities.processDataType, driven by descriptors in the message header's m_nFieldDescription and
 * its m_nBaseValue. Each overload reads its fields in a fixed order, so the caller must pick the
 * one that matches the layout on the wire. Descriptor overloads index from _bf + _no * stride,
 * with a stride of 4 or 6. Every method returns 0 on success and -1 on any exception, and no field
 * is reset on failure.
 */
package com.tortanix.android.structures;

import com.tortanix.android.ui.login.Websocket.CMsgHeader;
import com.tortanix.android.utils.Utilities;

import java.io.DataInputStream;

/**
 * Fields are package-private and start at 0, so any field a chosen overload does not read keeps
 * its last value.
 */
public class InfoFeedBestBuySell {
    int m_nBuyRate = 0;//Buy Rate
    int m_nBuyQty = 0; //Buy Qty
    int m_nBuyOrder = 0; //Buy Order
    int m_nSellRate = 0; //Sell Rate
    int m_nSellQty = 0; //Sell Qty
    int m_nSellOrder = 0; //Sell Order


    /**
     * Reads four ints in the order buy rate, buy quantity, sell rate, sell quantity, which is 16
     * bytes; the order counts are not touched.
     */
    public short Update(DataInputStream stream)
    {
        try
        {
            this.m_nBuyRate = stream.readInt();
            this.m_nBuyQty = stream.readInt();
            this.m_nSellRate = stream.readInt();
            this.m_nSellQty = stream.readInt();
            return 0;
        }
        catch (Exception ex)
        {

            // The fields read before the exception keep their new values. For example, a stream
            // that ends after 8 bytes updates the buy side but leaves the sell side unchanged.
            return -1;
        }
    }


    /**
     * Each field uses its own descriptor at _bf + k + _no * 4, for k from 0 to 3. For example, _bf
     * = 2 and _no = 3 use descriptors 14 to 17, and the result is narrowed to int by the cast.
     */
    public short Update(DataInputStream stream, CMsgHeader fsInfoHeader, int _no, int _bf)
    {
        try
        {
            this.m_nBuyRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nBuyQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 1 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nSellRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 2 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nSellQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 3 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            return 0;
        }

        catch (Exception ex)
        {

            return -1;
        }
    }

    /**
     * Reads the same 16 bytes as Update, but quantity comes before rate on each side, so mixing
     * the two would swap rates and quantities.
     */
    public short UpdateQty(DataInputStream stream)
    {
        try
        {
            this.m_nBuyQty = stream.readInt();
            this.m_nBuyRate = stream.readInt();
            this.m_nSellQty = stream.readInt();
            this.m_nSellRate = stream.readInt();
            return 0;
        }
        catch (Exception ex)
        {

            return -1;
        }
    }

    /**
     * Reads six ints (24 bytes) per level, including the buy and sell order counts that the
     * 4-field readers skip.
     */
    public short UpdateQtyBSECOM(DataInputStream stream)
    {
        try
        {
            this.m_nBuyRate = stream.readInt();
            this.m_nBuyQty = stream.readInt();
            this.m_nBuyOrder = stream.readInt();
            this.m_nSellRate = stream.readInt();
            this.m_nSellQty = stream.readInt();
            this.m_nSellOrder = stream.readInt();
            return 0;
        }
        catch (Exception ex)
        {

            return -1;
        }
    }

       /**
        * Uses the descriptor indexing of the 4-field Update overload, but with quantity before
        * rate on each side.
        */
       public short UpdateQty(DataInputStream stream, CMsgHeader fsInfoHeader, int _no, int _bf)
    {
        try
        {
            this.m_nBuyQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nBuyRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 1 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nSellQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 2 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nSellRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 3 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            return 0;
        }
        catch (Exception ex)
        {

            return -1;
        }
    }

    /**
     * Reads six values at offsets 0 to 5 from _bf + _no * 6. For example, _bf = 10 and _no = 1
     * read descriptors 16 to 21.
     */
    public short UpdateQty1(DataInputStream stream, CMsgHeader fsInfoHeader, int _no, int _bf)
        {
               // Unlike the 4-stride readers, this also fills both order counts, so each level
               // uses six consecutive descriptors.
               try
               {
                   this.m_nBuyQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + (_no * 6)], fsInfoHeader.m_nBaseValue);
                   this.m_nBuyRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 1 + (_no * 6)], fsInfoHeader.m_nBaseValue);
                   this.m_nBuyOrder = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 2 + (_no * 6)], fsInfoHeader.m_nBaseValue);

                   this.m_nSellQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 3 + (_no * 6)], fsInfoHeader.m_nBaseValue);
                   this.m_nSellRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 4 + (_no * 6)], fsInfoHeader.m_nBaseValue);
                   this.m_nSellOrder = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 5 + (_no * 6)], fsInfoHeader.m_nBaseValue);
                   return 0;
               }

               catch (Exception ex)
               {

                   return -1;
               }
           }

    /**
     * Fills only the buy side from three descriptors starting at _bf + _no * 4. For example, _bf =
     * 0 and _no = 1 use 4, 5 and 6; the sell fields keep their previous values.
     */
    public short UpdateQty2(DataInputStream stream, CMsgHeader fsInfoHeader, int _no, int _bf)
    {
        try
        {
            this.m_nBuyQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nBuyRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 1 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nBuyOrder = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 2 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            return 0;
        }

        catch (Exception ex)
        {

            return -1;
        }
    }

    /**
     * Sell-side counterpart of UpdateQty2, using the same indexing. For example, _bf = 0 and _no =
     * 2 use descriptors 8, 9 and 10.
     */
    public short UpdateQty3(DataInputStream stream, CMsgHeader fsInfoHeader, int _no, int _bf)
    {
        try
        {
            this.m_nSellQty = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nSellRate = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 1 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            this.m_nSellOrder = (int)Utilities.processDataType(stream, fsInfoHeader.m_nFieldDescription[_bf + 2 + (_no * 4)], fsInfoHeader.m_nBaseValue);
            return 0;
        }

        catch (Exception ex)
        {

            return -1;
        }
    }
}
