package app.ui.homework

import androidx.lifecycle.Observer
import h.u.a0

class LoadingObserver<T>(val fragment: HomeworkOnlineFragment) : Observer<T> {

    /**
     * The value must be a Boolean, true while loading. Afterwards the empty view is shown only if
     * the adapter has no items.
     */
    override fun onChanged(value: T) { (value as Boolean).run {
        if (this) {
            a0.b(fragment.mProgressBar)
            a0.a(fragment.mEmptyView)
        } else {
            a0.a(fragment.mProgressBar)
            if (fragment.mHomeworkOnlineAdapter.items.isEmpty())
                a0.b(fragment.mEmptyView)
        }
    } }
}
