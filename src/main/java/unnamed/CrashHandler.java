/*
 * Uncaught-exception handler that appends a timestamped stack trace to crash_log.txt in the app
 * files directory. It then passes the exception on to the handler that was the default when it was
 * constructed. The constructor does not install it; the caller must set it as the default handler.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping past an existing CrashHandler stops a second instance from wrapping the first,
        // which would log every crash twice.
        previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        File log = new File(context.getFilesDir(), "crash_log.txt");
        // Opened in append mode so that earlier crashes are kept.
        try (PrintWriter out = new PrintWriter(new FileWriter(log, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException ignored) {
        }
        // Forwarding lets the previous handler's usual crash handling still run after the log is
        // written.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
