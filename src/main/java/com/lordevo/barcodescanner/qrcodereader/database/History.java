/*
 * Room entity for one saved scan or generated code. It stores the category name, a date-time
 * string, the code type, the raw content, an HTML-formatted content, an image path and an integer
 * type in the History table. It is Serializable so a record can be put into an Intent or Bundle.
 */
package com.lordevo.barcodescanner.qrcodereader.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class History implements Serializable {

    public History(String categoryName, String dateTime, String codeType, String content, int type, String image_path, String formatted_content) {
        this.categoryName = categoryName;
        this.dateTime = dateTime;
        this.codeType = codeType;
        this.content = content;
        this.type = type;
        this.image_path = image_path;
        this.formatted_content = formatted_content;
    }

    /**
     * The id is 0 after the constructor, and autoGenerate has Room assign a fresh increasing id on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "image_path")
    public String image_path;

    @ColumnInfo(name = "categoryName")
    public String categoryName;

    @ColumnInfo(name = "dateTime")
    public String dateTime;


    @ColumnInfo(name = "codeType")
    public String codeType;

    @ColumnInfo(name = "content")
    public String content;

    @ColumnInfo(name = "formatted_content")
    public String formatted_content;

    /**
     * HistoryDao selects and deletes records by this value.
     */
    @ColumnInfo(name = "type")
    public int type;


    /**
     * A drawable resource id that the adapters show with setImageResource. The constructor does
     * not set it, so it stays 0 until setIcon is called.
     */
    private int icon;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
