/*
 * Keeps three values for the main screen: the selected navigation id, which dialog was open, and
 * whether an ad was already tried. It writes them to a Parcel as three ints. applyToMainActivity
 * reopens the saved dialog on a MainActivity.
 */
package app.state

import android.os.Parcel
import android.os.Parcelable
import com.galvilor.lightschool.ui.activities.MainActivity

data class MainActivityState(
        var activeNavigationId: Int = 0, var showedDialogInt: Int = -1, var isAdAlreadyTriedToShow: Boolean = false) : ViewState {

    companion object {
        @JvmField val CREATOR = MainActivityStateCreator()
    }

    fun applyToMainActivity(mainActivity: MainActivity) {
        // Codes 0 to 3 each pick one dialog. The default -1, or any other value, opens nothing.
        // activeNavigationId and the ad flag are not used here.
        when (showedDialogInt) {
            0 -> {
                mainActivity.showWelcomeDialog()
            }

            1 -> {
                mainActivity.showStudyDaysDialog()
            }

            2 -> {
                mainActivity.showVkGroupDialog()
            }

            3 -> {
                mainActivity.showRateDialog()
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(activeNavigationId)
        parcel.writeInt(showedDialogInt)
        parcel.writeInt(if (isAdAlreadyTriedToShow) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class MainActivityStateCreator : Parcelable.Creator<MainActivityState> {
        override fun createFromParcel(parcel: Parcel): MainActivityState {
            return MainActivityState(parcel.readInt(), parcel.readInt(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MainActivityState?> {
            return arrayOfNulls(size)
        }
    }
}
