/*
 * Widget provider that gives every widget instance the same layout on each update. Its list is
 * backed by LessonsWidgetService, and both the whole widget and each row open MainActivity through
 * one shared PendingIntent.
 */
package com.galvilor.lightschool.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.galvilor.lightschool.R
import com.galvilor.lightschool.ui.activities.MainActivity

/**
 * The lessons home-screen widget: a title over a list whose rows LessonsWidgetService hands out.
 */
class CustomWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // A tap on the widget, or on a row (filled in by LessonsWidgetFactory), opens the app.
        val openApp = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        for (id in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_lessons)
            views.setRemoteAdapter(R.id.listView, Intent(context, LessonsWidgetService::class.java))
            views.setOnClickPendingIntent(R.id.widgetRoot, openApp)
            // List rows cannot carry their own PendingIntent, so clicks on rows go through this
            // template.
            views.setPendingIntentTemplate(R.id.listView, openApp)
            appWidgetManager.updateAppWidget(id, views)
        }
        // Makes the factory reload the lessons after a change in the app.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView)
    }
}
