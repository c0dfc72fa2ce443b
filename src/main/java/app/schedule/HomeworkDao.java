/*
 * Deletes one homework row by id, opening the database first and closing it afterwards.
 */
package app.schedule;

import android.content.Context;

public class HomeworkDao extends BaseDao {

    public HomeworkDao(Context context) {
        super(context);
    }

    public void deleteHomework(long homeworkId) {
        open();
        database.delete("homework", "_id = " + homeworkId, null);
        database.close();
    }
}
