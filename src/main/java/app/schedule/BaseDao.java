/*
 * Holds the database access shared by the schedule data classes. open() puts a writable handle
 * from the helper into the shared field. getBells and getLessons query that handle and never close
 * it, so a caller opens first and closes afterwards. Bells come from the bells table, and lessons
 * come from the table named by a day index.
 */
package app.schedule;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.homework.SchoolDbHelper;
import app.homework.model.Bell;
import app.homework.model.Lesson;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public abstract class BaseDao {
    public SchoolDbHelper dbHelper;
    public SQLiteDatabase database;
    public BaseDao(Context context) {
        dbHelper = new SchoolDbHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Each row of bells becomes one Bell built from its _id, start and end columns, in cursor
     * order.
     */
    public ArrayList<Bell> getBells() {
        final ArrayList<Bell> bells = new ArrayList<>();
        final Cursor cursor = database.query("bells", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            long start = cursor.getLong(cursor.getColumnIndex("start"));
            long end = cursor.getLong(cursor.getColumnIndex("end"));
            Bell bell = new Bell(id, start, end);
            bells.add(bell);
        }
        cursor.close();
        return bells;
    }

    /**
     * The lesson column holds a name and a cabinet joined by "><". For "Math><12" the name is Math
     * and the cabinet is 12. For "Math><" split drops the trailing empty piece, so reading index 1
     * throws. The string is then logged, and the lesson is still added in finally with cabinet
     * "-".
     */
    public ArrayList<Lesson> getLessons(int day) {
        ArrayList<Lesson> lessons = new ArrayList<>();
        // The day value indexes the helper's weekDays array, whose entries serve as table names;
        // an index outside the array throws.
        String weekDay = SchoolDbHelper.weekDays[day];
        final Cursor cursor = database.query(weekDay, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String nameAndCabinet = cursor.getString(cursor.getColumnIndex("lesson"));
            String teacher = cursor.getString(cursor.getColumnIndex("teacher"));
            String[] nac = nameAndCabinet.split("><");
            String name = nac[0];
            String cabinet = "-";
            try {
                cabinet = nac[1];
            } catch (ArrayIndexOutOfBoundsException e) {
                Crashlytics.log("It was BaseDao exception! string was: " + nameAndCabinet);
                Crashlytics.logException(e);
            } finally {
                lessons.add(new Lesson(id, name, teacher, cabinet));
            }
        }
        cursor.close();
        return lessons;
    }
}
