/*
 * Holds one picked file's path, display name, size text, modified time and description for the
 * list screens and adapters. It is plain mutable state, and screens and adapters write into the
 * same instance they display.
 */
package com.valralix.decorgroup.gravitywealth.ui.attechfile.item;

/**
 * A file picked for upload. desc starts as "" (callers compare it with "").
 */
public class attechfiledetail {

    private String attechid;

    private String filename;

    private String filespath;

    private String filesize;

    private String filecreate;

    /**
     * Formatted date-and-time text for display, separate from filecreate, which holds the raw
     * value.
     */
    private String filedatetime;

    /**
     * setDesc stores whatever it is given, so after a call with null the value is null, not "".
     */
    private String desc = "";

    public void setAttechid(String attechid) {
        this.attechid = attechid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilespath() {
        return filespath;
    }

    public void setFilespath(String filespath) {
        this.filespath = filespath;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFilecreate(String filecreate) {
        this.filecreate = filecreate;
    }

    public String getFiledatetime() {
        return filedatetime;
    }

    public void setFiledatetime(String filedatetime) {
        this.filedatetime = filedatetime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
