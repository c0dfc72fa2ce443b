/*
 * Robolectric tests for the lessons home-screen widget. The test marks every weekday as a study
 * day, creates a widget through the shadow AppWidgetManager and checks the title set by
 * AppUtils.updateWidgets. It then reads the rows that the widget's list service builds. rows()
 * drives a new view factory through onCreate and onDataSetChanged on every call, so each call
 * reflects what is in the database at that moment. Lessons go in for today and for the next day. A
 * bell that has already ended then moves the list from today to the next study day.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.ContentValues
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import app.extensions.millisFromMidnight
import app.extensions.nextDayIndex
import app.extensions.todayIndex
import app.schedule.LessonsDao
import app.ui2.AppUtils
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import com.galvilor.lightschool.widget.CustomWidgetProvider
import com.galvilor.lightschool.widget.LessonsWidgetService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LessonsWidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each row's RemoteViews is inflated into a throwaway FrameLayout, and its lesson text and
     * cabinet text are joined with " | ", for example "1. Math | 12".
     */
    private fun rows(): List<String> {
        val factory = Robolectric.setupService(LessonsWidgetService::class.java).onGetViewFactory(Intent())
        factory.onCreate()
        factory.onDataSetChanged()
        return (0 until factory.count).map {
            factory.getViewAt(it).apply(app, FrameLayout(app)).run {
                findViewById<TextView>(R.id.lessonText).text.toString() + " | " + findViewById<TextView>(R.id.cabinetText).text
            }
        }
    }

    @Test
    fun widgetListsTodaysLessonsThenTheNextStudyDaysOnceFinished() {
        val edit = LightSchool.getPreferences().edit()
        // Marking all seven days as study days means todayIndex() and nextDayIndex() are both
        // study days, whichever weekday the test runs on.
        arrayOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday").forEach { edit.putBoolean(it + "Preference", true) }
        edit.commit()
        val manager = AppWidgetManager.getInstance(app)
        val id = shadowOf(manager).createWidget(CustomWidgetProvider::class.java, R.layout.widget_lessons)
        AppUtils.updateWidgets(app)
        assertEquals(app.getString(R.string.title_lessons), shadowOf(manager).getViewFor(id).findViewById<TextView>(R.id.tvWidgetTitle).text)

        val dao = LessonsDao(app)
        dao.insertLessons(todayIndex(), "Math", "", "12", 1)
        dao.insertLessons(todayIndex(), "Physics", "Smith", "-", 1)
        dao.insertLessons(nextDayIndex(), "Art", "", "3", 1)
        // Only today's lessons are listed, numbered from 1 in insertion order, and the teacher
        // value ("Smith") does not appear in either text view.
        assertEquals(listOf("1. Math | 12", "2. Physics | -"), rows())
        dao.open()
        // The bell runs from 3,600,000 ms (one hour) before now to 1,800,000 ms (half an hour)
        // before now, so its end is already past when rows() runs again.
        dao.database.insert("bells", null, ContentValues().apply { put("start", millisFromMidnight() - 3600000); put("end", millisFromMidnight() - 1800000) })
        dao.database.close()
        assertEquals(listOf("1. Art | 3"), rows())
    }
}
