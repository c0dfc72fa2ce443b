/*
 * Supplies the widget's list rows through a LessonsWidgetFactory built on the application context
 * for each bind request.
 */
package com.galvilor.lightschool.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.widget.LessonsWidgetFactory

/**
 * Hands the lessons widget's list its rows.
 */
class LessonsWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = LessonsWidgetFactory(applicationContext)
}
