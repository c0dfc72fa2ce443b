/*
 * Opens each non-null observed text in TextViewerActivity.
 */
package app.ui.fragments

import android.content.Intent
import androidx.lifecycle.Observer
import com.galvilor.lightschool.ui.activities.TextViewerActivity

class TextViewerObserver(val fragment: OnlineHomeworkTabsFragment) : Observer<String?> {
    override fun onChanged(t: String?) {
        t?.let { text ->
            val intent = Intent(fragment.context, TextViewerActivity::class.java)
            intent.putExtra("TextExtra", text)
            fragment.startActivity(intent)
            // Resetting to null stops the same text from reopening, and the null update that
            // follows is skipped.
            fragment.interactor.lastResponse.value = null
        }
    }
}
