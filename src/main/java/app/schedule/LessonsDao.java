/*
 * Writes and reads the weekly lesson tables, one table per entry of the helper's weekDays array.
 * Each lesson's name and cabinet share one column, joined by "><", and the teacher goes in a
 * second column. loadLessons, clearAll, insertLessons and importLessons each open the database and
 * close it when they finish. replaceLessons uses the current handle and leaves it open, so it
 * needs open() to have been called first. importLessons clears every day table and then calls
 * insertLessons once for each lesson it parses.
 */
package app.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import app.homework.SchoolDbHelper;
import app.homework.model.Lesson;
import app.homework.model.LessonSchedule;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LessonsDao extends BaseDao {
    public LessonsDao(Context context) {
        super(context);
    }

    /**
     * Maps each requested day index to that day's lessons, read through getLessons while the
     * handle is open.
     */
    public LessonSchedule loadLessons(ArrayList<Integer> days) {
        open();
        LessonSchedule schedule = new LessonSchedule();
        for (final int day : days) {
            ArrayList<Lesson> dayLessons = super.getLessons(day);
            schedule.lessonsByDay.put(day, dayLessons);
        }
        database.close();
        return schedule;
    }

    public void clearAll() {
        open();
        for (String day : SchoolDbHelper.weekDays) {
            database.delete(day, null, null);
        }
        database.close();
    }

    /**
     * Inserts repeats identical rows in a single statement inside a transaction. For repeats 3 the
     * VALUES part is "(?, ?), (?, ?), (?, ?)", and the binding loop fills indexes 1 to 6: odd
     * indexes get lesson joined with cabinet, even indexes get the teacher.
     */
    public void insertLessons(int day, String lesson, String teacher, String cabinet, int repeats) {
        open();
        String weekDay = SchoolDbHelper.weekDays[day];
        String columns = "lesson,teacher";
        final StringBuilder placeHolders = new StringBuilder();
        for (int i = 0; i < repeats; i++) {
            placeHolders.append("(?, ?)");
            if (i + 1 != repeats) {
                placeHolders.append(", ");
            }
        }
        String sql = "INSERT INTO " + weekDay + "(" + columns + ") VALUES " + placeHolders.toString() + ";";
        database.beginTransaction();
        try {
            SQLiteStatement stmt = database.compileStatement(sql);
            stmt.clearBindings();
            // The offset advances by two per row, so each binding pair lines up with its
            // placeholder group.
            int offset = 0;
            for (int j = 0; j < repeats; j++) {
                stmt.bindString(offset + 1, lesson + "><" + cabinet);
                stmt.bindString(offset + 2, teacher);
                offset += 2;
            }
            stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * The old rows are deleted before the transaction begins. The loop writes one group fewer than
     * the list size, and the last group ends the statement, so three lessons give three groups,
     * bound at 2i+1 and 2i+2.
     */
    public void replaceLessons(int day, final ArrayList<Lesson> newLessons) {
        final String weekDay = SchoolDbHelper.weekDays[day];
        database.delete(weekDay, null, null);
        String table = weekDay;
        final StringBuilder placeHolders = new StringBuilder();
        placeHolders.append("INSERT INTO ");
        placeHolders.append(table);
        placeHolders.append("(");
        placeHolders.append("lesson");
        placeHolders.append(',');
        placeHolders.append("teacher");
        placeHolders.append(") ");
        placeHolders.append("VALUES ");
        for (int i = 0; i < newLessons.size() - 1; i++) {
            placeHolders.append("(?,?), ");
        }
        placeHolders.append("(?,?);");
        database.beginTransaction();
        try {
            SQLiteStatement stmt = database.compileStatement(placeHolders.toString());
            stmt.clearBindings();
            for (int i = 0; i < newLessons.size(); i++) {
                final Lesson lesson = newLessons.get(i);
                stmt.bindString(2 * i + 1, lesson.name + "><" + lesson.cabinet);
                stmt.bindString(2 * i + 2, lesson.teacher);
            }
            stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Lines are joined with their breaks dropped, so the whole input becomes one string. Days are
     * separated by "<<!>>" and matched to weekDays by position; a day equal to "empty_" plus its
     * table name is skipped. Within a day, lessons are separated by "<!>" and the first piece is
     * skipped. Each lesson reads name><cabinet, with an optional third field for the teacher.
     */
    public void importLessons(InputStream inputStream) {
        open();
        // clearAll closes the database after deleting, and each insertLessons call opens it again.
        clearAll();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String buffer;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while ((buffer = reader.readLine()) != null) {
                stringBuilder.append(buffer);
            }
            final String[] days = stringBuilder.toString().split("<<!>>");
            for (int i = 0; i < days.length; i++) {
                final String weekDay = SchoolDbHelper.weekDays[i];
                if (!days[i].equals("empty_" + weekDay)) {
                    //iterate day by day
                    final String[] lessonsParts = days[i].split("<!>");
                    for (int j = 1; j < lessonsParts.length; j++) {
                        //iterate day's lessons
                        final String[] attrs = lessonsParts[j].split("><");
                        // A lesson with fewer than two fields throws on attrs[1]. It is logged
                        // with its text and skipped, and the import goes on.
                        try {
                            String teacher = "";
                            if (attrs.length > 2) {
                                teacher = attrs[2];
                            }
                            insertLessons(i, attrs[0], teacher, attrs[1], 1);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Crashlytics.log("LessonsDao issue with lessonsParts:\n" +
                                    "lessonWithDay: " + lessonsParts[j]);
                            Crashlytics.logException(e);
                        }
                    }
                }

            }
        } catch (IOException e) {
            // Read errors propagate unchecked through sneakyThrow, so the method declares no
            // checked exception.
            throw sneakyThrow(e);
        }
        database.close();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
