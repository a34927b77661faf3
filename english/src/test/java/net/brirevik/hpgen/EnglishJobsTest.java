/*
 * Runs the shared jobs against this MIDlet's main form title.
 */
package net.brirevik.hpgen;

public class EnglishJobsTest extends JobsTest {

    protected String mainTitle() {
        return "Password Generator";
    }
}
