/*
 * Stores and reads the app's local data in one SQLite database per database name: calendar events,
 * chat messages, notices, and publish-event drafts together with their ticket drafts. Callers get
 * a manager through the static factories, which keep one instance per name in a shared map; the
 * private constructor opens a writable database once, and every other method uses that handle.
 * Write methods check that the handle is open and silently do nothing if it is not, while read
 * methods query it directly and map each cursor row onto a bean. Drafts are linked to tickets only
 * through the ticket_ids text column, whose "|"-separated values are matched against
 * event_ticket.tid when drafts are loaded and deleted.
 */
package com.daldarex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daldarex.bean.ChatRecent;
import com.daldarex.bean.Event;
import com.daldarex.bean.EventDetail;
import com.daldarex.bean.Message;
import com.daldarex.bean.Notice;
import com.daldarex.bean.PublishEvent;
import com.daldarex.bean.Ticket;
import com.daldarex.config.DBConfig;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One object per database name, built only through getOrCreate because the constructor is private.
 */
public class DBManager {

    /**
     * Opened in the constructor and shared by every method; no method here closes it, so it stays
     * open for the life of the cached instance.
     */
    private SQLiteDatabase database;
    /**
     * Keyed by database name only, so a second config with the same name but a different version
     * or listener gets the existing manager back and its other settings are ignored. It is read
     * and written only inside the synchronized getOrCreate.
     */
    private static HashMap<String, DBManager> instances = new HashMap<>();

    /**
     * Leaves the database name at whatever a fresh DBConfig reports, so every call with the
     * default name shares one manager.
     */
    public static DBManager create(Context context) {
        DBConfig config = new DBConfig();
        config.setContext(context);
        return DBManager.getInstance(config);
    }

    public static DBManager create(Context context, String dbName) {
        DBConfig config = new DBConfig();
        config.setContext(context);
        config.setDbName(dbName);
        return DBManager.getInstance(config);
    }
    public static DBManager getInstance(DBConfig dbConfig){
        return getOrCreate(dbConfig);
    }
    /**
     * Synchronized on the class so two threads asking for the same name cannot both construct a
     * manager and open the database twice; the check and the put happen under one lock.
     */
    public static synchronized DBManager getOrCreate(DBConfig dbConfig) {
        DBManager dbManager = instances.get(dbConfig.getDbName());
        if (dbManager == null) {
            dbManager = new DBManager(dbConfig);
            instances.put(dbConfig.getDbName(), dbManager);
        }
        return dbManager;
    }

    /**
     * 初始化并创建数据库
     *
     * @param dbConfig
     */
    private DBManager(DBConfig dbConfig) {
        if (dbConfig == null) {
            throw new RuntimeException("dbConfig is null");
        } else if (dbConfig.getContext() == null) {
            throw new RuntimeException("android context is null");
        }
        // The application context is passed so the helper does not keep the caller's context
        // alive. The database is opened here, once per name, on whichever thread first asks for
        // that name.
        DBHelper dbHelper = new DBHelper(this, dbConfig.getContext().getApplicationContext(), dbConfig.getDbName(), dbConfig.getDbVersion(), dbConfig.getListener());
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * 创建event表
     *
     * @param dbManager
     * @param db
     */
    static void createEventTable(DBManager dbManager, SQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless. starttime is stored as text and read back
        // by getEventCalendar with the pattern yyyy-MM-dd, so each value must begin in that form
        // for the calendar list to build.
        String sql = "CREATE TABLE IF NOT EXISTS event ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "aid TEXT, title TEXT, starttime TEXT, endtime TEXT); ";
        db.execSQL(sql);
    }

    /**
     * 创建Notice表
     * @param dbManager
     * @param db
     */
    static void createNoticeTable(DBManager dbManager, SQLiteDatabase db) {
        // type separates the two notice lists (1 is read by getSysNotice, 2 by getEveNotice), and
        // readNotice sets status to 1. nid holds the notice's own id, separate from the local _id
        // key, and has no uniqueness constraint.
        String sql = "CREATE TABLE IF NOT EXISTS notice" +
                "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, nid TEXT, uid TEXT, " +
                "type INTEGER, " +
                "title TEXT, " +
                "content TEXT, " +
                "showtime TEXT, " +
                "status INTEGER" +
                ");";
        db.execSQL(sql);
    }

    /**
     * 创建chat表
     *
     * @param dbManager
     * @param db
     */
    static void createChatTable(DBManager dbManager, SQLiteDatabase db) {
        // The column type Text is case-insensitive in SQLite, so type gets text affinity, yet
        // getChatMessage reads it with getInt. time is text too, so the ordering in getChatRecent
        // compares strings character by character.
        String sql = "CREATE TABLE IF NOT EXISTS chat_message(_id INTEGER PRIMARY KEY AUTOINCREMENT, fromId TEXT, toId TEXT, name TEXT, fname TEXT, photo TEXT, fphoto TEXT, content TEXT, type Text, time TEXT);";
        db.execSQL(sql);
    }

    /**
     * 创建活动草稿表
     *
     * @param dbManager
     * @param db
     */
    static void createPublishTable(DBManager dbManager, SQLiteDatabase db) {
        // The key here is named id, not _id; updateDrafts and deleteDrafts match on it. ticket_ids
        // holds tid values joined by "|", which getDrafts splits to find rows in event_ticket.
        String sql = "CREATE TABLE IF NOT EXISTS event_publish (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, title TEXT, description TEXT, picture_url TEXT, starttime TEXT, endtime TEXT, area TEXT, num TEXT, tag TEXT, tag_ids TEXT, content TEXT, ticket_ids TEXT, verify TEXT);";
        db.execSQL(sql);
    }


    static void createTicketTable(DBManager dbManager, SQLiteDatabase db) {
        // tid is the only link back to a draft and is not unique, so saving a ticket twice leaves
        // two rows, and getDrafts uses only the first one it finds for each tid.
        String sql = "CREATE TABLE IF NOT EXISTS event_ticket (id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, name TEXT, type TEXT, price TEXT, num TEXT, note TEXT, starttime TEXT, endtime TEXT, min_buy TEXT, max_buy TEXT);";
        db.execSQL(sql);
    }

    /**
     * 添加日程
     *
     * @param eventDetail
     */
    public void addCalendar(EventDetail eventDetail) {
        // When the handle is closed the event is dropped without any signal, and the row id
        // returned by insert is discarded.
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("aid", eventDetail.getAid());
            values.put("title", eventDetail.getTitle());
            values.put("starttime", eventDetail.getStartTime());
            values.put("endtime", eventDetail.getEndTime());
            database.insert("event",null, values);
        }
    }

    /**
     * 获取所有日历对象
     *
     * @return
     * @throws Exception
     */
    public List getEventCalendar() throws Exception {

        // Builds one CalendarDay per event row, so two events starting on the same day give two
        // equal entries. If any row fails to parse, the ParseException aborts the whole call and
        // no list is returned.
        List<CalendarDay> decorate = new ArrayList<>();
        // One Calendar is reused for every row; each CalendarDay is built from it before the next
        // setTime overwrites it.
        Calendar calendar = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        String query = "SELECT * from event";
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // DateFormat.parse reads from the start of the string and may stop before its end, so
            // a value like "yyyy-MM-dd HH:mm" still yields just its date part.
            Date date = df.parse(cursor.getString(cursor.getColumnIndex("starttime")));
            calendar.setTime(date);
            CalendarDay day = CalendarDay.from(calendar);
            decorate.add(day);

        }
        return decorate;

    }

    /**
     * 根据日期获取日历详情
     *
     * @param date
     * @return
     */
    public List getEventCalendarByDate(String date) {

        List<Event> eventList = new ArrayList<>();
        // The match is exact string equality, so the argument must be written exactly like the
        // stored starttime; a stored value that carries a time part never matches a date-only
        // argument.
        String query = "Select * from event where starttime = ?";
        Cursor cursor = database.rawQuery(query, new String[]{date});
        while (cursor.moveToNext()) {
            String aid = cursor.getString(cursor.getColumnIndex("aid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
            String endtime = cursor.getString(cursor.getColumnIndex("endtime"));

            Event event = new Event();
            event.setAid(aid);
            event.setTitle(title);
            event.setStartTime(starttime);
            event.setEndTime(endtime);
            eventList.add(event);
        }
        return eventList;
    }

    /**
     * 添加聊天记录
     * @param message
     */
    public void addChatMessage(Message message) {
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("fromId", message.getFromId());
            values.put("toId", message.getToId());
            values.put("name", message.getName());
            values.put("fname", message.getFname());
            values.put("photo", message.getPhoto());
            values.put("fphoto", message.getFphoto());
            values.put("content", message.getContent());
            values.put("type", message.getType());
            values.put("time", message.getTime());
            database.insert("chat_message", null, values);
        }
    }

    /**
     * 获取聊天消息记录
     * @param uid
     * @param oid
     * @return
     */
    public List<Message> getChatMessage(String uid, String oid) {
        List<Message> messageList = new ArrayList<>();
        String query = "SELECT * from chat_message where toId = ? and fromId = ?";
        // The first argument binds toId and the second binds fromId, so only messages sent from
        // uid to oid come back, not replies from oid. With no ORDER BY, the order is whatever
        // SQLite returns.
        Cursor cursor = database.rawQuery(query, new String[]{oid, uid});
        while (cursor.moveToNext()) {
            String fromId = cursor.getString(cursor.getColumnIndex("fromId"));
            String toId = cursor.getString(cursor.getColumnIndex("toId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String fname = cursor.getString(cursor.getColumnIndex("fname"));
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            String fphoto = cursor.getString(cursor.getColumnIndex("fphoto"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            // type is stored as text but read as an int; SQLite converts numeric text, and
            // non-numeric text reads as 0.
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String time = cursor.getString(cursor.getColumnIndex("time"));

            Message message = new Message();
            message.setFromId(fromId);
            message.setToId(toId);
            message.setName(name);
            message.setFname(fname);
            message.setPhoto(photo);
            message.setFphoto(fphoto);
            message.setContent(content);
            message.setType(type);
            message.setTime(time);
            messageList.add(message);
        }
        return messageList;

    }

    /**
     * 获取最近聊天消息
     * @param uid
     * @return
     */
    public List<ChatRecent> getChatRecent(String uid) {
        List<ChatRecent> chatRecentList = new ArrayList<>();
        // GROUP BY toId gives one row per partner that uid has written to. No aggregate chooses
        // which message stands for a group, so SQLite picks that row; the groups are then sorted
        // by that row's time text, newest string first.
        String query = "SELECT * from chat_message where fromId = ? GROUP BY toId ORDER BY time DESC";
        Cursor cursor = database.rawQuery(query, new String[]{uid});
        while (cursor.moveToNext()) {
            String fromId = cursor.getString(cursor.getColumnIndex("fromId"));
            String toId = cursor.getString(cursor.getColumnIndex("toId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String fname = cursor.getString(cursor.getColumnIndex("fname"));
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            String fphoto = cursor.getString(cursor.getColumnIndex("fphoto"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String time = cursor.getString(cursor.getColumnIndex("time"));

            ChatRecent chatRecent = new ChatRecent();
            chatRecent.setFromId(fromId);
            chatRecent.setToId(toId);
            chatRecent.setName(name);
            chatRecent.setFname(fname);
            chatRecent.setPhoto(photo);
            chatRecent.setFphoto(fphoto);
            chatRecent.setContent(content);
            chatRecent.setTime(time);
            chatRecentList.add(chatRecent);
        }
        return chatRecentList;

    }

    /**
     * 删除单人最近消息
     * @param uid
     * @param oid
     */
    public void deleteChatRecent(String uid,String oid){
        if (database.isOpen()) {
            // Removes every message uid sent to oid, not just the entry in the recent list;
            // messages oid sent to uid stay stored.
            String delete="delete from chat_message where fromId = ? and toId = ?";
            database.execSQL(delete, new Object[]{uid, oid});
        }
    }

    /**
     * 保存活动草稿
     *
     * @param id
     * @param eventDetail
     */
    public void saveDrafts(String id, PublishEvent eventDetail) {
        // Always inserts a new row; the id argument fills the uid column. The autoincrement key
        // becomes the draft id that getDrafts returns and that updateDrafts and deleteDrafts use.
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("uid", id);
            values.put("title", eventDetail.getTitle());
            values.put("description", eventDetail.getDesc());
            values.put("picture_url", eventDetail.getPictureUrl());
            values.put("starttime", eventDetail.getStartTime());
            values.put("endtime", eventDetail.getEndTime());
            values.put("area", eventDetail.getArea());
            values.put("num", eventDetail.getNum());
            values.put("content", eventDetail.getContentUrl());
            values.put("tag", eventDetail.getStrTag());

            values.put("tag_ids", eventDetail.getTag_ids());

            // This string must hold the same tid values saved through saveTicketDrafts, or
            // getDrafts will find no tickets for the draft.
            values.put("ticket_ids", eventDetail.getStrTicket());
            values.put("verify", eventDetail.getIsVerify());
            database.insert("event_publish", null, values);
        }

    }

    /**
     * 保存票种草稿
     *
     * @param list
     */
    public void saveTicketDrafts(List<Ticket> list) {
        // Each insert commits on its own because no transaction is opened, so a failure partway
        // through keeps the earlier tickets. An empty list inserts nothing.
        if (database.isOpen()) {
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                Ticket t = list.get(i);
                values.put("tid", t.getTid());
                values.put("name", t.getName());
                values.put("type", t.getType());
                values.put("price", t.getPrice());
                values.put("num", t.getNum());
                values.put("note", t.getNote());
                values.put("starttime", t.getStarttime());
                values.put("endtime", t.getEndtime());
                values.put("min_buy", t.getMin_buy());
                values.put("max_buy", t.getMax_buy());
                database.insert("event_ticket", null, values);
            }

        }

    }

    /**
     * Rewrites every column, uid included, on the row whose id equals eventDetail.getId(); the id
     * argument only supplies uid. If no row has that id, nothing changes and no row is inserted.
     * Tickets are not touched here.
     */
    public void updateDrafts(String id, PublishEvent eventDetail) {
        if (database.isOpen()) {

            ContentValues values = new ContentValues();
            values.put("uid", id);
            values.put("title", eventDetail.getTitle());
            values.put("description", eventDetail.getDesc());
            values.put("picture_url", eventDetail.getPictureUrl());
            values.put("starttime", eventDetail.getStartTime());
            values.put("endtime", eventDetail.getEndTime());
            values.put("area", eventDetail.getArea());
            values.put("num", eventDetail.getNum());
            values.put("content", eventDetail.getContentUrl());
            values.put("tag", eventDetail.getStrTag());

            values.put("tag_ids", eventDetail.getTag_ids());

            values.put("ticket_ids", eventDetail.getStrTicket());
            values.put("verify", eventDetail.getIsVerify());
            database.update("event_publish", values, "id=?", new String[]{eventDetail.getId()});
        }

    }

    /**
     * 获取活动草稿
     *
     * @param uid
     * @return
     */
    public List<PublishEvent> getDrafts(String uid) {
        // Runs one extra query per ticket id in each draft to load that draft's tickets.
        List<PublishEvent> eventList = new ArrayList<>();
        String query = "SELECT * from event_publish where uid = ?";
        Cursor cursor = database.rawQuery(query, new String[]{uid});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));//活动标题
            String desc = cursor.getString(cursor.getColumnIndex("description"));
            String picture_url = cursor.getString(cursor.getColumnIndex("picture_url"));//活动海报地址
            String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
            String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
            String area = cursor.getString(cursor.getColumnIndex("area"));
            String num = cursor.getString(cursor.getColumnIndex("num"));
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            String tag_ids = cursor.getString(cursor.getColumnIndex("tag_ids"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String ticket_ids = cursor.getString(cursor.getColumnIndex("ticket_ids"));
            String verify = cursor.getString(cursor.getColumnIndex("verify"));

            List<Ticket> list = new ArrayList<Ticket>();
            // split takes a regex: the pipe is escaped and the spaces around it ("t1| t2") go with
            // it. "a|" gives ["a"] because trailing empty strings are dropped. An empty string
            // gives [""], size 1, which is why the check below also tests for "".
            String[] str_tickets = ticket_ids.split("\\s*\\|\\s*");
            List<String> ticket_list = Arrays.asList(str_tickets);
            if (!ticket_ids.equals("") && ticket_list.size() > 0) {
                for (int i = 0; i < ticket_list.size(); i++) {
                    String tiquery = "SELECT * from event_ticket where tid = ?";
                    // Tickets keep the order in which their ids appear in ticket_ids. An id with
                    // no matching row is skipped, and for a tid stored twice only the first row is
                    // used.
                    Cursor tcursor = database.rawQuery(tiquery, new String[]{ticket_list.get(i)});
                    if (tcursor.moveToFirst()) {
                        String tid = tcursor.getString(tcursor.getColumnIndex("tid"));
                        String name = tcursor.getString(tcursor.getColumnIndex("name"));
                        String type = tcursor.getString(tcursor.getColumnIndex("type"));
                        String price = tcursor.getString(tcursor.getColumnIndex("price"));
                        String tnum = tcursor.getString(tcursor.getColumnIndex("num"));
                        String note = tcursor.getString(tcursor.getColumnIndex("note"));
                        String tstarttime = tcursor.getString(tcursor.getColumnIndex("starttime"));
                        String tendtime = tcursor.getString(tcursor.getColumnIndex("endtime"));
                        String min_buy = tcursor.getString(tcursor.getColumnIndex("min_buy"));
                        String max_buy = tcursor.getString(tcursor.getColumnIndex("max_buy"));
                        Ticket ticket = new Ticket();
                        ticket.setTid(tid);
                        ticket.setName(name);
                        ticket.setType(type);
                        ticket.setPrice(price);
                        ticket.setNum(tnum);
                        ticket.setNote(note);
                        ticket.setStarttime(tstarttime);
                        ticket.setEndtime(tendtime);
                        ticket.setMin_buy(min_buy);
                        ticket.setMax_buy(max_buy);
                        list.add(ticket);
                    }
                }
            }
            PublishEvent pe = new PublishEvent();
            pe.setId(id);
            pe.setTitle(title);
            pe.setDesc(desc);
            pe.setPictureUrl(picture_url);
            pe.setStartTime(starttime);
            pe.setEndTime(endtime);
            pe.setArea(area);
            pe.setNum(num);
            pe.setTickets(list);
            pe.setContentUrl(content);
            pe.setStrTag(tag);
            pe.setTag_ids(tag_ids);
            pe.setStrTicket(ticket_ids);
            pe.setIsVerify(verify);
            eventList.add(pe);
        }
        return eventList;
    }

    /**
     * 获取草稿数量
     *
     * @param uid
     * @return
     */
    public int getDraftsNum(String uid) {
        // Returns 0 when the handle is closed. count(1) always yields exactly one row, so
        // moveToFirst succeeds even when the user has no drafts.
        int num = 0;
        if (database.isOpen()) {
            String query = "SELECT count(1) from event_publish where uid = ?";
            Cursor cursor = database.rawQuery(query, new String[]{uid});
            cursor.moveToFirst();
            num = cursor.getInt(0);
        }
        return num;
    }

    /**
     * 删除草稿
     * @param id
     * @param ticket_ids
     */
    public void deleteDrafts(String id,List<String> ticket_ids) {
        // The draft row is deleted first, then each listed tid removes every event_ticket row with
        // that tid. An empty list deletes only the draft, and a null list throws after the draft
        // is already gone.
        if (database.isOpen()) {
            //给event_publish那个表删除一条原先的数据
            database.delete("event_publish", "id = ?", new String[]{id});
            if (!ticket_ids.equals("") && ticket_ids.size() > 0) {
                for (int i = 0; i < ticket_ids.size(); i++) {
                    //根据获取的id列表迭代删除event_ticket中的值
                    database.delete("event_ticket", "tid = ?", new String[]{ticket_ids.get(i)});
                }
            }
        }
    }

    /**
     * notice.getId() goes into nid. Adding the same notice twice stores two rows, and readNotice
     * and deleteNotice then act on both.
     */
    public void addNotice(Notice notice) {
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("nid", notice.getId());
            values.put("uid", notice.getUid());
            values.put("title", notice.getTitle());
            values.put("content", notice.getContent());
            values.put("type", notice.getType());
            values.put("showtime",notice.getTime());
            values.put("status", notice.getStatus());
            database.insert("notice", null, values);
        }
    }

    /**
     * The uid given to each Notice comes from the argument rather than the column; the WHERE
     * clause makes them equal. showtime desc sorts the text values in reverse string order.
     */
    public List<Notice> getEveNotice(String uid){
        List<Notice> noticeList = new ArrayList<>();
        String query = "SELECT * from notice where uid = ? and type = 2 order by showtime desc";
        Cursor cursor = database.rawQuery(query, new String[]{uid});
        while (cursor.moveToNext()) {
            String nid = cursor.getString(cursor.getColumnIndex("nid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String time = cursor.getString(cursor.getColumnIndex("showtime"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            Notice notice = new Notice(nid,uid,title,time,content,type,status);
            noticeList.add(notice);
        }
        return noticeList;
    }

    public List<Notice> getSysNotice(String uid){
        List<Notice> noticeList = new ArrayList<>();
        String query = "SELECT * from notice where uid = ? and type = 1 order by showtime desc";
        Cursor cursor = database.rawQuery(query, new String[]{uid});
        while (cursor.moveToNext()) {
            String nid = cursor.getString(cursor.getColumnIndex("nid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String time = cursor.getString(cursor.getColumnIndex("showtime"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            Notice notice = new Notice(nid,uid,title,time,content,type,status);
            noticeList.add(notice);
        }
        return noticeList;
    }

    /**
     * Sets status to 1 on every row that matches both uid and nid; if none match, nothing happens
     * and no error is raised.
     */
    public void readNotice(String uid,String nid){
        if (database.isOpen()) {
            String update="UPDATE notice set status = 1 where uid = ? and nid = ?";
            database.execSQL(update, new Object[]{uid, nid});
        }
    }

    public void deleteNotice(String uid,String nid){
        if (database.isOpen()) {
            String delete="delete from notice where uid = ? and nid = ?";
            database.execSQL(delete, new Object[]{uid, nid});
        }
    }

    public void clearAllDbCache() {
        // Drops every user table listed in sqlite_master. sqlite_sequence is excluded because
        // SQLite refuses to drop that internal table. Afterwards the tables are gone, so later
        // queries on them fail until the create methods, which use IF NOT EXISTS, are run again
        // and make empty tables.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                database.execSQL("DROP TABLE " + tableName);
            }
        }
        if (null != cursor) {
            cursor.close();
            cursor = null;
        }
    }
}
