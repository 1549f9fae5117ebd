/*
 * Builds a tab strip from Shared.appschooltabarr and a menu grid from the menus the count request
 * returns. settabs fixes the selected index and sets staticdata.selecttab from it, and setmenus
 * then filters the menus by that key, so settabs must run first. The fragment registers a refresh
 * callback with its activity that repeats both steps. It casts its activity to AdminHomeScreen in
 * several places, so it must be hosted there.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu.SchoolTab;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenusnameandcount;
import com.valralix.decorgroup.gravitywealth.ui.promotion.CataLogMenuList;
import com.valralix.decorgroup.valralix.Model.SkoolMenu;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.aircondition.AirConditionSelCatalogue;
import com.valralix.decorgroup.valralix.ui.catalog.Catalog;
import com.valralix.decorgroup.valralix.ui.dashboard.adapter.UserAppMenuAdpater;
import com.valralix.decorgroup.valralix.ui.dashboard.adminlogin.AdminHomeScreen;
import com.valralix.decorgroup.valralix.ui.userProfile.ChangePsw;
import com.valralix.decorgroup.valralix.ui.userProfile.EditProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The menu home's content: a strip of the backend's tabs (Shared.appschooltabarr, "dashboard"
 * first) and a grid of the menus of the selected tab (staticdata.selecttab), each with the user's
 * unread count, from Menus/GetSchoolMenusNameAndCount. A tapped menu becomes
 * staticdata.selectskoolMenu and opens its screen with the title, mid and menuname extras.
 */
public class UserAppMenu extends Fragment {

    /**
     * The screen each menu opens, by its MenuName. A menu whose screen is not in the app does
     * nothing; a screen joins with one line here.
     */
    static final Map<String, Class<? extends Activity>> menuscreens = new HashMap<>();

    static {
        // Keys are matched exactly, including case, against MenuName, unlike the tab match in
        // setmenus, which ignores case.
        menuscreens.put("catalog", Catalog.class);
        menuscreens.put("catalogmenu", CataLogMenuList.class);
        menuscreens.put("aircondition", AirConditionSelCatalogue.class);
        menuscreens.put("editprofile", EditProfile.class);
        menuscreens.put("changepassword", ChangePsw.class);
    }

    View mainview;
    LinearLayout ll_tabs;
    GridView gv_menu;
    AppCompatTextView tv_nodata;
    UserAppMenuAdpater userappmenuadpater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.frg_userappmenu, container, false);
        ll_tabs = (LinearLayout) mainview.findViewById(R.id.ll_tabs);
        gv_menu = (GridView) mainview.findViewById(R.id.gv_menu);
        tv_nodata = (AppCompatTextView) mainview.findViewById(R.id.tv_nodata);
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes staticdata.skoolMenusarr, which setmenus rebuilds
                // together with the adapter, so the two stay in step.
                open_menu(staticdata.skoolMenusarr.get(position));
            }
        });

        ((AdminHomeScreen) getActivity()).refereshdata(new refereshdata() {
            @Override
            public void refereshalldata() {
                // The tabs may have been reloaded; the counts are fetched again.
                settabs();
                // The counts are fetched again after the strip is redrawn, so the new menus are
                // filtered by the current tab.
                call_menus();
            }

            @Override
            public void SortBy(String sortby) {

            }

            @Override
            public void favdata() {

            }

            @Override
            public void refereshleadata() {

            }
        });

        settabs();
        // The grid stays empty until the request answers, because setmenus runs only in the
        // callbacks.
        call_menus();
        return mainview;
    }

    /** One label per tab; the selected one is highlighted. */
    private void settabs() {
        ll_tabs.removeAllViews();
        // With no tabs loaded, the strip stays empty and selecttab keeps its last value, which
        // starts as "dashboard".
        if (Shared.appschooltabarr == null) {
            return;
        }
        // An index left over from a longer tab list is reset to the first tab; for example, index
        // 5 with three tabs becomes 0.
        if (staticdata.selectheadertab < 0 || staticdata.selectheadertab >= Shared.appschooltabarr.size()) {
            staticdata.selectheadertab = 0;
        }
        // Checked because get(0) on an empty list would throw. An empty list also leaves the loop
        // below with nothing to draw.
        if (Shared.appschooltabarr.size() > 0) {
            staticdata.selecttab = Shared.appschooltabarr.get(staticdata.selectheadertab).getTabKey();
        }
        for (int i = 0; i < Shared.appschooltabarr.size(); i++) {
            final int pos = i;
            SchoolTab tb = Shared.appschooltabarr.get(i);
            AppCompatTextView tv = new AppCompatTextView(getActivity());
            String key = tb.getTabKey();
            // The first letter is upper-cased, so "dashboard" shows as "Dashboard". An empty key
            // is shown as it is, because substring(0, 1) would throw on it.
            tv.setText(key.isEmpty() ? key : key.substring(0, 1).toUpperCase() + key.substring(1));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            // 12dp in pixels, with half of it at the sides. For example, at density 2.0 the label
            // gets 24 px at top and bottom and 12 px at each side.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tv.setPadding(pad / 2, pad, pad / 2, pad);
            boolean selected = i == staticdata.selectheadertab;
            tv.setSelected(selected);
            tv.setBackgroundColor(ContextCompat.getColor(getActivity(), selected ? R.color.colorPrimary : R.color.c_secondrow));
            tv.setTextColor(ContextCompat.getColor(getActivity(), selected ? R.color.c_white : R.color.c_black));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only filters the menus already fetched again; no request is made.
                    staticdata.selectheadertab = pos;
                    settabs();
                    setmenus();
                }
            });
            // Zero width with weight 1 splits the strip's width equally between the tabs.
            ll_tabs.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void call_menus() {
        ((AdminHomeScreen) getActivity()).startProDialog();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The saved app token is sent as the request's authorization.
        apiService.getschoolmenusnameandcount(Shared.getString("apptokenauth")).enqueue(new Callback<List<schoolmenusnameandcount>>() {
            @Override
            public void onResponse(Call<List<schoolmenusnameandcount>> call, Response<List<schoolmenusnameandcount>> response) {
                // The fragment may already be detached when the answer arrives; it then returns
                // before touching any view.
                if (getActivity() == null) {
                    return;
                }
                ((AdminHomeScreen) getActivity()).stopProDialog();
                // Any other status keeps the earlier menus and counts, and the grid is drawn again
                // from them.
                if (response.code() == 200) {
                    Shared.appschoolmenusnameandcount = response.body();
                }
                setmenus();
            }

            @Override
            public void onFailure(Call<List<schoolmenusnameandcount>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                ((AdminHomeScreen) getActivity()).stopProDialog();
                // Only network errors, which Retrofit reports as IOException, show a message.
                // Other failures just draw the earlier menus again.
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                setmenus();
            }
        });
    }

    /** The menus of the selected tab, in the grid. */
    private void setmenus() {
        // A new list on every run, so the new adapter never shares a list with the one before.
        staticdata.skoolMenusarr = new ArrayList<>();
        if (Shared.appschoolmenusnameandcount != null) {
            for (schoolmenusnameandcount m : Shared.appschoolmenusnameandcount) {
                // equalsIgnoreCase returns false for a null tab key, so such a menu is left out.
                if (staticdata.selecttab.equalsIgnoreCase(m.getTabKey())) {
                    SkoolMenu menu = new SkoolMenu();
                    menu.setMenuId(m.getMenuId());
                    menu.setMenuName(m.getMenuName());
                    menu.setMenuTitle(m.getMenuTitle());
                    menu.setIconImageURL(m.getIconImageURL());
                    menu.setItemcount(m.getItemCount());
                    menu.setOrderBy(m.getOrderBy());
                    staticdata.skoolMenusarr.add(menu);
                }
            }
        }
        userappmenuadpater = new UserAppMenuAdpater(getActivity(), staticdata.skoolMenusarr);
        gv_menu.setAdapter(userappmenuadpater);
        // The empty text shows when the selected tab has no menus. This includes the time before
        // the first answer, and a failure with nothing fetched earlier.
        tv_nodata.setVisibility(staticdata.skoolMenusarr.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void open_menu(SkoolMenu menu) {
        // The menu is stored as selected even when no screen is mapped for it and nothing opens.
        staticdata.selectskoolMenu = menu;
        Class<? extends Activity> screen = menuscreens.get(menu.getMenuName());
        if (screen != null) {
            Intent i = new Intent(getActivity(), screen);
            i.putExtra("title", menu.getMenuTitle());
            i.putExtra("mid", menu.getMenuId());
            i.putExtra("menuname", menu.getMenuName());
            startActivity(i);
        }
    }
}
