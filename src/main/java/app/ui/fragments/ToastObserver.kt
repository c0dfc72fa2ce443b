/*
 * Shows a toast for each observed string resource id other than -1.
 */
package app.ui.fragments

import androidx.lifecycle.Observer
import app.ui2.AppUtils

class ToastObserver(val fragment: OnlineHomeworkTabsFragment) : Observer<Int> {
    override fun onChanged(t: Int) {
        t.let { res ->
            if (res != -1) {
                AppUtils.showInfoToast(fragment.context!!, res)
                // -1 means no message, so resetting to it prevents a repeat.
                fragment.interactor.errorMessage.value = -1
            }
        }
    }
}
