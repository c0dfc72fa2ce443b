package app.ui.fragments

import androidx.lifecycle.Observer
import app.ui2.AppUtils

class ToastObserver<T>(val fragment: OnlineHomeworkTabsFragment) : Observer<T> {
    /**
     * -1 means no message. -1 is sent back after a toast is shown.
     */
    override fun onChanged(t: T) {
        (t as Int).let { res ->
            if (res != -1) {
                AppUtils.showInfoToast(fragment.context!!, res)
                fragment.interactor.errorMessage.value = -1
            }
        }
    }
}
