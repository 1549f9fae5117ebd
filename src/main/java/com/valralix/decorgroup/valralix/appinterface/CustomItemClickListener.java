package com.valralix.decorgroup.valralix.appinterface;

import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

/**
 * Same callback as customitemclicklistener.
 */
public interface CustomItemClickListener extends customitemclicklistener {
}
