package com.valralix.decorgroup.valralix.ui.register;

import android.widget.Toast;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

/**
 * "Give your contact details" from the guest's catalogue form (CatalogMenuContentDetails): the
 * same sign-up form as ClientRegisterWithLead makes the client account, then the request the guest
 * filled in, staged in Shared.logincatalogformmap / logincatalogformparts for
 * Shared.SeleteCatalogMenuListItem, is sent with the new client's id and contact details as a
 * service request (P scm_service_request/create_lead). The server's message is shown and the
 * screen closes, back on the item.
 */
public class ClientRegisterCatalogItem extends ClientRegisterWithLead {

    @Override
    void start() {
        tv_header.setText(R.string.promo_contact_details);
    }

    @Override
    void call_createlead() {
        putcontact(Shared.logincatalogformmap);
        submitlead(Shared.logincatalogformmap, Shared.logincatalogformparts);
    }

    @Override
    void registered(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        finish();
    }
}
