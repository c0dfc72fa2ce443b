/*
 * Pairs a drawable resource id with a string resource id for one utility row; equality and hashing
 * cover both ids.
 */
package app.ui.adapter

class Utility(
    val imgResId: Int,
    val textResId: Int
) {
    override fun toString(): String {
        return "Utility(imgResId=$imgResId, textResId=$textResId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Utility) {
            return false
        }

        return imgResId == other.imgResId && textResId == other.textResId
    }

    override fun hashCode(): Int {
        return imgResId * 31 + textResId
    }
}
