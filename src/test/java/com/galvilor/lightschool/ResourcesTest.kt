/*
 * Loads every resource file under src/main/res once in each of the seven colour themes. For each
 * colour, an alert dialog is shown and dismissed in the dialog theme, and the no-action-bar style
 * is resolved. Then every layout, menu and mdpi drawable is loaded under the activity theme.
 * Animations do not depend on the theme and are loaded once. id() fails as soon as a name does not
 * resolve.
 */
package com.galvilor.lightschool

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.test.core.app.ApplicationProvider
import com.galvilor.lightschool.ui.activities.MainActivity
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val colours = listOf("Blue", "SeaWave", "Green", "Red", "Orange", "Pink", "Black")

    /**
     * getIdentifier returns 0 for an unknown name, and the message "type/name" shows which
     * resource is missing.
     */
    private fun id(name: String, type: String) =
        app.resources.getIdentifier(name, type, app.packageName).also { assertNotEquals("$type/$name", 0, it) }

    /**
     * The path is relative to the working directory, and list() returns null when the directory is
     * missing. substringBefore('.') removes the whole suffix, so "bg.9.png" becomes "bg".
     */
    private fun names(dir: String) = File("src/main/res/$dir").list()!!.map { it.substringBefore('.') }

    @Test
    fun everyLayoutMenuDrawableAnimAndDialogThemeLoadsInEveryColourTheme() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (c in colours) {
            AlertDialog.Builder(activity, id("Dialog${c}Theme", "style"))
                .setItems(R.array.days_of_week, null).setPositiveButton(R.string.close, null).show().dismiss()
            // This style is only looked up, never applied.
            id("Activity${c}Theme_NoActionBar", "style")
            val ctx = ContextThemeWrapper(app, id("Activity${c}Theme", "style"))
            val parent = FrameLayout(ctx)
            // With attachToRoot set to false, the parent only supplies layout params, and the
            // inflated view is not added to it.
            for (l in names("layout")) assertNotNull(l, LayoutInflater.from(ctx).inflate(id(l, "layout"), parent, false))
            for (m in names("menu")) PopupMenu(ctx, parent).inflate(id(m, "menu"))
            for (d in names("drawable-mdpi")) assertNotNull(d, ctx.getDrawable(id(d, "drawable")))
        }
        for (a in names("anim")) assertNotNull(a, AnimationUtils.loadAnimation(app, id(a, "anim")))
    }
}
