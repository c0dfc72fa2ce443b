/*
 * Supplies the rows of a home-screen widget that lists one day's lessons. onCreate starts with an
 * empty list, and onDataSetChanged reloads it from LessonsDao for today or the next day. getCount
 * and getViewAt read that list to build numbered rows with the cabinet text and a click fill-in
 * intent that carries the row position.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.extensions.UiHelpers;
import app.homework.model.Lesson;
import app.schedule.BellStatusChecker;
import app.schedule.LessonsDao;

import com.galvilor.lightschool.R;

import java.util.ArrayList;

public class LessonsWidgetFactory implements RemoteViewsService.RemoteViewsFactory
{
	public ArrayList<Lesson> lessons;

	public Context context = null;
	public LessonsDao lessonDatabase;
	public BellStatusChecker bellStatusChecker;

	public LessonsWidgetFactory(Context applicationContext)
	{
		context = applicationContext;
		lessonDatabase = new LessonsDao(context);
		bellStatusChecker = new BellStatusChecker(context);
	}

	@Override
	public int getCount()
	{
		// lessons is null only before onCreate; the count is 0 then.
		if(lessons == null)
		{
			return 0;
		}
		return lessons.size();
	}

	@Override
	public RemoteViews getViewAt(int position)
	{
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.item_widget_lessons);
		try
		{
			Lesson item = lessons.get(position);
			// Rows are numbered from 1, so position 0 with name "Math" shows "1. Math".
			row.setTextViewText(R.id.lessonText, (position + 1) + ". " + item.name);
			row.setTextViewText(R.id.cabinetText, item.cabinet);

			Intent fillInIntent = new Intent();
			fillInIntent.putExtra("item_position", position);
			// Tapping the row sends its position as the item_position extra in the fill-in intent.
			row.setOnClickFillInIntent(R.id.widget_item, fillInIntent);

		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}

		return row;
	}

	@Override
	public RemoteViews getLoadingView()
	{
		// Returning null lets the platform use its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public void onCreate()
	{
		lessons = new ArrayList<Lesson>();
	}

	@Override
	public void onDataSetChanged()
	{
		int today = UiHelpers.todayIndex();
		int nextDay = UiHelpers.nextDayIndex();

		SharedPreferences preferences = context.getSharedPreferences("LiteSchoolPrefs", Context.MODE_PRIVATE);
		ArrayList<Integer> studyDays = UiHelpers.studyDays(preferences);

		// open must come before getLessons, and the database is closed again after either branch.
		lessonDatabase.open();

		// The next day's lessons are loaded only when it is a study day and the bell status
		// reports finished; otherwise today's are.
		if(studyDays.contains(nextDay) && bellStatusChecker.getStatus().isFinished())
		{
			lessons = lessonDatabase.getLessons(nextDay);
		}
		else 
		{
			lessons = lessonDatabase.getLessons(today);
		}
		lessonDatabase.database.close();
	}

	@Override
	public void onDestroy()
	{

	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
