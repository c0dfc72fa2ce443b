package app.ui.adapter

interface SubjectListener {
    /**
     * catId is the row's adapter position, an index into subjectsList.
     */
    fun onSubjectSelected(catId: Int)
}
