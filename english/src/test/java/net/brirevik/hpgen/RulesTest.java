/*
 * Drives the MIDlet on a headless emulated phone to check the rules its jobs depend on: how a
 * digest is cut and presented, how a typed length is accepted, the order of stored domains, what
 * the record stores give back after a restart, and Base64 padding. Each test starts a fresh phone,
 * and prefs is the same singleton the MIDlet reads, so settings written through it take effect at
 * once.
 */
package net.brirevik.hpgen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules that the jobs rest on: presentations, length, domain order, record stores, Base64. */
public class RulesTest {

    private HashPasswordGenerator midlet;
    private HPGenPrefs prefs;

    @Before
    public void startPhone() throws Exception {
        midlet = Phone.start();
        // Phone.start clears the singleton before the MIDlet starts, so this is the instance the
        // new MIDlet created, not one left over from an earlier test.
        prefs = HPGenPrefs.getInstance();
    }

    private String generate(byte displayMode, int length) {
        prefs.setDisplayMode(displayMode);
        prefs.setLength((byte) length);
        midlet.getPasswordField().setString("secret");
        midlet.getDomainField().setString("example.com");
        // Calls generate directly rather than pressing the soft key, so the text is set before it
        // is read back; the hash function is whatever the fresh preferences hold.
        midlet.generate();
        return midlet.getGeneratedPassword().getText();
    }

    @Test
    public void presentationsAreCutToTheLength() {
        // SHA1("secret:example.com") is f4468858c737f1f98e6487e78e221099e6824cb2,
        // 9EaIWMc38fmOZIfnjiIQmeaCTLI= in Base64.
        assertEquals("f4468858c7", generate(HPGenPrefs.HEX_LOWER, 10));
        assertEquals("F4468858C7", generate(HPGenPrefs.HEX_UPPER, 10));
        // SHA1 gives 20 bytes, so the Base64 text is (20 + 2) / 3 * 4 = 28 characters; min(12, 28)
        // keeps 12, and BASE64 appends "1a" after the cut while BASE64_NO1A does not.
        assertEquals("9EaIWMc38fmO1a", generate(HPGenPrefs.BASE64, 12));
        assertEquals("9EaIWMc38fmO", generate(HPGenPrefs.BASE64_NO1A, 12));
    }

    @Test
    public void lengthThatIsNoNumberKeepsTheStoredOneAndZeroBecomesEight() throws Exception {
        prefs.setLength((byte) 12);
        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        // An empty field makes Byte.parseByte throw, so savePreferences keeps the stored 12.
        midlet.getLengthField().setString("");
        Phone.press(midlet, midlet.getOkCommand());
        assertEquals(12, prefs.getLength());

        // press acts on the screen the phone currently shows, so the main form must be back before
        // its preferences key is pressed.
        Phone.showing(midlet, midlet.getMainForm());
        Phone.press(midlet, midlet.getPreferencesCommand());
        Phone.showing(midlet, midlet.getPreferencesForm());
        // "0" parses but is not above zero, so savePreferences stores 8 and writes "8" back into
        // the field.
        midlet.getLengthField().setString("0");
        Phone.press(midlet, midlet.getOkCommand());
        assertEquals(8, prefs.getLength());
        assertEquals("8", midlet.getLengthField().getString());
    }

    @Test
    public void domainsKeepTheirOrderAndExclusiveAddMakesOneTheNewest() throws Exception {
        prefs.addDomain("a.org");
        prefs.addDomain("b.org");
        // Adding a domain that is already present leaves the list unchanged.
        prefs.addDomain("a.org");
        assertArrayEquals(new String[] {"a.org", "b.org"}, prefs.getDomainList());
        // exclusiveAddDomain moves an existing domain to the end of the list.
        prefs.exclusiveAddDomain("a.org");
        assertArrayEquals(new String[] {"b.org", "a.org"}, prefs.getDomainList());
        assertTrue(prefs.containsDomain("a.org"));
        assertFalse(prefs.containsDomain(null));
    }

    @Test
    public void newPrefsReadBackWhatWasWritten() throws Exception {
        prefs.setHashFunction(HPGenPrefs.MD5);
        prefs.setDisplayMode(HPGenPrefs.HEX_UPPER);
        prefs.setLength((byte) 20);
        prefs.setStoreDomains(false);
        prefs.addDomain("x.org");
        prefs.addDomain("y.org");

        // restart clears the singleton and starts the MIDlet over the same record stores, so the
        // next getInstance builds its values from what the stores hold.
        Phone.restart();
        HPGenPrefs read = HPGenPrefs.getInstance();
        assertEquals(HPGenPrefs.MD5, read.getHashFunction());
        assertEquals(HPGenPrefs.HEX_UPPER, read.getDisplayMode());
        assertEquals(20, read.getLength());
        assertFalse(read.getStoreDomains());
        // A domain added now comes after the stored ones.
        read.addDomain("a.org");
        assertArrayEquals(new String[] {"x.org", "y.org", "a.org"}, read.getDomainList());
    }

    @Test
    public void base64IsPaddedToWholeGroups() {
        assertEquals("", Conversions.toBase64(new byte[0]));
        // One byte gives two characters and two "=", two bytes give three characters and one "=",
        // three bytes give four with none; five bytes are one whole group plus one padded group.
        assertEquals("YQ==", Conversions.toBase64(new byte[] {'a'}));
        assertEquals("YWI=", Conversions.toBase64(new byte[] {'a', 'b'}));
        assertEquals("YWJj", Conversions.toBase64(new byte[] {'a', 'b', 'c'}));
        assertEquals("YWJjZA==", Conversions.toBase64(new byte[] {'a', 'b', 'c', 'd'}));
        assertEquals("YWJjZGU=", Conversions.toBase64(new byte[] {'a', 'b', 'c', 'd', 'e'}));
    }
}
