package com.valralix.decorgroup.valralix.Model;

/**
 * A file picked for an alert or event attachment; same data as the gravitywealth attechfiledetail.
 */
public class attechfiledetail extends com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail {
}
