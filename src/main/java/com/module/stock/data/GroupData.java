/*
 * Pairs an integer id with a group name and makes the pair Parcelable so it can be passed between
 * Android components. A copy constructor gives a separate holder with the same two values.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupData implements Parcelable {

    public int m_id     ;
    public String m_groupname;

    public static final Creator<GroupData> CREATOR = new Creator<GroupData>() {
        @Override
        public GroupData createFromParcel(Parcel in) {
            return new GroupData(in);
        }

        @Override
        public GroupData[] newArray(int size) {
            return new GroupData[size];
        }
    };

    public GroupData(){

    }

    /**
     * Copies both fields from the source; passing null throws NullPointerException.
     */
    public GroupData (GroupData groupData){
        this.m_id           = groupData.m_id;
        this.m_groupname    = groupData.m_groupname;

    }

    /**
     * Reads the int before the string, matching writeToParcel, so the two methods must change
     * together.
     */
    private GroupData(Parcel in){

        m_id            = in.readInt();
        m_groupname     = in.readString();

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(m_id);
        dest.writeString(m_groupname);

    }

    public String  toString (){  return "[GROUPID]ID = " + m_id + ", NAME = " + m_groupname; }

    public int getId() {
        return m_id;
    }

    public void setId(int m_id) {
        this.m_id = m_id;
    }

    public String getGroupName() {
        return m_groupname;
    }

    public void setGroupName(String m_groupname) {
        this.m_groupname = m_groupname;
    }
}
