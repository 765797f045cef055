package com.hp.mx.gui;

import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.mx.core.daemon.RunningInstall;

/**
 * The windows of the install under a private X server (Xvfb), used as a person does: the pointer and keys
 * through xdotool, at the places the windows show their controls; the effect seen through the command line,
 * the files of the install or the screen (Xvfb keeps its screen in an XWD file). The core daemon is started
 * with -frame, as the README has it for the developer frame.
 */
public class GuiTest {

    private static Process ourXvfb;
    private static String ourDisplay;
    private static File ourScreen;
    private static RunningInstall ourInstall;

    @BeforeClass
    public static void start() throws Exception {
        File fbdir = Files.createTempDirectory("mxxvfb").toFile();
        ourScreen = new File(fbdir, "Xvfb_screen0");
        // -displayfd 1 makes Xvfb pick a free display number and write it to stdout. -fbdir keeps
        // the screen as an XWD file, which pixels reads.
        ourXvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-nolisten", "tcp", "-screen", "0", "1280x1024x24",
            "-fbdir", fbdir.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The number read from stdout, say 1, becomes ":1".
        ourDisplay = ":" + new BufferedReader(new InputStreamReader(ourXvfb.getInputStream())).readLine().trim();
        ourInstall = new RunningInstall();
        // DISPLAY is set so the daemon's windows open on this private server.
        ourInstall.setEnvironment("DISPLAY", ourDisplay);
        ourInstall.start(new String[] {"-frame"});
    }

    @AfterClass
    public static void stop() {
        // ourInstall is null when start failed before creating it.
        if (ourInstall != null) {
            ourInstall.stop();
        }
        ourXvfb.destroy();
    }

    /** Runs xdotool on the private display and returns what it printed. */
    private static String xdotool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "xdotool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("DISPLAY", ourDisplay);
        Process p = pb.start();
        // --sync searches can wait a long time, so each call is capped at 120 s and killed if it
        // runs over.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException("xdotool " + String.join(" ", args) + " did not end");
        }
        return new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
    }

    /** The id of the window whose title holds NAME, once it is there. */
    private static String window(String name) throws Exception {
        String id = xdotool("search", "--sync", "--onlyvisible", "--name", name);
        // search prints one id per line; only the first is used.
        return id.split("\\s+")[0];
    }

    /** Raises WINDOW and clicks at (x, y) of it, COUNT times. */
    private static void click(String window, int x, int y, int count) throws Exception {
        // The window is raised first so the click reaches it and not a window on top. The
        // coordinates are relative to the window, and button 1 is pressed COUNT times 100 ms
        // apart, so 2 makes a double-click.
        xdotool("windowraise", window, "mousemove", "--window", window, Integer.toString(x), Integer.toString(y),
            "click", "--repeat", Integer.toString(count), "--delay", "100", "1");
        // The GUI gets a second to react before the next step.
        Thread.sleep(1000);
    }

    private static void waitFor(String what, java.util.concurrent.Callable check) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // Polls every second for up to 60 s; only Boolean.TRUE ends the wait.
        while (!Boolean.TRUE.equals(check.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            Thread.sleep(1000);
        }
    }

    @Test(timeout = 300000)
    public void debugGuiSwitchesATracerOfTheDaemon() throws Exception {
        // Precondition: no DOMAIN tracer is on yet, or the wait below would pass without the
        // click.
        assertFalse(ourInstall.run("mxdebug", new String[] {"-l", "-d", "DOMAIN"}).output.contains("On "));
        Process gui = ourInstall.launch("mxdbgui", new String[0]);
        try {
            String w = window("MX Daemon Debug Utility");
            click(w, 100, 10, 1);   // the tab of the core daemon's tracers
            click(w, 410, 73, 1);   // the value of its first tracer
            // (?s) lets .* cross lines, so any line starting "On" followed by a tracer name
            // matches.
            waitFor("a tracer switched on", () -> ourInstall.run("mxdebug", new String[] {"-l", "-d", "DOMAIN"})
                .output.matches("(?s).*\nOn +\\w+.*"));
        } finally {
            // The GUI is closed even on failure, so its window does not stay on screen for later
            // tests.
            gui.destroy();
        }
    }

    /** The number of pixels of the colour RGB in the rectangle (0, 0, w, h) of the screen. */
    private static int pixels(int rgb, int w, int h) throws Exception {
        RandomAccessFile f = new RandomAccessFile(ourScreen, "r");
        try {
            // XWD header fields are big-endian ints: byte order at 28, bytes per line at 48,
            // colour count at 76. Each colour entry takes 12 bytes after the header.
            int headerSize = f.readInt();
            f.seek(28);
            boolean lsbFirst = f.readInt() == 0;
            f.seek(48);
            int bytesPerLine = f.readInt();
            f.seek(76);
            // For example, a 100-byte header with 256 colours puts the pixels at 100 + 3072 =
            // 3172.
            long data = headerSize + 12L * f.readInt();
            // Each pixel is read as 4 bytes, as at depth 24.
            byte[] line = new byte[w * 4];
            int n = 0;
            for (int y = 0; y < h; y++) {
                f.seek(data + (long) y * bytesPerLine);
                f.readFully(line);
                for (int x = 0; x < w; x++) {
                    // LSB order stores B, G, R, pad; MSB order stores pad, R, G, B. Pure green
                    // 0x00ff00 is 00 ff 00 in LSB order.
                    int p = lsbFirst
                        ? (line[4 * x] & 0xff) | (line[4 * x + 1] & 0xff) << 8 | (line[4 * x + 2] & 0xff) << 16
                        : (line[4 * x + 1] & 0xff) << 16 | (line[4 * x + 2] & 0xff) << 8 | (line[4 * x + 3] & 0xff);
                    if (p == rgb) {
                        n++;
                    }
                }
            }
            return n;
        } finally {
            f.close();
        }
    }

    @Test(timeout = 300000)
    public void developerFrameShowsTheMemoryOfTheDaemon() throws Exception {
        String w = window("Performance Monitor");
        xdotool("windowraise", w);
        // the graphs draw the memory samples of the daemon's JVM in pure green on their dark grid
        waitFor("a memory line in the developer frame", () -> pixels(0x00ff00, 500, 400) > 20);
    }

    @Test(timeout = 300000)
    public void constructionEditorPlacesAComponentAndSavesTheConstruction() throws Exception {
        File file = new File(ourInstall.getHome(), "config/construction/JobCleanup.xml");
        // Precondition: the saved file must not already hold the location the test places.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<Location>2,0</Location>"));
        click(window("Performance Monitor"), 193, 17, 1);   // Launch Construction Editor
        String w = window("Construction Editor");
        click(w, 56, 406, 1);    // the first row of the constructions: the tree takes the keys
        xdotool("type", "--delay", "50", "Core");
        xdotool("key", "Right"); // open the category Core
        Thread.sleep(1500);      // the tree's search by typed prefix starts anew after a second
        xdotool("type", "--delay", "50", "JobCleanup");   // its components show in the work panel
        Thread.sleep(1000);
        click(w, 77, 50, 2);     // open the category Automation of the component list
        click(w, 96, 164, 1);    // CounterComponent, the sixth, after the four listeners and timers
        click(w, 746, 122, 1);   // a free place of the third column
        click(w, 18, 9, 1);      // File
        click(w, 24, 107, 1);    // Save
        // Location 2,0 is the third column counted from 0, where the click at 746,122 placed the
        // counter.
        waitFor("JobCleanup saved with the placed counter", () -> {
            String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            return xml.contains("<Class>com.hp.mx.core.automation.components.CounterComponent</Class>")
                && xml.contains("<Location>2,0</Location>") && xml.contains("MxJobCleanupConstruction");
        });
    }

    @Test(timeout = 300000)
    public void passwordDialogAddsAKeyThatTheCommandLists() throws Exception {
        Process gui = ourInstall.launch("mxpassword", new String[] {"-g"});
        try {
            String w = window("MX Password Utility");
            click(w, 42, 227, 1);    // Add...
            String d = window("Add password");
            click(d, 397, 19, 1);    // Password key
            xdotool("type", "--delay", "50", "guitestkey");
            click(d, 222, 74, 1);    // OK, the password left empty is generated
            waitFor("the key listed by mxpassword -l",
                () -> ourInstall.run("mxpassword", new String[] {"-l"}).output.contains("guitestkey = "));
        } finally {
            gui.destroy();
        }
    }
}
