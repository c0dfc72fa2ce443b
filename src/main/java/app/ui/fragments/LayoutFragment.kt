/*
 * Shows a fragment whose whole view is inflated from the layout resource id passed in its
 * "LayoutId" argument.
 */
package app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class LayoutFragment : Fragment() {

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Arguments must be set before the view is created; passing false lets the fragment
        // manager attach the view to the container.
        return layoutInflater.inflate(arguments!!.getInt("LayoutId",-1),container,false)
    }
}
