/*
 * Reads all bells in one call, opening the database first and closing it afterwards.
 */
package app.schedule

import android.content.Context
import app.homework.model.Bell

class BellLoader(context: Context) : BaseDao(context) {

    override fun getBells(): ArrayList<Bell> {
        open()
        val bells = super.getBells()
        database.close()
        return bells
    }
}
