package org.norverio.library.mplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioMPlayer;

/**
 * Drives the external "mplayer" program in slave mode for NorverioMPlayer: the program is started
 * idle when the handler is made (a missing program fails here), draws into the given native window,
 * and gets its commands on standard input. Length and position come back as ANS_LENGTH and
 * ANS_TIME_POSITION answers; the position is asked for twice a second and handed to the owner and
 * its progress slider, in milliseconds.
 */
public class MPlayerHandler {

    /**
     * pausing_keep keeps a paused player paused while a command runs; without a prefix, mplayer
     * resumes playing.
     */
    private static final String KEEP = "pausing_keep ";
    /**
     * The force variant keeps the player paused even for commands that would otherwise resume it,
     * so the twice-a-second query never restarts a paused file.
     */
    private static final String KEEP_FORCE = "pausing_keep_force ";

    private final NorverioMPlayer owner;
    private final String file;
    private final Process process;
    private final Object lengthLock = new Object();
    /**
     * Stays -1 until a length answer arrives; it is written under lengthLock, which play() waits
     * on.
     */
    private volatile long lengthMs = -1;

    public final CommandWriter commandWriter;
    public Thread positionThread;
    public final Thread mPlayerOutputReader;
    public final Thread mPlayerErrorReader;

    /**
     * @param owner player window told about length and position
     * @param fileUrl the media, a path or a file:// URL
     * @param hwnd native window to draw video into, 0 for a window of mplayer's own
     */
    public MPlayerHandler(NorverioMPlayer owner, String fileUrl, long hwnd) throws IOException {
        this.owner = owner;
        this.file = fileUrl.startsWith("file://") ? fileUrl.substring("file://".length()) : fileUrl;
        List<String> cmd = new ArrayList<String>();
        cmd.add("mplayer");
        cmd.add("-slave");
        cmd.add("-quiet");
        // -idle keeps the program running with no file loaded, so loadfile can come later and the
        // end of a file does not end the process.
        cmd.add("-idle");
        // the usual sound outputs, then none: without a sound device mplayer still plays (silently)
        // instead of skipping a file that has only sound
        cmd.add("-ao");
        cmd.add("pulse,alsa,oss,sdl,dsound,win32,coreaudio,null");
        if (hwnd != 0) {
            cmd.add("-wid");
            cmd.add(String.valueOf(hwnd));
        }
        process = new ProcessBuilder(cmd).start();
        // Autoflush is on, so every println reaches mplayer at once.
        commandWriter = new CommandWriter(new PrintWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8), true));
        // Both output streams are drained on their own threads, because a pipe nobody reads can
        // fill up and block mplayer.
        mPlayerOutputReader = reader(process.getInputStream(), true, "MPlayer output");
        mPlayerErrorReader = reader(process.getErrorStream(), false, "MPlayer error");
        // Created here but started only by play(), once the length has been asked for.
        positionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        commandWriter.send(KEEP_FORCE + "get_time_pos");
                        Thread.sleep(500);
                    }
                } catch (InterruptedException ex) {
                    // stopped by the owner
                }
            }
        }, "MPlayer position");
        // A daemon thread, like the readers, so it never keeps the JVM alive.
        positionThread.setDaemon(true);
    }

    private Thread reader(final InputStream in, final boolean answers, String name) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                try {
                    String line;
                    while ((line = r.readLine()) != null) {
                        if (answers) answer(line);
                        else if (!line.trim().isEmpty()) AL.logInfo("MPlayer: " + line);
                    }
                } catch (IOException ex) {
                    // the program has ended
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Handles one line of mplayer's output. */
    void answer(String line) {
        if (line.startsWith("ANS_LENGTH=")) {
            long ms = seconds(line.substring("ANS_LENGTH=".length()));
            // An answer that is not a number, or is negative, is ignored.
            if (ms < 0) return;
            synchronized (lengthLock) {
                lengthMs = ms;
                // Wakes play(), which waits for the length.
                lengthLock.notifyAll();
            }
        } else if (line.startsWith("ANS_TIME_POSITION=")) {
            final long ms = seconds(line.substring("ANS_TIME_POSITION=".length()));
            if (ms < 0) return;
            // Called on the reader thread; only the slider update is moved to the event thread.
            owner.setMediaPos(ms);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (owner.getPlayer() == null) return;
                    JSlider s = owner.getPlayer().getSProgress();
                    // The int cast holds up to 2147483647 ms, about 24.8 days of media.
                    if (s != null) s.setValue((int) ms);
                }
            });
        }
    }

    /** "12.34" seconds as milliseconds, -1 when not a number. */
    static long seconds(String s) {
        try {
            // Example: "12.345" gives 12345 and "0.5" gives 500. A negative number gives a
            // negative result, which callers treat as invalid.
            return Math.round(Double.parseDouble(s.trim()) * 1000);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Starts playing the media and waits (at most 5 s) for its length, which the owner gets before
     * this returns; then starts asking for the position.
     */
    public void play() {
        // Backslashes are doubled first and quotes escaped after, so C:\a"b becomes "C:\\a\"b".
        // The other order would double the backslash added for the quote.
        commandWriter.send("loadfile \"" + file.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        commandWriter.send(KEEP_FORCE + "get_time_length");
        // The remaining time is worked out again on every pass, because wait may return early.
        long deadline = System.currentTimeMillis() + 5000;
        synchronized (lengthLock) {
            while (lengthMs < 0 && System.currentTimeMillis() < deadline) {
                try {
                    // At least 1 ms, because wait(0) would wait with no time limit.
                    lengthLock.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException ex) {
                    // Keeps the interrupt for the caller and stops waiting; playing goes on
                    // without a length.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // After a timeout the owner gets no length, but the position is still asked for.
        if (lengthMs >= 0) owner.setMediaLength(lengthMs);
        // A thread can be started only once; this guard skips the start while the thread runs.
        if (!positionThread.isAlive()) positionThread.start();
    }

    /** Pause and play again, one after the other. */
    public void play(boolean toggle) {
        // mplayer's pause toggles, so the same command pauses and resumes.
        if (toggle) commandWriter.send("pause");
        else play();
    }

    public void stop() {
        commandWriter.send("stop");
    }

    /** Goes to the given second of the media. */
    public void seek(long seconds) {
        // Seek type 2 is an absolute position in seconds.
        commandWriter.send(KEEP + "seek " + seconds + " 2");
    }

    public void setMute(boolean mute) {
        commandWriter.send(KEEP + "mute " + (mute ? 1 : 0));
    }

    /** @param volume 0-100 */
    public void setVolume(int volume) {
        // Clamped to 0-100; the trailing 1 makes the value absolute rather than a step.
        commandWriter.send(KEEP + "volume " + Math.max(0, Math.min(100, volume)) + " 1");
    }

    /** Writes slave-mode commands to the mplayer program. */
    public class CommandWriter {

        private final PrintWriter out;

        CommandWriter(PrintWriter out) {
            this.out = out;
        }

        /**
         * Synchronized so that commands from the position thread and the caller never interleave
         * in one line.
         */
        public synchronized void send(String command) {
            out.println(command);
        }

        /** Ends the mplayer program: "quit", and if it is still running a second later, it is killed. */
        public void sendStopCommand() {
            send("quit");
            try {
                // quit gets one second to end the program before destroy().
                if (!process.waitFor(1, TimeUnit.SECONDS)) process.destroy();
            } catch (InterruptedException ex) {
                process.destroy();
                Thread.currentThread().interrupt();
            }
        }
    }
}
