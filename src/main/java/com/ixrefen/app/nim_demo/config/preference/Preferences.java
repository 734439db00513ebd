/*
 * Stores the logged-in user's profile fields, some event-bus filter strings, and per-mobile draft
 * counters in one SharedPreferences file named "ixrefen". Every string goes through saveString()
 * and getString(), which write with apply() and read with "" as the default. Because of that
 * default, a missing value looks the same as an empty one. removeLoginState() deletes only the
 * user keys: the event-bus values and the draft counters stay after logout. Counters are ints
 * under a key made of a prefix plus the mobile number.
 */
package com.ixrefen.app.nim_demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrefen.app.base.BaseApplication;

/**
 * 登录用户信息及列表筛选条件的本地保存
 */
public class Preferences {
    /**
     * KEY_USER_TOKEN through KEY_USER_SETTING are the user keys that removeLoginState() clears. A
     * new user key must be added to that chain as well, or it will survive logout.
     */
    private static final String KEY_USER_TOKEN = "token";
    private static final String KEY_USER_HEADQUARTERS = "headquarters";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_USER_MOBILE = "userMobile";
    private static final String KEY_USER_CREATE_DATE = "userCreateDate";
    private static final String KEY_USER_UPDATE_DATE = "userUpdateDate";
    private static final String KEY_USER_ROLE_NAMES = "userRoleNames";
    private static final String KEY_USER_PHOTO = "userPhoto";
    private static final String KEY_USER_SETTING = "userSetting";
    /**
     * These four event-bus keys are deliberately left out of removeLoginState(), so their saved
     * values carry over to the next login.
     */
    private static final String KEY_TITLE_EVENT_BUS = "titleEventBus";
    private static final String KEY_ONGOING_EVENT_BUS = "ongoingEventBus";
    private static final String KEY_FINISH_EVENT_BUS = "finishEventBus";
    private static final String KEY_DRAFT_EVENT_BUS = "draftEventBus";
    /**
     * Prefix only: the mobile number is appended. For example, mobile "m1" gives the key
     * "saveDraftFrequency_m1".
     */
    private static final String KEY_SAVE_DRAFT_FREQUENCY = "saveDraftFrequency_";

    public static void saveUserToken(String token) { saveString(KEY_USER_TOKEN, token); }

    public static String getUserToken() { return getString(KEY_USER_TOKEN); }

    public static void saveUserHeadquarters(String headquarters) { saveString(KEY_USER_HEADQUARTERS, headquarters); }

    public static void saveUserID(String id) { saveString(KEY_USER_ID, id); }

    public static String getUserID() { return getString(KEY_USER_ID); }

    public static void saveUserName(String name) { saveString(KEY_USER_NAME, name); }

    public static String getUserName() { return getString(KEY_USER_NAME); }

    public static void saveUserType(String type) { saveString(KEY_USER_TYPE, type); }

    public static void saveUserMobile(String mobile) { saveString(KEY_USER_MOBILE, mobile); }

    public static String getUserMobile() { return getString(KEY_USER_MOBILE); }

    public static void saveUserCreateDate(String date) { saveString(KEY_USER_CREATE_DATE, date); }

    public static String getUserCreateDate() { return getString(KEY_USER_CREATE_DATE); }

    public static void saveUserUpdateDate(String date) { saveString(KEY_USER_UPDATE_DATE, date); }

    public static void saveUserRoleNames(String roleNames) { saveString(KEY_USER_ROLE_NAMES, roleNames); }

    public static void saveUserPhoto(String photo) { saveString(KEY_USER_PHOTO, photo); }

    public static String getUserPhoto() { return getString(KEY_USER_PHOTO); }

    public static void saveUserSetting(String setting) { saveString(KEY_USER_SETTING, setting); }

    public static void saveTitleEventBus(String value) { saveString(KEY_TITLE_EVENT_BUS, value); }

    public static String getTitleEventBus() { return getString(KEY_TITLE_EVENT_BUS); }

    public static void saveOngoingEventBus(String value) { saveString(KEY_ONGOING_EVENT_BUS, value); }

    public static String getOngoingEventBus() { return getString(KEY_ONGOING_EVENT_BUS); }

    public static void saveFinishEventBus(String value) { saveString(KEY_FINISH_EVENT_BUS, value); }

    public static String getFinishEventBus() { return getString(KEY_FINISH_EVENT_BUS); }

    public static void saveDraftEventBus(String value) { saveString(KEY_DRAFT_EVENT_BUS, value); }

    public static String getDraftEventBus() { return getString(KEY_DRAFT_EVENT_BUS); }

    /**
     * 某手机号保存草稿的次数
     */
    public static int getSaveDraftFrequencyByMobile(String mobile) {
        // A mobile that has never saved a draft reads as 0.
        return getSharedPreferences().getInt(KEY_SAVE_DRAFT_FREQUENCY + mobile, 0);
    }

    /**
     * Reads the current count and writes count + 1. For example, the first call for "m1" stores 1
     * and the second stores 2.
     */
    public static void addSaveDraftFrequencyByMobile(String mobile) {
        getSharedPreferences().edit().putInt(KEY_SAVE_DRAFT_FREQUENCY + mobile,
                getSaveDraftFrequencyByMobile(mobile) + 1).apply();
    }

    /**
     * 退出登录：清除当前用户信息
     */
    public static void removeLoginState() {
        // All removals sit in one editor and one apply(), so they are committed together.
        getSharedPreferences().edit().remove(KEY_USER_TOKEN).remove(KEY_USER_HEADQUARTERS).remove(KEY_USER_ID)
                .remove(KEY_USER_NAME).remove(KEY_USER_TYPE).remove(KEY_USER_MOBILE).remove(KEY_USER_CREATE_DATE)
                .remove(KEY_USER_UPDATE_DATE).remove(KEY_USER_ROLE_NAMES).remove(KEY_USER_PHOTO)
                .remove(KEY_USER_SETTING).apply();
    }

    private static void saveString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background. A
        // read right after a save already sees the new value.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        // Returns "" instead of null for keys never saved or already removed. Callers therefore
        // test for emptiness, not for null.
        return getSharedPreferences().getString(key, "");
    }

    /**
     * Every call looks up the same named file. MODE_PRIVATE keeps it readable by this app only.
     */
    static SharedPreferences getSharedPreferences() {
        return BaseApplication.getContext().getSharedPreferences("ixrefen", Context.MODE_PRIVATE);
    }
}
