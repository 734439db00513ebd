/*
 * Runs two raw queries on the shared greenDAO database from a background thread and reports back
 * through the given handler with one message, sent whether the reads succeed or fail. The first
 * column of the count query's first row becomes the total. Each row of the list query becomes a
 * JSON object keyed by column name, which Gson converts into a TaskInfo, and the list and total go
 * into a TaskBean page.
 */
package com.ixrefen.greendao.thread;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrefen.greendao.dao.GreenDaoUtils;
import com.ixrefen.model.TaskBean;
import com.ixrefen.model.TaskInfo;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a work list from the local database off the main thread: countSql gives the number of
 * matching works, listSql one page of them (its columns named as TaskInfo's fields, "related"
 * holding the persons as JSON). The handler gets what 1 with a TaskBean, or what 0 with the error
 * text.
 */
public class SelectWorkThread extends Thread {
    private final String countSql;
    private final String listSql;
    private final Handler handler;

    public SelectWorkThread(String countSql, String listSql, Handler handler) {
        this.countSql = countSql;
        this.listSql = listSql;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        try {
            Database db = GreenDaoUtils.getSingleton().getDaoSession().getDatabase();
            int count = 0;
            // try-with-resources closes each cursor even when reading throws; with no row, the
            // count stays 0.
            try (Cursor cursor = db.rawQuery(countSql, null)) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
            Gson gson = new Gson();
            List<TaskInfo> list = new ArrayList<>();
            try (Cursor cursor = db.rawQuery(listSql, null)) {
                while (cursor.moveToNext()) {
                    JsonObject row = new JsonObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String name = cursor.getColumnName(i);
                        String value = cursor.getString(i);
                        // The related column holds JSON text and is parsed into the relatedInfo
                        // element, with a null value becoming an empty array. Every other column
                        // is copied as a string, so a column a holding "7" plus related "[]" gives
                        // {"a":"7","relatedInfo":[]}.
                        if ("related".equals(name)) {
                            row.add("relatedInfo", JsonParser.parseString(value == null ? "[]" : value));
                        } else {
                            row.addProperty(name, value);
                        }
                    }
                    list.add(gson.fromJson(row, TaskInfo.class));
                }
            }
            TaskBean.PageBean page = new TaskBean.PageBean();
            page.setList(list);
            page.setCountX(String.valueOf(count));
            TaskBean bean = new TaskBean();
            bean.setPage(page);
            msg.what = 1;
            msg.obj = bean;
        } catch (RuntimeException e) {
            msg.what = 0;
            msg.obj = "本地数据读取失败";
        }
        handler.sendMessage(msg);
    }
}
