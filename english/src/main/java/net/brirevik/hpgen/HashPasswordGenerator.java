package net.brirevik.hpgen;

import com.twmacinta.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import net.intertwingly.SHA1;

public class HashPasswordGenerator extends MIDlet implements CommandListener {

    /**
     * Indicates whether the MIDlet is paused
     */
    private boolean midletPaused = false;

    public HashPasswordGenerator() {
    }
    private MD5 md5 = new MD5();

    private HPGenPrefs prefs = HPGenPrefs.getInstance();

    private Hashtable previousDisplayables = new Hashtable();

    /**
     * The displayable last set by switchDisplayable. Display.getCurrent() may still return an
     * older one (or the phone's command menu) while a switch is pending.
     */
    private Displayable currentDisplayable;

    private Command exitCommand;
    private Command generateCommand;
    private Command okCommand;
    private Command preferencesCommand;
    private Command cancelCommand;
    private Command chooseDomainCommand;
    private Command okChooseDomainCommand;
    private Command cancelChooseDomainCommand;
    private Command manageDomainsCommand;
    private Command aboutCommand;
    private Command deleteCommand;
    private Command selectAllCommand;
    private Command backCommand;
    private Command selectNoneCommand;
    private Command okAboutCommand;
    private Form mainForm;
    private TextField passwordField;
    private StringItem generatedPassword;
    private TextField domainField;
    private Form preferencesForm;
    private ChoiceGroup choiceHashFunction;
    private ChoiceGroup choicePresentation;
    private TextField lengthField;
    private ChoiceGroup choiceStoreDomains;
    private Form chooseDomainForm;
    private ChoiceGroup choiceDomain;
    private Form manageDomainsForm;
    private ChoiceGroup manageDomainsChoiceGroup;
    private Form aboutForm;
    private StringItem aboutText;

    /**
     * Deletes all the domains selected in the 'manage domains' form.
     */
    private void deleteDomains() {
        boolean[] selected = new boolean[manageDomainsChoiceGroup.size()];
        manageDomainsChoiceGroup.getSelectedFlags(selected);
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                try {
                    prefs.deleteDomain(manageDomainsChoiceGroup.getString(i));
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
        refreshManageDomainsForm(prefs.getDomainList());
    }

    /**
     * Populates the 'manage domains' form with a list of domains.
     * @param domains The domains to list.
     */
    private void refreshManageDomainsForm(String[] domains) {
        while (manageDomainsChoiceGroup.size() > 0) {
            manageDomainsChoiceGroup.delete(0);
        }
        for (int i = domains.length - 1; i >= 0; i--) {
            manageDomainsChoiceGroup.append(domains[i], null);
        }
    }

    /**
     * Selects all domains in the 'manage domains' form.
     */
    private void selectAllDomains() {
        boolean[] selected = new boolean[manageDomainsChoiceGroup.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = true;
        }
        manageDomainsChoiceGroup.setSelectedFlags(selected);
    }

    /**
     * Unselects all domains in the 'manage domains' form.
     */
    private void selectNoDomains() {
        boolean[] selected = new boolean[manageDomainsChoiceGroup.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        manageDomainsChoiceGroup.setSelectedFlags(selected);
    }

    /**
     * Called by 'back' buttons to simulate 'back' behaviour.
     */
    private void switchToPreviousDisplayable() {
        if (currentDisplayable != null) {
            Displayable nextDisplayable = (Displayable) previousDisplayables.get(currentDisplayable);
            if (nextDisplayable != null) {
                switchDisplayable(null, nextDisplayable);
            }
        }
    }

    /**
     * Initializes the MIDlet.
     */
    private void initialize() {
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Started point.
     */
    public void startMIDlet() {
        switchDisplayable(null, getMainForm());
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Resumed point.
     */
    public void resumeMIDlet() {
    }

    /**
     * Switches a current displayable in a display. The <code>display</code> instance is taken from <code>getDisplay</code> method. This method is used by all actions in the design for switching displayable.
     * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
     * @param nextDisplayable the Displayable to be set
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {

        // Special handling for the choose domain form.
        if (nextDisplayable.equals(getChooseDomainForm())) {
            // Prepare form.
            String[] domains = prefs.getDomainList();
            if (domains.length == 0) {
                // If no domains are stored, return to the main form.
                nextDisplayable = mainForm;
                alert = new Alert("No Domains Stored", "No domains are stored.  Enter one on the main screen - they will be stored automatically.", null, null);
            } else {
                while (choiceDomain.size() > 0) {
                    choiceDomain.delete(0);
                }
                for (int i = domains.length - 1; i >= 0; i--) {
                    choiceDomain.append(domains[i], null);
                }
            }
        } // Special handling for the manage domains form.
        else if (nextDisplayable.equals(getManageDomainsForm())) {
            // Prepare form.
            String[] domains = prefs.getDomainList();
            if (domains.length == 0) {
                // If no domains are stored, return to the main form.
                nextDisplayable = mainForm;
                alert = new Alert("No Domains Stored", "No domains are stored.  Enter one on the main screen - they will be stored automatically.", null, null);
            } else {
                refreshManageDomainsForm(domains);
            }
        }


        Display display = getDisplay();
        if ((currentDisplayable != null) && (nextDisplayable != null)) {
            previousDisplayables.put(nextDisplayable, currentDisplayable);
        }
        currentDisplayable = nextDisplayable;
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by the system to notify a <code>CommandListener</code> that a command event has occurred on this <code>Displayable</code>.
     * @param command the Command that dispatched the command event
     * @param displayable the Displayable where the command was dispatched
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == aboutForm) {
            if (command == okAboutCommand) {
                switchToPreviousDisplayable();
            }
        } else if (displayable == chooseDomainForm) {
            if (command == cancelChooseDomainCommand) {
                switchDisplayable(null, getMainForm());
            } else if (command == okChooseDomainCommand) {
                selectDomain();
                switchDisplayable(null, getMainForm());
            }
        } else if (displayable == mainForm) {
            if (command == aboutCommand) {
                switchDisplayable(null, getAboutForm());
            } else if (command == chooseDomainCommand) {
                switchDisplayable(null, getChooseDomainForm());
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == generateCommand) {
                generate();
            } else if (command == manageDomainsCommand) {
                switchDisplayable(null, getManageDomainsForm());
            } else if (command == preferencesCommand) {
                switchDisplayable(null, getPreferencesForm());
            }
        } else if (displayable == manageDomainsForm) {
            if (command == backCommand) {
                switchToPreviousDisplayable();
            } else if (command == deleteCommand) {
                deleteDomains();
            } else if (command == selectAllCommand) {
                selectAllDomains();
            } else if (command == selectNoneCommand) {
                selectNoDomains();
            }
        } else if (displayable == preferencesForm) {
            if (command == cancelCommand) {
                switchToPreviousDisplayable();
            } else if (command == okCommand) {
                savePreferences();
                switchDisplayable(null, getMainForm());
            }
        }
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 5);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of mainForm component.
     * @return the initialized component instance
     */
    public Form getMainForm() {
        if (mainForm == null) {
            mainForm = new Form("Password Generator", new Item[] {getPasswordField(), getDomainField(), getGeneratedPassword()});
            mainForm.addCommand(getGenerateCommand());
            mainForm.addCommand(getChooseDomainCommand());
            mainForm.addCommand(getManageDomainsCommand());
            mainForm.addCommand(getPreferencesCommand());
            mainForm.addCommand(getAboutCommand());
            mainForm.addCommand(getExitCommand());
            mainForm.setCommandListener(this);
        }
        return mainForm;
    }

    /**
     * Returns an initiliazed instance of generateCommand component.
     * @return the initialized component instance
     */
    public Command getGenerateCommand() {
        if (generateCommand == null) {
            generateCommand = new Command("Generate", Command.SCREEN, 0);
        }
        return generateCommand;
    }

    /**
     * Returns an initiliazed instance of passwordField component.
     * @return the initialized component instance
     */
    public TextField getPasswordField() {
        if (passwordField == null) {
            passwordField = new TextField("Enter Password:", null, 32, TextField.PASSWORD);
        }
        return passwordField;
    }

    /**
     * Returns an initiliazed instance of generatedPassword component.
     * @return the initialized component instance
     */
    public StringItem getGeneratedPassword() {
        if (generatedPassword == null) {
            generatedPassword = new StringItem("Generated Password:", null);
        }
        return generatedPassword;
    }

    /**
     * Returns an initiliazed instance of preferencesCommand component.
     * @return the initialized component instance
     */
    public Command getPreferencesCommand() {
        if (preferencesCommand == null) {
            preferencesCommand = new Command("Preferences...", Command.SCREEN, 3);
        }
        return preferencesCommand;
    }

    /**
     * Returns an initiliazed instance of okCommand component.
     * @return the initialized component instance
     */
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("Ok", Command.OK, 0);
        }
        return okCommand;
    }

    /**
     * Returns an initiliazed instance of cancelCommand component.
     * @return the initialized component instance
     */
    public Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return cancelCommand;
    }

    /**
     * Returns an initiliazed instance of preferencesForm component.
     * @return the initialized component instance
     */
    public Form getPreferencesForm() {
        if (preferencesForm == null) {
            preferencesForm = new Form("Preferences", new Item[] { getChoiceHashFunction(), getChoicePresentation(), getLengthField(), getChoiceStoreDomains() });
            preferencesForm.addCommand(getOkCommand());
            preferencesForm.addCommand(getCancelCommand());
            preferencesForm.setCommandListener(this);
        }
        // The form is filled from the stored values each time it opens.
        switch (prefs.getHashFunction()) {
            case HPGenPrefs.MD5:
                choiceHashFunction.setSelectedIndex(0, true);
                break;
            case HPGenPrefs.SHA1:
                choiceHashFunction.setSelectedIndex(1, true);
                break;
        }
        switch (prefs.getDisplayMode()) {
            case HPGenPrefs.HEX_LOWER:
                choicePresentation.setSelectedIndex(0, true);
                break;
            case HPGenPrefs.HEX_UPPER:
                choicePresentation.setSelectedIndex(1, true);
                break;
            case HPGenPrefs.BASE64:
                choicePresentation.setSelectedIndex(2, true);
                break;
            case HPGenPrefs.BASE64_NO1A:
                choicePresentation.setSelectedIndex(3, true);
                break;
        }
        lengthField.setString(new Byte(prefs.getLength()).toString());
        boolean[] storeDomainsSelections = new boolean[choiceStoreDomains.size()];
        if (storeDomainsSelections.length > 0) {
            storeDomainsSelections[0] = prefs.getStoreDomains();
            choiceStoreDomains.setSelectedFlags(storeDomainsSelections);
        }
        return preferencesForm;
    }

    /**
     * Returns an initiliazed instance of choiceHashFunction component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChoiceHashFunction() {
        if (choiceHashFunction == null) {
            choiceHashFunction = new ChoiceGroup("Hash Function", Choice.EXCLUSIVE);
            choiceHashFunction.append("MD5", null);
            choiceHashFunction.append("SHA1", null);
            choiceHashFunction.setSelectedFlags(new boolean[] { false, true });
        }
        return choiceHashFunction;
    }

    /**
     * Returns an initiliazed instance of choicePresentation component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChoicePresentation() {
        if (choicePresentation == null) {
            choicePresentation = new ChoiceGroup("Presentation", Choice.EXCLUSIVE);
            choicePresentation.append("Lower-case hex", null);
            choicePresentation.append("Upper-case hex", null);
            choicePresentation.append("BASE64", null);
            choicePresentation.append("BASE64 (no suffix)", null);
            choicePresentation.setSelectedFlags(new boolean[] { false, false, true, false });
        }
        return choicePresentation;
    }

    /**
     * Returns an initiliazed instance of lengthField component.
     * @return the initialized component instance
     */
    public TextField getLengthField() {
        if (lengthField == null) {
            lengthField = new TextField("Length (default 8)", "8", 2, TextField.NUMERIC);
        }
        return lengthField;
    }

    /**
     * Returns an initiliazed instance of chooseDomainCommand component.
     * @return the initialized component instance
     */
    public Command getChooseDomainCommand() {
        if (chooseDomainCommand == null) {
            chooseDomainCommand = new Command("Choose Domain...", Command.SCREEN, 1);
        }
        return chooseDomainCommand;
    }

    /**
     * Returns an initiliazed instance of domainField component.
     * @return the initialized component instance
     */
    public TextField getDomainField() {
        if (domainField == null) {
            domainField = new TextField("Enter Domain:", null, 32, TextField.ANY);
        }
        return domainField;
    }

    /**
     * Returns an initiliazed instance of okChooseDomainCommand component.
     * @return the initialized component instance
     */
    public Command getOkChooseDomainCommand() {
        if (okChooseDomainCommand == null) {
            okChooseDomainCommand = new Command("Ok", Command.OK, 0);
        }
        return okChooseDomainCommand;
    }

    /**
     * Returns an initiliazed instance of cancelChooseDomainCommand component.
     * @return the initialized component instance
     */
    public Command getCancelChooseDomainCommand() {
        if (cancelChooseDomainCommand == null) {
            cancelChooseDomainCommand = new Command("Cancel", Command.CANCEL, 1);
        }
        return cancelChooseDomainCommand;
    }

    /**
     * Returns an initiliazed instance of chooseDomainForm component.
     * @return the initialized component instance
     */
    public Form getChooseDomainForm() {
        if (chooseDomainForm == null) {
            chooseDomainForm = new Form("Choose Domain:", new Item[] { getChoiceDomain() });
            chooseDomainForm.addCommand(getOkChooseDomainCommand());
            chooseDomainForm.addCommand(getCancelChooseDomainCommand());
            chooseDomainForm.setCommandListener(this);
        }
        return chooseDomainForm;
    }

    /**
     * Returns an initiliazed instance of choiceDomain component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChoiceDomain() {
        if (choiceDomain == null) {
            choiceDomain = new ChoiceGroup("", Choice.EXCLUSIVE);
        }
        return choiceDomain;
    }

    /**
     * Returns an initiliazed instance of aboutCommand component.
     * @return the initialized component instance
     */
    public Command getAboutCommand() {
        if (aboutCommand == null) {
            aboutCommand = new Command("About...", Command.SCREEN, 4);
        }
        return aboutCommand;
    }

    /**
     * Returns an initiliazed instance of manageDomainsCommand component.
     * @return the initialized component instance
     */
    public Command getManageDomainsCommand() {
        if (manageDomainsCommand == null) {
            manageDomainsCommand = new Command("Manage Domains...", Command.SCREEN, 2);
        }
        return manageDomainsCommand;
    }

    /**
     * Returns an initiliazed instance of backCommand component.
     * @return the initialized component instance
     */
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Back", Command.BACK, 0);
        }
        return backCommand;
    }

    /**
     * Returns an initiliazed instance of deleteCommand component.
     * @return the initialized component instance
     */
    public Command getDeleteCommand() {
        if (deleteCommand == null) {
            deleteCommand = new Command("Delete Selected", Command.SCREEN, 0);
        }
        return deleteCommand;
    }

    /**
     * Returns an initiliazed instance of selectAllCommand component.
     * @return the initialized component instance
     */
    public Command getSelectAllCommand() {
        if (selectAllCommand == null) {
            selectAllCommand = new Command("Select All", Command.SCREEN, 0);
        }
        return selectAllCommand;
    }

    /**
     * Returns an initiliazed instance of selectNoneCommand component.
     * @return the initialized component instance
     */
    public Command getSelectNoneCommand() {
        if (selectNoneCommand == null) {
            selectNoneCommand = new Command("Select None", Command.SCREEN, 0);
        }
        return selectNoneCommand;
    }

    /**
     * Returns an initiliazed instance of manageDomainsForm component.
     * @return the initialized component instance
     */
    public Form getManageDomainsForm() {
        if (manageDomainsForm == null) {
            manageDomainsForm = new Form("Manage Domains", new Item[] { getManageDomainsChoiceGroup() });
            manageDomainsForm.addCommand(getBackCommand());
            manageDomainsForm.addCommand(getDeleteCommand());
            manageDomainsForm.addCommand(getSelectAllCommand());
            manageDomainsForm.addCommand(getSelectNoneCommand());
            manageDomainsForm.setCommandListener(this);
        }
        return manageDomainsForm;
    }

    /**
     * Returns an initiliazed instance of manageDomainsChoiceGroup component.
     * @return the initialized component instance
     */
    public ChoiceGroup getManageDomainsChoiceGroup() {
        if (manageDomainsChoiceGroup == null) {
            manageDomainsChoiceGroup = new ChoiceGroup("", Choice.MULTIPLE);
        }
        return manageDomainsChoiceGroup;
    }

    /**
     * Returns an initiliazed instance of okAboutCommand component.
     * @return the initialized component instance
     */
    public Command getOkAboutCommand() {
        if (okAboutCommand == null) {
            okAboutCommand = new Command("Ok", Command.OK, 0);
        }
        return okAboutCommand;
    }

    /**
     * Returns an initiliazed instance of aboutForm component.
     * @return the initialized component instance
     */
    public Form getAboutForm() {
        if (aboutForm == null) {
            aboutForm = new Form("About HPGen", new Item[] { getAboutText() });
            aboutForm.addCommand(getOkAboutCommand());
            aboutForm.setCommandListener(this);
        }
        return aboutForm;
    }

    /**
     * Returns an initiliazed instance of aboutText component.
     * @return the initialized component instance
     */
    public StringItem getAboutText() {
        if (aboutText == null) {
            aboutText = new StringItem(null, "HPGen password generator, (c) J Doe 2009. Released under the GPL v2.  Uses Alex Smith's MD5 implementation and Chris Brown's SHA1 implementation.  Hash password concept by Pat Green.  See http://hpgen.example/hpgen for latest version, help, licensing information and source code.");
        }
        return aboutText;
    }

    /**
     * Returns an initiliazed instance of choiceStoreDomains component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChoiceStoreDomains() {
        if (choiceStoreDomains == null) {
            choiceStoreDomains = new ChoiceGroup("", Choice.MULTIPLE);
            choiceStoreDomains.append("Store domain names?", null);
            choiceStoreDomains.setSelectedFlags(new boolean[] { true });
        }
        return choiceStoreDomains;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called by the system to indicate to a suspended MIDlet that it is about to become active and must enter the Active state.
     */
    public void startApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        midletPaused = false;
    }

    /**
     * Called by the system to indicate to a MIDlet that it has entered the Paused state.
     */
    public void pauseApp() {
        midletPaused = true;
    }

    /**
     * Called by the system to indicate to a MIDlet that it has entered the Destroyed state.
     * @param unconditional false if the MIDlet must cleanup and release all resources. true if otherwise,
     */
    public void destroyApp(boolean unconditional) {
    }

    /**
     * Generate a password.
     */
    public void generate() {
        String concat = passwordField.getString() + ":" + domainField.getString();
        String generated = "";

        // Generate hash
        byte[] hash;
        switch (prefs.getHashFunction()) {
            case HPGenPrefs.MD5:
                md5.Init();
                try {
                    md5.Update(concat, "US-ASCII");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    generatedPassword.setText("Internal error.");
                    return;
                }
                hash = md5.Final();
                break;
            case HPGenPrefs.SHA1:
            default:
                hash = SHA1.encode(concat);
                break;
        }

        // Decide which representation to display. A length longer than the text keeps all of it:
        // hex has two characters a byte, Base64 four for every three bytes.
        switch (prefs.getDisplayMode()) {
            case HPGenPrefs.HEX_LOWER:
                generated = MD5.asHex(hash).substring(0, Math.min(prefs.getLength(), 2 * hash.length)); // MD5.asHex outputs lower case
                break;
            case HPGenPrefs.HEX_UPPER:
                generated = MD5.asHex(hash).toUpperCase().substring(0, Math.min(prefs.getLength(), 2 * hash.length));
                break;
            case HPGenPrefs.BASE64_NO1A:
                generated = Conversions.toBase64(hash).substring(0, Math.min(prefs.getLength(), (hash.length + 2) / 3 * 4));
                break;
            case HPGenPrefs.BASE64:
            default:
                generated = Conversions.toBase64(hash).substring(0, Math.min(prefs.getLength(), (hash.length + 2) / 3 * 4)) + "1a";
                break;
        }

        // Display generated password
        generatedPassword.setText(generated);

        // Save domain
        if (prefs.getStoreDomains()) {
            try {
                prefs.exclusiveAddDomain(domainField.getString());
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Saves the new preferences.
     */
    public void savePreferences() {
        // Hash functions
        switch (choiceHashFunction.getSelectedIndex()) {
            case 0:
                prefs.setHashFunction(HPGenPrefs.MD5);
                break;
            case 1:
                prefs.setHashFunction(HPGenPrefs.SHA1);
                break;
        }

        // Presentation
        switch (choicePresentation.getSelectedIndex()) {
            case 0:
                prefs.setDisplayMode(HPGenPrefs.HEX_LOWER);
                break;
            case 1:
                prefs.setDisplayMode(HPGenPrefs.HEX_UPPER);
                break;
            case 2:
                prefs.setDisplayMode(HPGenPrefs.BASE64);
                break;
            case 3:
                prefs.setDisplayMode(HPGenPrefs.BASE64_NO1A);
                break;
        }

        // Length
        byte length = prefs.getLength();

        try {
            length = Byte.parseByte(lengthField.getString());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        if (length <= 0) {
            length = 8;
            lengthField.setString("8");
        }

        prefs.setLength(length);

        // Store domains?
        boolean[] storeDomainsSelections = new boolean[choiceStoreDomains.size()];
        if (storeDomainsSelections.length > 0) {
            choiceStoreDomains.getSelectedFlags(storeDomainsSelections);
            prefs.setStoreDomains(storeDomainsSelections[0]);
        }
    }

    /**
     * Called by the 'choose domain' form. Extracts the domain from the
     * choice group and copies it into the main form.
     */
    public void selectDomain() {
        int selectedDomain = choiceDomain.getSelectedIndex();
        if (selectedDomain != -1) {
            String domainString = choiceDomain.getString(selectedDomain);
            domainField.setString(domainString);
            generatedPassword.setText("");
            try {
                prefs.exclusiveAddDomain(domainString);
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }
}
