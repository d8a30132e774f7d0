/*
 * Declares one boolean check() method for implementers to answer.
 */
package flipboard.service;

interface Checkable2 {
    public boolean check();
}
