package app.state

import android.os.Parcelable

/**
 * Parcelable marker type implemented by BellsActivityState, ChildHomeworkFragmentState and
 * MainActivityState.
 */
interface ViewState : Parcelable
