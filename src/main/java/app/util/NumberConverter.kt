/*
 * Mutable state for a base conversion, with no logic; digits covers bases up to 16.
 */
package app.util

/**
 * What NumberSystemsFragment converts: the source and target bases, the digits the source base
 * allows and the number as typed.
 */
class NumberConverter {
    var from = 10
    var to = 2
    val digits = ('0'..'9') + ('A'..'F')
    /**
     * Starts as '0' to '9' for base 10; assigning from leaves it unchanged.
     */
    var allowedChars: List<Char> = digits.subList(0, from)
    var inputNumberString = ""
}
