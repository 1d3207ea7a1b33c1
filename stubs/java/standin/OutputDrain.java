/*
 * Support for the stand-ins in stubs/java (not a library class): reads a child program's output
 * (ffmpeg, pocketsphinx, tesseract, espeak-ng) to the end so the program cannot block on a full
 * pipe, keeping the last line that was not blank for the error message.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OutputDrain extends Thread {
    private final InputStream in;
    public volatile String lastLine = "";

    public OutputDrain(String name, InputStream in) {
        super(name);
        setDaemon(true);
        this.in = in;
    }

    /** Sees every line as it is read; a subclass picks out what it needs. */
    protected void line(String line) {
    }

    @Override
    public void run() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line(line);
                if (!line.trim().isEmpty()) {
                    lastLine = line.trim();
                }
            }
        } catch (IOException ignored) {
            // the process was killed
        }
    }
}
