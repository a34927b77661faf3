/*
 * Walks the MIDlet through its user jobs: each test starts a phone, presses commands on forms
 * reached through the MIDlet's getters, then checks which screen shows, the generated text and
 * what HPGenPrefs stores. Helpers fill the main form, read choice labels and check the no-domain
 * alert. Several assertions need a start with default preferences and no stored domains.
 * Subclasses supply only the main title, so the same jobs can run against MIDlets whose titles
 * differ.
 */
package net.brirevik.hpgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of ../shared/JOBS.md, worked through the MIDlet that the part builds. */
public abstract class JobsTest {

    /** @return the main form's title in this part's language */
    protected abstract String mainTitle();

    /**
     * Replaced in preferencesAndDomainsAreKept by the restarted MIDlet, so later steps there act
     * on the new instance.
     */
    private HashPasswordGenerator midlet;

    @Before
    public void startPhone() throws Exception {
        midlet = Phone.start();
    }

    /**
     * The MIDlet hashes the password and domain joined by a colon, so both fields must be set
     * before Generate is pressed.
     */
    private void generate(String password, String domain) {
        midlet.getPasswordField().setString(password);
        midlet.getDomainField().setString(domain);
        Phone.press(midlet, midlet.getGenerateCommand());
    }

    /**
     * Copies labels in display order; callers compare it with getDomainList, whose order the forms
     * show reversed.
     */
    private static String[] strings(ChoiceGroup group) {
        String[] result = new String[group.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = group.getString(i);
        }
        return result;
    }

    /** With no domain stored, command shows an alert, then the main form. */
    private void alertsWithNoDomain(Command command) throws Exception {
        // With the list empty, switchDisplayable swaps the requested form for the main form and
        // shows an alert first.
        Phone.press(midlet, command);
        assertTrue(midlet.getDisplay().getCurrent() instanceof Alert);
        // Dismissing the alert is what brings up the main form the alert was set in front of.
        Phone.press(midlet, Alert.DISMISS_COMMAND);
        Phone.showing(midlet, midlet.getMainForm());
    }

    @Test
    public void startShowsTheMainForm() {
        // The item indexes follow the array passed to the Form constructor: password, domain, then
        // generated password.
        Form main = midlet.getMainForm();
        assertEquals(mainTitle(), main.getTitle());
        assertSame(midlet.getPasswordField(), main.get(0));
        assertSame(midlet.getDomainField(), main.get(1));
        assertSame(midlet.getGeneratedPassword(), main.get(2));
    }

    @Test
    public void generateShowsThePasswordAndStoresTheDomain() {
        generate("secret", "example.com");
        // Defaults are SHA1, BASE64 with suffix and length 8: the first 8 Base64 characters plus
        // "1a" make these 10.
        assertEquals("9EaIWMc31a", midlet.getGeneratedPassword().getText());
        assertArrayEquals(new String[] {"example.com"}, HPGenPrefs.getInstance().getDomainList());
        // A length longer than the hash text shows all of it.
        HPGenPrefs.getInstance().setLength((byte) 99);
        generate("secret", "example.com");
        // A SHA1 hash has 20 bytes, which Base64 writes as (20 + 2) / 3 * 4 = 28 characters; 99 is
        // cut to 28, then "1a" is added.
        assertEquals("9EcCZOw40hjQJSzljtEJdmvUNUI=6q", midlet.getGeneratedPassword().getText());
    }

    @Test
    public void preferencesSaveOnOkAndNotOnCancel() throws Exception {
        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        // The form is refilled from the stored values on opening, so these indexes check the
        // stored defaults SHA1 and BASE64.
        assertEquals(1, midlet.getChoiceHashFunction().getSelectedIndex());
        assertEquals(2, midlet.getChoicePresentation().getSelectedIndex());
        assertEquals("8", midlet.getLengthField().getString());
        midlet.getChoiceHashFunction().setSelectedIndex(0, true);
        midlet.getChoicePresentation().setSelectedIndex(0, true);
        midlet.getLengthField().setString("12");
        midlet.getChoiceStoreDomains().setSelectedFlags(new boolean[] {false});
        // Ok runs savePreferences before switching, which writes MD5, lower-case hex, length 12
        // and no domain storing.
        Phone.press(midlet, midlet.getOkCommand());
        Phone.showing(midlet, midlet.getMainForm());

        generate("secret", "example.com");
        // Lower-case hex of the MD5 hash cut to 12 characters, with no suffix in hex modes.
        assertEquals("00023e29fad4", midlet.getGeneratedPassword().getText());
        // Storing was switched off, so generate leaves the domain list empty.
        assertEquals(0, HPGenPrefs.getInstance().getDomainList().length);

        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        midlet.getChoiceHashFunction().setSelectedIndex(1, true);
        // Cancel only goes back to the previous screen, so the SHA1 choice is never saved.
        Phone.press(midlet, midlet.getCancelCommand());
        Phone.showing(midlet, midlet.getMainForm());
        assertEquals(HPGenPrefs.MD5, HPGenPrefs.getInstance().getHashFunction());
        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        // Reopening refills from the stored MD5, dropping the unsaved selection made before
        // Cancel.
        assertEquals(0, midlet.getChoiceHashFunction().getSelectedIndex());
    }

    @Test
    public void chooseDomainFillsTheDomainField() throws Exception {
        alertsWithNoDomain(midlet.getChooseDomainCommand());
        generate("secret", "a.org");
        generate("secret", "b.org");
        Phone.press(midlet, midlet.getChooseDomainCommand());
        Phone.showing(midlet, midlet.getChooseDomainForm());
        // The stored order a.org then b.org is appended backwards, so the newest domain shows
        // first.
        assertArrayEquals(new String[] {"b.org", "a.org"}, strings(midlet.getChoiceDomain()));
        // Index 1 is a.org; Ok copies it into the domain field and clears the last generated
        // password.
        midlet.getChoiceDomain().setSelectedIndex(1, true);
        Phone.press(midlet, midlet.getOkChooseDomainCommand());
        Phone.showing(midlet, midlet.getMainForm());
        assertEquals("a.org", midlet.getDomainField().getString());
        assertEquals("", midlet.getGeneratedPassword().getText());
        // After choosing a.org the stored list is expected to put it last.
        assertArrayEquals(new String[] {"b.org", "a.org"}, HPGenPrefs.getInstance().getDomainList());

        Phone.press(midlet, midlet.getChooseDomainCommand());
        Phone.showing(midlet, midlet.getChooseDomainForm());
        Phone.press(midlet, midlet.getCancelChooseDomainCommand());
        Phone.showing(midlet, midlet.getMainForm());
    }

    @Test
    public void manageDomainsDeletesTheSelected() throws Exception {
        alertsWithNoDomain(midlet.getManageDomainsCommand());
        generate("secret", "a.org");
        generate("secret", "b.org");
        generate("secret", "c.org");
        Phone.press(midlet, midlet.getManageDomainsCommand());
        Phone.showing(midlet, midlet.getManageDomainsForm());
        ChoiceGroup domains = midlet.getManageDomainsChoiceGroup();
        // Three generates give three stored domains, shown newest first.
        assertArrayEquals(new String[] {"c.org", "b.org", "a.org"}, strings(domains));
        boolean[] selected = new boolean[3];
        Phone.press(midlet, midlet.getSelectAllCommand());
        domains.getSelectedFlags(selected);
        assertArrayEquals(new boolean[] {true, true, true}, selected);
        Phone.press(midlet, midlet.getSelectNoneCommand());
        domains.getSelectedFlags(selected);
        assertArrayEquals(new boolean[] {false, false, false}, selected);
        // Indexes 0 and 2 are c.org and a.org, so Delete should leave only b.org in both the form
        // and the store.
        domains.setSelectedIndex(0, true);
        domains.setSelectedIndex(2, true);
        Phone.press(midlet, midlet.getDeleteCommand());
        assertArrayEquals(new String[] {"b.org"}, strings(domains));
        assertArrayEquals(new String[] {"b.org"}, HPGenPrefs.getInstance().getDomainList());
        // Back goes to the screen recorded when the manage form was opened, here the main form.
        Phone.press(midlet, midlet.getBackCommand());
        Phone.showing(midlet, midlet.getMainForm());
    }

    @Test
    public void aboutReturnsToTheScreenBefore() throws Exception {
        Phone.press(midlet, midlet.getAboutCommand());
        Phone.showing(midlet, midlet.getAboutForm());
        Phone.press(midlet, midlet.getOkAboutCommand());
        Phone.showing(midlet, midlet.getMainForm());
    }

    @Test
    public void exitEndsTheMidlet() {
        Phone.press(midlet, midlet.getExitCommand());
        // Exit calls destroyApp then notifyDestroyed, after which this MIDlet should no longer be
        // the current one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void preferencesAndDomainsAreKept() throws Exception {
        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        midlet.getChoiceHashFunction().setSelectedIndex(0, true);
        midlet.getLengthField().setString("12");
        Phone.press(midlet, midlet.getOkCommand());
        Phone.showing(midlet, midlet.getMainForm());
        generate("secret", "example.com");
        Phone.press(midlet, midlet.getExitCommand());

        // The new instance reads the same stored preferences and domains, which the assertions
        // below check.
        midlet = Phone.restart();
        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        assertEquals(0, midlet.getChoiceHashFunction().getSelectedIndex());
        // The length is saved as a byte and written back as text when the form opens, so 12 reads
        // back as "12".
        assertEquals("12", midlet.getLengthField().getString());
        Phone.press(midlet, midlet.getCancelCommand());
        Phone.showing(midlet, midlet.getMainForm());
        Phone.press(midlet, midlet.getChooseDomainCommand());
        Phone.showing(midlet, midlet.getChooseDomainForm());
        assertArrayEquals(new String[] {"example.com"}, strings(midlet.getChoiceDomain()));
    }

    @Test
    public void screensOpenedFromThePhoneMenuGoBackToTheMainForm() throws Exception {
        // Back uses the displayable last set by switchDisplayable rather than
        // Display.getCurrent(), so a screen reached through the phone's menu still returns to the
        // main form.
        Phone.pick(midlet, midlet.getAboutCommand());
        Phone.showing(midlet, midlet.getAboutForm());
        Phone.press(midlet, midlet.getOkAboutCommand());
        Phone.showing(midlet, midlet.getMainForm());
        // A stored domain is needed first, or Manage Domains would show the no-domain alert
        // instead.
        generate("secret", "example.com");
        Phone.pick(midlet, midlet.getManageDomainsCommand());
        Phone.showing(midlet, midlet.getManageDomainsForm());
        Phone.pick(midlet, midlet.getBackCommand());
        Phone.showing(midlet, midlet.getMainForm());
    }
}
