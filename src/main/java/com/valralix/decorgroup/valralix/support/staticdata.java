/*
 * Mutable static fields that screens read and write directly, with no guard or reset method, so a
 * value one screen sets is what the next reader sees.
 */
package com.valralix.decorgroup.valralix.support;

import com.valralix.decorgroup.valralix.Model.AttachmentsItems;
import com.valralix.decorgroup.valralix.Model.SkoolMenu;
import com.valralix.decorgroup.valralix.Model.attechfiledetail;
import com.valralix.decorgroup.valralix.Model.locationitem;

import java.util.ArrayList;

/**
 * State shared between screens for the life of the process.
 */
public class staticdata {
    public static int volleytimeout = 30000;
    public static int volleyretries = 1;

    public static boolean calllogincatalog = false;
    public static boolean callreferesh = false;
    public static boolean showalbumchk = false;
    public static boolean showalbumimgchk = false;

    /**
     * UserAppMenu.settabs overwrites this from the selected header tab, and setmenus keeps only
     * the menus whose tab key matches it, ignoring case.
     */
    public static String selecttab = "dashboard";
    public static int selectheadertab = 0;
    /**
     * Null until UserAppMenu.setmenus first runs, then a new list on each run; the grid's click
     * handler looks a menu up by its grid position in this list.
     */
    public static ArrayList<SkoolMenu> skoolMenusarr = null;
    public static SkoolMenu selectskoolMenu = null;
    public static int tot_class = 0;

    public static ArrayList<attechfiledetail> alertattechfile = null;
    public static ArrayList<attechfiledetail> eventattechfile = null;
    /**
     * These lists start empty rather than null, unlike the two attachment lists above.
     */
    public static ArrayList<AttachmentsItems> updatealertattechfile = new ArrayList<>();
    public static ArrayList<AttachmentsItems> updateeventattechfile = new ArrayList<>();
    public static ArrayList<locationitem> locationitemsarr = new ArrayList<>();
}
