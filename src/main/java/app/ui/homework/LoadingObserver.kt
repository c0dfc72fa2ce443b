package app.ui.homework

import androidx.lifecycle.Observer
import app.extensions.hide
import app.extensions.show

class LoadingObserver(val fragment: HomeworkOnlineFragment) : Observer<Boolean> {

    /**
     * The value is true while loading. Afterwards the empty view is shown only if
     * the adapter has no items.
     */
    override fun onChanged(value: Boolean) { value.run {
        if (this) {
            fragment.mProgressBar.show()
            fragment.mEmptyView.hide()
        } else {
            fragment.mProgressBar.hide()
            if (fragment.mHomeworkOnlineAdapter.items.isEmpty())
                fragment.mEmptyView.show()
        }
    } }
}
