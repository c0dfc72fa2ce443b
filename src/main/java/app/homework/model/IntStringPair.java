/*
 * A plain holder pairing an int with a string, both public and mutable.
 */
package app.homework.model;

public class IntStringPair {
    public int number;
    public String text;

    public IntStringPair(int number, String text) {
        this.number = number;
        this.text = text;
    }
}
