/*
 * Shows an ordered list of lessons with 1-based numbers and lets the user reorder them by
 * dragging. As a DragCallback.ItemMovementListener it moves entries inside the held list during a
 * drag and reports the end of the drag to the LessonListener. Tapping a row reports the lesson
 * under it. setLessons must run before the RecyclerView queries the adapter, because lessons is
 * lateinit and reading it earlier throws.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.model.Lesson
import app.ui.ViewIds
import app.extensions.hide
import app.extensions.show
import app.ui3.DragCallback
import com.galvilor.lightschool.R
import java.util.ArrayList

class LessonAdapter(
    var listener: LessonListener?
) : RecyclerView.Adapter<LessonAdapter.LessonViewHolder>(), DragCallback.ItemMovementListener {

    lateinit var lessons: ArrayList<Lesson>
        private set

    val lessonCount get() = lessons.size

    /**
     * Keeps the caller's list object itself, so later reorders change that list too; emptiness is
     * reported before the full refresh.
     */
    fun setLessons(value: ArrayList<Lesson>) {
        lessons = value
        if (value.isEmpty())
            listener?.onEmpty()
        else
            listener?.onNotEmpty()
        notifyDataSetChanged()
    }

    /**
     * After detaching, every listener call below becomes a no-op through the safe call.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        listener = null
    }

    interface LessonListener {
        fun onEmpty()
        fun onNotEmpty()
        fun onReorderFinished()
        fun onLessonClick(lesson: Lesson)
    }

    /**
     * Removes then reinserts, so moving index 0 to 2 in [A, B, C] yields [B, C, A].
     */
    override fun onItemMoved(startPosition: Int, endPosition: Int) {
        val temp = lessons[startPosition]
        lessons.removeAt(startPosition)
        lessons.add(endPosition, temp)
        notifyItemMoved(startPosition, endPosition)
    }

    override fun onDragFinished() {
        listener?.onReorderFinished()
    }

    inner class LessonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val clickListener = View.OnClickListener {
            // NO_POSITION means the row is no longer bound to a valid item, so the click is
            // dropped.
            if (adapterPosition != RecyclerView.NO_POSITION && lessons.isNotEmpty()) {
                listener?.onLessonClick(lessons[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonViewHolder {
        return LessonViewHolder(
                LayoutInflater.from(
                        parent.context
                ).inflate(R.layout.item_lesson, parent, false)
        )
    }

    override fun onBindViewHolder(holder: LessonViewHolder, position: Int) {
        val lesson = lessons[position]
        val number = "${position + 1}."

        holder.itemView.findViewById<TextView>(ViewIds.tvLessonNumber).text = number
        holder.itemView.findViewById<TextView>(ViewIds.tvLessonName).text = lesson.name
        holder.itemView.findViewById<TextView>(ViewIds.tvCabinet).text = lesson.cabinet
        holder.itemView.findViewById<TextView>(ViewIds.tvTeacherName).run {
            text = lesson.teacher
            // An empty teacher name hides the field rather than leaving a blank line.
            if (lesson.teacher.isEmpty())
                hide()
            else
                show()
        }
        holder.itemView.setOnClickListener(holder.clickListener)


    }

    override fun getItemCount(): Int {
        return lessons.size
    }

}
