/*
 * Inherits JobsTest and overrides only the main title, returning a Russian string.
 */
package net.brirevik.hpgen;

public class RussianJobsTest extends JobsTest {

    protected String mainTitle() {
        return "Генератор паролей";
    }
}
