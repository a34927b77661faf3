package net.brirevik.hpgen;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.impl.ui.CommandManager;

/**
 * Runs the MIDlet on MicroEmulator's Headless phone, as the emulator starts it, and presses its
 * soft keys.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts a new phone, with empty record stores, and returns the MIDlet showing its main form. */
    public static HashPasswordGenerator start() throws Exception {
        return run(() -> Headless.main(new String[] {"--appclassloader", "system", HashPasswordGenerator.class.getName()}));
    }

    /** Starts the MIDlet again on the same phone, over the same record stores. */
    public static HashPasswordGenerator restart() throws Exception {
        return run(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true));
    }

    private static HashPasswordGenerator run(Runnable starter) throws Exception {
        // A MIDlet that starts again starts in a new VM, with no preferences singleton yet.
        Field instance = HPGenPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread thread = new Thread(starter);
        thread.setDaemon(true);
        thread.start();
        thread.join();
        HashPasswordGenerator midlet = (HashPasswordGenerator) MIDletBridge.getCurrentMIDlet();
        showing(midlet, midlet.getMainForm());
        return midlet;
    }

    /** Presses the soft key of command on the screen that the phone shows. */
    public static void press(HashPasswordGenerator midlet, Command command) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.commandAction(command, display.getCurrent());
    }

    /** Picks command from the phone's Menu list, as a user of the emulator's window does. */
    public static void pick(HashPasswordGenerator midlet, Command command) throws InterruptedException {
        CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
        for (int i = 0; i < 500 && !(midlet.getDisplay().getCurrent() instanceof List); i++) {
            Thread.sleep(10);
        }
        settle(midlet);
        List menu = (List) midlet.getDisplay().getCurrent();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getString(i).equals(command.getLabel())) {
                menu.setSelectedIndex(i, true);
            }
        }
        // The Menu puts back the screen it covered before it reads its selection, and showing that
        // screen refills the Menu; the phone's event thread waits until the Menu has read it.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch read = new CountDownLatch(1);
        midlet.getDisplay().callSerially(() -> {
            held.countDown();
            try {
                read.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        });
        held.await(5, TimeUnit.SECONDS);
        press(midlet, List.SELECT_COMMAND);
        read.countDown();
    }

    /** Waits until the phone shows displayable. */
    public static void showing(HashPasswordGenerator midlet, Displayable displayable) throws InterruptedException {
        for (int i = 0; i < 500 && midlet.getDisplay().getCurrent() != displayable; i++) {
            Thread.sleep(10);
        }
        settle(midlet);
        assertSame(displayable, midlet.getDisplay().getCurrent());
    }

    /** Waits until the phone has shown what it was asked to show. */
    private static void settle(HashPasswordGenerator midlet) throws InterruptedException {
        CountDownLatch shown = new CountDownLatch(1);
        midlet.getDisplay().callSerially(shown::countDown);
        shown.await(5, TimeUnit.SECONDS);
    }
}
