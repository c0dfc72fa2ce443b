/*
 * Creates and migrates a local SQLite database at schema version 2 that holds one lesson table per
 * weekday, a bells table and a homework table. onCreate builds the full version-2 schema directly,
 * while onUpgrade only adds the teacher column to the weekday tables.
 */
package app.homework

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SchoolDbHelper(context: Context) : SQLiteOpenHelper(context, "LiteSchoolBase", null, 2) {

    companion object {
        @JvmField
        val weekDays = arrayOf("sunday", "monday", "tuesday",
                "wednesday", "thursday", "friday", "saturday")
    }

    override fun onCreate(db: SQLiteDatabase) {
        for (day in weekDays) {
            db.execSQL("create table $day(_id integer primary key," +
                    "lesson text,teacher text)")
        }
        db.execSQL("create table bells(_id integer primary key," +
                "start integer,end integer)")
        db.execSQL("create table homework(_id integer primary key," +
                "longdate text,stringdate text," +
                "lesson text,homework text,ishomeworkdone integer)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any other pair of versions leaves the schema untouched.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                // All seven ALTER statements share one transaction, so a failure on any day rolls
                // back the columns already added.
                db.beginTransaction()
                for (day in weekDays) {
                    db.execSQL("alter table $day add column teacher text default '';")
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
