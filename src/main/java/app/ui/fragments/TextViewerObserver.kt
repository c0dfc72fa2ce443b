package app.ui.fragments

import android.content.Intent
import androidx.lifecycle.Observer
import com.galvilor.lightschool.ui.activities.TextViewerActivity

class TextViewerObserver<T>(val fragment: OnlineHomeworkTabsFragment) : Observer<T> {
    override fun onChanged(t: T) {
        (t as String?)?.let { text ->
            val intent = Intent(fragment.context, TextViewerActivity::class.java)
            intent.putExtra("TextExtra", text)
            fragment.startActivity(intent)
            fragment.interactor.lastResponse.value = null
        }
    }
}
