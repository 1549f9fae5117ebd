package com.valralix.decorgroup.valralix.ui.dashboard.client;

import android.app.Fragment;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.leadlist.frgleadlist;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.client.fragment.FrgQuoteList;
import com.valralix.decorgroup.valralix.ui.dashboard.client.fragment.frg_Promotion;
import com.valralix.decorgroup.valralix.ui.dashboard.client.fragment.frg_client_calendar;

/**
 * The client home: the staff home's header without the menu home, and the tabs My Requests, Get a
 * Quote, Promotions and Calendar. The fragment of the shown tab registers its refresh and sort
 * callbacks through refereshdata; img_referesh is the staff home's.
 */
public class ClientHomeScreenOLD extends HomeScreen {
    public static final int TAB_REQUESTS = 1, TAB_QUOTE = 2, TAB_PROMOTION = 3, TAB_CALENDAR = 4;

    /**
     * The fragment of each tab, or null while the tab's fragment is not in the app: its slot then
     * stays empty. A tab gets its fragment with one line here.
     */
    @Override
    protected Fragment tabfragment(int tab) {
        switch (tab) {
            case TAB_REQUESTS: return new frgleadlist();
            case TAB_QUOTE: return new FrgQuoteList();
            case TAB_PROMOTION: return new frg_Promotion();
            case TAB_CALENDAR: return new frg_client_calendar();
        }
        return null;
    }

    @Override
    protected int layout() {
        return R.layout.activity_client_home_screen;
    }

    @Override
    protected int[] tabviews() {
        return new int[]{R.id.tv_tab_requests, R.id.tv_tab_quote, R.id.tv_tab_promotion, R.id.tv_tab_calendar};
    }

    @Override
    protected int jobtab() {
        return TAB_REQUESTS;
    }
}
