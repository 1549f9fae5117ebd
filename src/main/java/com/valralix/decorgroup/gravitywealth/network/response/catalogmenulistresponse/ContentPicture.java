package com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse;

/**
 * One picture of a catalog content item. The present code reads none of its fields.
 */
public class ContentPicture {
}
