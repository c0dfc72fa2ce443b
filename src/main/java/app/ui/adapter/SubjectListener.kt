package app.ui.adapter

interface SubjectListener {
    /**
     * index is the row's adapter position, an index into subjectsList.
     */
    fun onSubjectSelected(index: Int)
}
