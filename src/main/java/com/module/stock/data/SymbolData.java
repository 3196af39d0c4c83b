/*
 * Describes one watched symbol, with its company name, exchange, an order slot and the group it
 * belongs to, and can be sent through a Parcel. New instances take their group from the group
 * currently selected in Prefs. Copies, whether made with the copy constructor or read back from a
 * Parcel, keep the group id they came with. writeToParcel and the private Parcel constructor must
 * list the fields in the same order.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.module.stock.config.Prefs;
import com.module.stock.utils.GlobalAppContext;

public class SymbolData implements Parcelable
{
	public String m_symbol;                // Price key symbol
    public String m_companyname;
    public String m_exchange;
    public String m_mid;
    /**
     * Stays -1 until setOrder or a copy gives it a value.
     */
    public int m_order = -1;
    public int m_groupid;

    public SymbolData()
    {
        // Reads the group id through the global application context, so that context must be ready
        // before this constructor runs.
        this.m_groupid = Prefs.getSelectedGroupId(GlobalAppContext.getApplicationContext());
    }

    public SymbolData(String symbol, String companyname, String exchange, String mid)
    {
        this.m_companyname = companyname;
        this.m_symbol = symbol;
        this.m_exchange = exchange;
        this.m_mid = mid;
        this.m_groupid = Prefs.getSelectedGroupId(GlobalAppContext.getApplicationContext());
    }

    /**
     * Keeps the source's group id instead of reading Prefs again. The string fields are immutable,
     * so sharing them is safe.
     */
    public SymbolData(SymbolData in)
    {
        this.m_symbol = in.m_symbol;
        this.m_companyname = in.m_companyname;
        this.m_exchange = in.m_exchange;
        this.m_mid = in.m_mid;
        this.m_order = in.m_order;
        this.m_groupid = in.m_groupid;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Four strings, then two ints; createFromParcel reads them back in exactly this order, and
        // adding a field means changing both places.
        out.writeString(m_symbol);
        out.writeString(m_companyname);
        out.writeString(m_exchange);
        out.writeString(m_mid);
        out.writeInt(m_order);
        out.writeInt(m_groupid);
    }

    /**
     * The Parcelable framework uses this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<SymbolData> CREATOR = new Parcelable.Creator<SymbolData>()
    {
        public SymbolData createFromParcel(Parcel in)
        {
            return new SymbolData(in);
        }

        public SymbolData[] newArray(int size)
        {
            return new SymbolData[size];
        }
    };

    /**
     * Takes every value, group id included, from the Parcel and never reads Prefs.
     */
    private SymbolData(Parcel in)
    {
        m_symbol = in.readString();
        m_companyname = in.readString();
        m_exchange = in.readString();
        m_mid = in.readString();
        m_order = in.readInt();
        m_groupid = in.readInt();
    }

    @Override
    public String toString()
    {
        return "[STOCKSYMBOLDATA]SYMBOL = " + m_symbol + ", COMPANY = " + m_companyname + ", EXCHANGE = " + m_exchange + ", MID = " + m_mid + ", ORDER = " + m_order  + ", GROUPID = " + m_groupid;
    }

    /********************************************************************************************************************
     * GETTER & SETTER
     ********************************************************************************************************************/

    public String getSymbol()
    {
        return m_symbol;
    }

    public void setSymbol(String symbol)
    {
        this.m_symbol = symbol;
    }

    public String getCompanyName()
    {
        return m_companyname;
    }

    public void setCompanyName(String companyname)
    {
        this.m_companyname = companyname;
    }

    public String getExchange()
    {
        return m_exchange;
    }

    public void setExchange(String exchange)
    {
        this.m_exchange = exchange;
    }

    public String getMid()
    {
        return m_mid;
    }

    public void setMid(String mid)
    {
        this.m_mid = mid;
    }

    public int getOrder()
    {
        return m_order;
    }

    public void setOrder(int order)
    {
        this.m_order = order;
    }

    public int getGroupId()
    {
        return m_groupid;
    }

    public void setGroupId(int groupid)
    {
        this.m_groupid = groupid;
    }

}
