package com.valralix.decorgroup.valralix.ui.triplogger.Model;

/**
 * Base class of the trip logger list rows.
 */
public class ListItem {
}
