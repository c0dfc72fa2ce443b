/*
 * Base class for the homework list tabs. It inflates fragment_homework_child and binds
 * mRecyclerView and mEmptyView in onViewCreated. It calls onStartContent on every onStart so
 * subclasses can refresh their content. An override of onViewCreated must call super first,
 * because the lateinit views are assigned there.
 */
package app.ui.homework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import com.galvilor.lightschool.R

abstract class BaseHomeworkFragment : Fragment() {

    lateinit var mEmptyView: TextView
    lateinit var mRecyclerView: RecyclerView

    override fun onStart() {
        super.onStart()
        onStartContent()
    }

    open fun onStartContent() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_homework_child, container, false)

    override fun onViewCreated(homeworkView: View, savedInstanceState: Bundle?) {
        mRecyclerView = homeworkView.findViewById(ViewIds.recyclerView)
        mEmptyView = homeworkView.findViewById(ViewIds.emptyView)
    }
}
