// Stand-in support: runs the Debian programs (ffmpeg, pocketsphinx, tesseract, espeak-ng, apertium)
// that do the real work behind the stand-in servers, with a time limit.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class Proc {

    /** What a finished program left: its exit code, its standard output and its standard error. */
    record Result(int code, byte[] out, String err) {
        String text() {
            return new String(out, StandardCharsets.UTF_8);
        }

        boolean ok() {
            return code == 0;
        }
    }

    private Proc() {
    }

    /** Runs cmd, feeding it stdin (may be null), and waits at most timeoutSeconds. */
    static Result run(List<String> cmd, byte[] stdin, long timeoutSeconds) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("LC_ALL", "C.UTF-8");
        // one thread each: tesseract's OpenMP threads, several programs at once, fight for the cores
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Thread to = pump(p.getInputStream(), out);
        Thread te = pump(p.getErrorStream(), err);
        try (OutputStream os = p.getOutputStream()) {
            if (stdin != null) {
                os.write(stdin);
            }
        } catch (IOException ignored) {
            // the program may close its input early
        }
        try {
            if (!p.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("timed out after " + timeoutSeconds + " s: " + cmd.get(0));
            }
            to.join(5000);
            te.join(5000);
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted: " + cmd.get(0), e);
        }
        return new Result(p.exitValue(), out.toByteArray(), err.toString(StandardCharsets.UTF_8));
    }

    /** Runs cmd and throws with its error output unless it exits 0. */
    static Result check(List<String> cmd, byte[] stdin, long timeoutSeconds) throws IOException {
        Result r = run(cmd, stdin, timeoutSeconds);
        if (!r.ok()) {
            String err = r.err().trim();
            if (err.length() > 600) {
                err = err.substring(err.length() - 600);
            }
            throw new IOException(cmd.get(0) + " exited " + r.code() + ": " + err);
        }
        return r;
    }

    /** True when the program file exists and can be run. */
    static boolean available(String program) {
        return new File(program).canExecute();
    }

    private static Thread pump(InputStream in, ByteArrayOutputStream sink) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            int n;
            try (in) {
                while ((n = in.read(buf)) > 0) {
                    sink.write(buf, 0, n);
                }
            } catch (IOException ignored) {
                // the stream ends with the process
            }
        }, "proc-pump");
        t.setDaemon(true);
        t.start();
        return t;
    }
}
