package app.ui.homework

import androidx.lifecycle.Observer
import app.extensions.hide
import app.extensions.show

class LoadingObserver<T>(val fragment: HomeworkOnlineFragment) : Observer<T> {

    /**
     * The value must be a Boolean, true while loading. Afterwards the empty view is shown only if
     * the adapter has no items.
     */
    override fun onChanged(value: T) { (value as Boolean).run {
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
