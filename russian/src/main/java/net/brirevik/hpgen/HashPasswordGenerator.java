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
	private boolean midletPaused = false;
    private MD5  md5 = new MD5();
    private HPGenPrefs prefs = HPGenPrefs.getInstance();
    // maps each displayable to the one that was shown before it
    private Hashtable previousDisplayables = new Hashtable();
    // the displayable last set by switchDisplayable; Display.getCurrent() may still return an
    // older one (or the phone's command menu) while a switch is pending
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
     * Initilizes the application.
     * It is called only once when the MIDlet is started. The method is called before the <code>startMIDlet</code> method.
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
		if (nextDisplayable.equals(getChooseDomainForm())) {
			String[] domains = prefs.getDomainList();
			if (domains.length == 0) {
				nextDisplayable = mainForm;
				alert = new Alert(
						"Не найдено доменное имя",
						"Доменное имя не найдено.",
						null, null);
			} else {
				while (this.choiceDomain.size() > 0) {
					this.choiceDomain.delete(0);
				}
				for (int i = domains.length-1; i >= 0; i--) {
					this.choiceDomain.append(domains[i], null);
				}
			}
		} else if (nextDisplayable.equals(getManageDomainsForm())) {
			String[] domains = prefs.getDomainList();
			if (domains.length == 0) {
				nextDisplayable = mainForm;
				alert = new Alert(
						"Не найдено доменное имя",
						"Доменное имя не найдено.",
						null, null);
			} else {
				this.refreshManageDomainsForm(domains);
			}
		}

		Display display = getDisplay();
		if (this.currentDisplayable != null && nextDisplayable != null) {
			this.previousDisplayables.put(nextDisplayable, this.currentDisplayable);
		}
		this.currentDisplayable = nextDisplayable;

		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}
    
    private void deleteDomains() {
    	boolean[] selected = new boolean[this.manageDomainsChoiceGroup.size()];
    	this.manageDomainsChoiceGroup.getSelectedFlags(selected);
    	for (int i = 0; i < selected.length; i++) {
    		if (selected[i]) {
				try {
					this.prefs.deleteDomain(this.manageDomainsChoiceGroup.getString(i));
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
    		}
    	}
    	this.refreshManageDomainsForm(this.prefs.getDomainList());
    }
    
    private void refreshManageDomainsForm(String[] domains) {
    	while (this.manageDomainsChoiceGroup.size() > 0) {
			this.manageDomainsChoiceGroup.delete(0);
		}
		
		for (int i = domains.length-1; i >= 0; i--) {
			this.manageDomainsChoiceGroup.append(domains[i], null);
		}
    }
    
    private void selectAllDomains() {
    	boolean[] selected = new boolean[this.manageDomainsChoiceGroup.size()];
    	
    	for (int i = 0; i < selected.length; i++) {
    		selected[i] = true;
    	}
    	
    	this.manageDomainsChoiceGroup.setSelectedFlags(selected);
    }
    
    private void selectNoDomains() {
    	boolean[] selected = new boolean[this.manageDomainsChoiceGroup.size()];
    	
    	for (int i = 0; i < selected.length; i++) {
    		selected[i] = false;
    	}
    	
    	this.manageDomainsChoiceGroup.setSelectedFlags(selected);
    }
    
    private void switchToPreviousDisplayable() {
    	if (this.currentDisplayable != null) {
    		Displayable nextDisplayable = (Displayable)this.previousDisplayables.get(this.currentDisplayable);
    		if (nextDisplayable != null) {
    			this.switchDisplayable(null, nextDisplayable);
    		}
    	}
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == aboutForm) {
            if (command == okAboutCommand) {
            	this.switchToPreviousDisplayable();
            }
        } else if (displayable == chooseDomainForm) {
            if (command == cancelChooseDomainCommand) {
            	this.switchDisplayable(null, this.getMainForm());
            }
            else if (command == okChooseDomainCommand) {
            	this.selectDomain();
            	this.switchDisplayable(null, this.getMainForm());
            }
        } else if (displayable == mainForm) {
            if (command == aboutCommand) {
                this.switchDisplayable(null, getAboutForm());
            }
            else if (command == chooseDomainCommand) {
            	this.switchDisplayable(null, this.getChooseDomainForm());
            }
            else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == generateCommand) {
                this.generate();
            } else if (command == manageDomainsCommand) {
            	this.switchDisplayable(null, this.getManageDomainsForm());
            }
            else if (command == preferencesCommand) {
                this.switchDisplayable(null, getPreferencesForm());
            }
        }
        else if (displayable == manageDomainsForm) {
            if (command == backCommand) {
                this.switchToPreviousDisplayable();
            }
            else if (command == deleteCommand) {
                this.deleteDomains();
            }
            else if (command == selectAllCommand) {
            	this.selectAllDomains();
            }
            else if (command == selectNoneCommand) {
            	this.selectNoDomains();
            }
        } else if (displayable == preferencesForm) {
            if (command == cancelCommand) {
            	this.switchToPreviousDisplayable();
            } else if (command == okCommand) {
                this.savePreferences();
                this.switchDisplayable(null, getMainForm());
            }
        }
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Выход", Command.EXIT, 5);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of mainForm component.
     * @return the initialized component instance
     */
    public Form getMainForm() {
        if (mainForm == null) {
            mainForm = new Form("Генератор паролей", new Item[] { getPasswordField(), getDomainField(), getGeneratedPassword() });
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
            generateCommand = new Command("Создание пароля", Command.SCREEN, 0);
        }
        return generateCommand;
    }

    /**
     * Returns an initiliazed instance of passwordField component.
     * @return the initialized component instance
     */
    public TextField getPasswordField() {
        if (passwordField == null) {
            passwordField = new TextField("Введите пароль:", null, 32, TextField.PASSWORD);
        }
        return passwordField;
    }

    /**
     * Returns an initiliazed instance of generatedPassword component.
     * @return the initialized component instance
     */
    public StringItem getGeneratedPassword() {
        if (generatedPassword == null) {
            generatedPassword = new StringItem("Пароль:", null);
        }
        return generatedPassword;
    }

    /**
     * Returns an initiliazed instance of preferencesCommand component.
     * @return the initialized component instance
     */
    public Command getPreferencesCommand() {
        if (preferencesCommand == null) {
            preferencesCommand = new Command("Настройки", Command.SCREEN, 3);
        }
        return preferencesCommand;
    }

    /**
     * Returns an initiliazed instance of okCommand component.
     * @return the initialized component instance
     */
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("Определить", Command.OK, 0);
        }
        return okCommand;
    }

    /**
     * Returns an initiliazed instance of cancelCommand component.
     * @return the initialized component instance
     */
    public Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Отменено", Command.CANCEL, 1);
        }
        return cancelCommand;
    }

    /**
     * Returns an initiliazed instance of preferencesForm component.
     * @return the initialized component instance
     */
    public Form getPreferencesForm() {
        if (preferencesForm == null) {
            preferencesForm = new Form("Настройка", new Item[] { getChoiceHashFunction(), getChoicePresentation(), getLengthField(), getChoiceStoreDomains() });
            preferencesForm.addCommand(getOkCommand());
            preferencesForm.addCommand(getCancelCommand());
            preferencesForm.setCommandListener(this);
        }
        // the form is filled from the stored values each time it opens
        switch(prefs.getHashFunction()) {
        case HPGenPrefs.MD5:
        	this.choiceHashFunction.setSelectedIndex(0, true);
        	break;
        case HPGenPrefs.SHA1:
        	this.choiceHashFunction.setSelectedIndex(1, true);
        	break;
        }
        
        switch(prefs.getDisplayMode()) {
        case HPGenPrefs.HEX_LOWER:
        	this.choicePresentation.setSelectedIndex(0, true);
        	break;
        case HPGenPrefs.HEX_UPPER:
        	this.choicePresentation.setSelectedIndex(1, true);
        	break;
        case HPGenPrefs.BASE64:
        	this.choicePresentation.setSelectedIndex(2, true);
        	break;
        case HPGenPrefs.BASE64_NO1A:
        	this.choicePresentation.setSelectedIndex(3, true);
        	break;
        }
        
        this.lengthField.setString(new Byte(prefs.getLength()).toString());
        
        boolean[] storeDomainsSelections = new boolean[this.choiceStoreDomains.size()];
        if (storeDomainsSelections.length > 0) {
        	storeDomainsSelections[0] = prefs.getStoreDomains();
        	this.choiceStoreDomains.setSelectedFlags(storeDomainsSelections);
        }
        return preferencesForm;
    }

    /**
     * Returns an initiliazed instance of choiceHashFunction component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChoiceHashFunction() {
        if (choiceHashFunction == null) {
            choiceHashFunction = new ChoiceGroup("Проверка", Choice.EXCLUSIVE);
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
            choicePresentation = new ChoiceGroup("Тип", Choice.EXCLUSIVE);
            choicePresentation.append("Lower-case hex", null);
            choicePresentation.append("Upper-case hex", null);
            choicePresentation.append("BASE64", null);
            choicePresentation.append("BASE64 (без суффикса)", null);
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
            lengthField = new TextField("Длина пароля (по умолчанию 8)", "8", 2, TextField.NUMERIC);
        }
        return lengthField;
    }

    /**
     * Returns an initiliazed instance of chooseDomainCommand component.
     * @return the initialized component instance
     */
    public Command getChooseDomainCommand() {
        if (chooseDomainCommand == null) {
            chooseDomainCommand = new Command("Доменное Имя", Command.SCREEN, 1);
        }
        return chooseDomainCommand;
    }

    /**
     * Returns an initiliazed instance of domainField component.
     * @return the initialized component instance
     */
    public TextField getDomainField() {
        if (domainField == null) {
            domainField = new TextField("Имя домена:", null, 32, TextField.ANY);
        }
        return domainField;
    }

    /**
     * Returns an initiliazed instance of okChooseDomainCommand component.
     * @return the initialized component instance
     */
    public Command getOkChooseDomainCommand() {
        if (okChooseDomainCommand == null) {
            okChooseDomainCommand = new Command("Определить", Command.OK, 0);
        }
        return okChooseDomainCommand;
    }

    /**
     * Returns an initiliazed instance of cancelChooseDomainCommand component.
     * @return the initialized component instance
     */
    public Command getCancelChooseDomainCommand() {
        if (cancelChooseDomainCommand == null) {
            cancelChooseDomainCommand = new Command("Отменено", Command.CANCEL, 1);
        }
        return cancelChooseDomainCommand;
    }

    /**
     * Returns an initiliazed instance of chooseDomainForm component.
     * @return the initialized component instance
     */
    public Form getChooseDomainForm() {
        if (chooseDomainForm == null) {
            chooseDomainForm = new Form("Выбор доменного имени:", new Item[] { getChoiceDomain() });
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
            aboutCommand = new Command("О программе", Command.SCREEN, 4);
        }
        return aboutCommand;
    }

    /**
     * Returns an initiliazed instance of manageDomainsCommand component.
     * @return the initialized component instance
     */
    public Command getManageDomainsCommand() {
        if (manageDomainsCommand == null) {
            manageDomainsCommand = new Command("Управление доменными именами", Command.SCREEN, 2);
        }
        return manageDomainsCommand;
    }

    /**
     * Returns an initiliazed instance of backCommand component.
     * @return the initialized component instance
     */
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Назад", Command.BACK, 0);
        }
        return backCommand;
    }

    /**
     * Returns an initiliazed instance of deleteCommand component.
     * @return the initialized component instance
     */
    public Command getDeleteCommand() {
        if (deleteCommand == null) {
            deleteCommand = new Command("Удалить", Command.SCREEN, 0);
        }
        return deleteCommand;
    }

    /**
     * Returns an initiliazed instance of selectAllCommand component.
     * @return the initialized component instance
     */
    public Command getSelectAllCommand() {
        if (selectAllCommand == null) {
            selectAllCommand = new Command("Отметить все", Command.SCREEN, 0);
        }
        return selectAllCommand;
    }

    /**
     * Returns an initiliazed instance of selectNoneCommand component.
     * @return the initialized component instance
     */
    public Command getSelectNoneCommand() {
        if (selectNoneCommand == null) {
            selectNoneCommand = new Command("Снять", Command.SCREEN, 0);
        }
        return selectNoneCommand;
    }

    /**
     * Returns an initiliazed instance of manageDomainsForm component.
     * @return the initialized component instance
     */
    public Form getManageDomainsForm() {
        if (manageDomainsForm == null) {
            manageDomainsForm = new Form("Управление доменными именами", new Item[] { getManageDomainsChoiceGroup() });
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
            okAboutCommand = new Command("Определить", Command.OK, 0);
        }
        return okAboutCommand;
    }

    /**
     * Returns an initiliazed instance of aboutForm component.
     * @return the initialized component instance
     */
    public Form getAboutForm() {
        if (aboutForm == null) {
            aboutForm = new Form("HPGen", new Item[] { getAboutText() });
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
            aboutText = new StringItem(
            		null, 
            		"HPGen генератор паролей\n" +
            		"Версия v1.0.6\n\n" +
            		"Перевод: [T.R.N]\n\n" +
            		"→\n" +
            		"(c) J Doe 2009. Released under the GPL v2.  " +
            		"Uses Alex Smith's MD5 implementation and Chris Brown's SHA1 implementation.  " +
            		"Hash password concept by Pat Green.\n" +
            		"Сайт http://hpgen.example/hpgen"
            );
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
            choiceStoreDomains.append("Сохранить доменное имя?", null);
            choiceStoreDomains.setSelectedFlags(new boolean[] { true });
        }
        return choiceStoreDomains;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay () {
        return Display.getDisplay(this);
    }

    /**
     * Called to signal the MIDlet to terminate.
     */
    public void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called by the system to indicated to start the MIDlet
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
     * Called by the system to temporary pause the MIDlet
     */
    public void pauseApp() {
    	midletPaused = true;
    }

    /**
     * Called by the system to temporary destroy the MIDlet
     */
    public void destroyApp(boolean unconditional) {
    }

    public void generate() {
    	String concat = this.passwordField.getString() + ":" + this.domainField.getString();
    	
    	byte[] hash;
    	
    	switch(this.prefs.getHashFunction()) {
    	case HPGenPrefs.MD5:
			this.md5.Init();
			try {
				this.md5.Update(concat, "US-ASCII");
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
				generatedPassword.setText("Internal error.");
				return;
			}
            hash = this.md5.Final();
    		break;
    	case HPGenPrefs.SHA1:
    	default:
            hash = SHA1.encode(concat);
    		break;
    	}
    	
    	String generated;
    	
    	// A length longer than the text keeps all of it: hex has two characters a byte, Base64 four for every three bytes.
    	switch (this.prefs.getDisplayMode()) {
    	case HPGenPrefs.HEX_LOWER:
    		generated = MD5.asHex(hash).substring(0, Math.min(this.prefs.getLength(), 2 * hash.length));
    		break;
    	case HPGenPrefs.HEX_UPPER:
    		generated = MD5.asHex(hash).toUpperCase().substring(0, Math.min(this.prefs.getLength(), 2 * hash.length));
    		break;
    	case HPGenPrefs.BASE64_NO1A:
    		generated = Conversions.toBase64(hash).substring(0, Math.min(this.prefs.getLength(), (hash.length + 2) / 3 * 4));
    		break;
    	case HPGenPrefs.BASE64:
    	default:
    		generated = Conversions.toBase64(hash).substring(0, Math.min(this.prefs.getLength(), (hash.length + 2) / 3 * 4)) + "1a";
    		break;
    	}

    	generatedPassword.setText(generated);
    	
    	if (this.prefs.getStoreDomains()) {
    		try {
				this.prefs.exclusiveAddDomain(this.domainField.getString());
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
    	}
    }
    
    public void savePreferences() {
    	switch(this.choiceHashFunction.getSelectedIndex()) {
    	case 0:
    		this.prefs.setHashFunction(HPGenPrefs.MD5);
    		break;
    	case 1:
    		this.prefs.setHashFunction(HPGenPrefs.SHA1);
    		break;
    	}
   		
    	switch(this.choicePresentation.getSelectedIndex()) {
    	case 0:
    		this.prefs.setDisplayMode(HPGenPrefs.HEX_LOWER);
    		break;
    	case 1:
    		this.prefs.setDisplayMode(HPGenPrefs.HEX_UPPER);
    		break;
    	case 2:
    		this.prefs.setDisplayMode(HPGenPrefs.BASE64);
    		break;
    	case 3:
    		this.prefs.setDisplayMode(HPGenPrefs.BASE64_NO1A);
    		break;
    	}
    	
    	byte length = this.prefs.getLength();
    	try {
    		length = Byte.parseByte(this.lengthField.getString());
    	} catch (NumberFormatException ex) {
    		ex.printStackTrace();
    	}
    	if (length <= 0) {
    		length = 8;
    		this.lengthField.setString("8");
    	}
    	this.prefs.setLength(length);
    	
    	boolean[] storeDomainsSelections = new boolean[this.choiceStoreDomains.size()];
    	if (storeDomainsSelections.length > 0) {
    		this.choiceStoreDomains.getSelectedFlags(storeDomainsSelections);
    		this.prefs.setStoreDomains(storeDomainsSelections[0]);
    	}
    }
    
    public void selectDomain() {
    	int selectedDomain = this.choiceDomain.getSelectedIndex();
    	if (selectedDomain != -1) {
    		String domainString = this.choiceDomain.getString(selectedDomain);
    		this.domainField.setString(domainString);
    		this.generatedPassword.setText("");
    		try {
				this.prefs.exclusiveAddDomain(domainString);
			} catch (RecordStoreException ex) {
				ex.printStackTrace();
			}
    	}
    }
 }
