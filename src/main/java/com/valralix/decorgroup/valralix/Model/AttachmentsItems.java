/*
 * A plain holder for one attachment's strings. Every field starts null and is filled through its
 * setter, with no checks. itemId can only be set here; it has no getter.
 */
package com.valralix.decorgroup.valralix.Model;

/**
 * An attachment of a server item: its id, item id, file name and download address.
 */
public class AttachmentsItems {

    private String id;

    private String itemId;

    private String attachmentName;

    private String attachment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
