/*
 * Describes one file entry by its path plus two int values, dir and can_read, and makes it
 * Parcelable for passing between Android components. Instances are built empty, copied from
 * another instance, or filled by the three-argument constructor. They are also rebuilt from a
 * Parcel, in the same field order that writeToParcel uses.
 */
package com.module.stock.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalFileData implements Parcelable {

    public String m_file_path;
    /**
     * dir and can_read are plain ints, so any value, not just 0 or 1, is stored and parcelled
     * unchanged.
     */
    public int    m_dir      ;
    public int    m_can_read ;


    public static final Creator<LocalFileData> CREATOR = new Creator<LocalFileData>() {
        @Override
        public LocalFileData createFromParcel(Parcel in) {
            return new LocalFileData(in);
        }

        @Override
        public LocalFileData[] newArray(int size) {
            return new LocalFileData[size];
        }
    };

    public LocalFileData(){

    }

    public LocalFileData (LocalFileData localFileData){

        this.m_file_path   = localFileData.m_file_path;
        this.m_dir         = localFileData.m_dir;
        this.m_can_read    = localFileData.m_can_read;

    }

    public LocalFileData(String path, int dir, int can_read){
        this.m_file_path    = path;
        this.m_dir          = dir;
        this.m_can_read     = can_read;

    }

    /**
     * The order is string, int, int, mirroring writeToParcel; a mismatch on either side would load
     * the wrong data into each field.
     */
    private LocalFileData(Parcel in){

        this.m_file_path    = in.readString();
        this.m_dir          = in.readInt();
        this.m_can_read     = in.readInt();

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(m_file_path);
        dest.writeInt(m_dir);
        dest.writeInt(m_can_read);

    }

    /**
     * can_read is not included in this text.
     */
    public String  toString (){  return "[LOCALFILEDATA]PATH = " + m_file_path + ", DIR = " + m_dir; }

    public String getFilePath() {
        return m_file_path;
    }

    public void setFilePath(String m_file_path) {
        this.m_file_path  = m_file_path;
    }

    public int getDir() {
        return m_dir;
    }

    public void setDir(int m_dir) {
        this.m_dir = m_dir;
    }
    public int getCanRead() {
        return m_can_read;
    }

    public void setCanRead(int m_can_read) {
        this.m_can_read= m_can_read;
    }
}
