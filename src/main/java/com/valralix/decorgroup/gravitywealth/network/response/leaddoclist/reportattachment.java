package com.valralix.decorgroup.gravitywealth.network.response.leaddoclist;

/**
 * Attachment entry of a report JSON string. Same fields and keys as attachment.
 */
public class reportattachment extends attachment {
}
