package org.norverio.library;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Line format of the console's log file: time, level and the text as written, e.g.
 * "2024-01-15 10:42:07.120 STDOUT Poruka". A text already ending with a line break gets no second one.
 */
public class MyCustomFormatter extends Formatter {

    private static final String NL = System.lineSeparator();

    @Override
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        // A new SimpleDateFormat for each record, since that class is not thread-safe and records
        // may come from several threads.
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
        sb.append(' ').append(record.getLevel().getName()).append(' ');
        String msg = formatMessage(record);
        sb.append(msg);
        // Only "\n" is checked: a text ending in "\r\n" gets no extra break, one ending in "\r"
        // does.
        if (!msg.endsWith("\n")) {
            sb.append(NL);
        }
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            // The stack trace follows the message line.
            sb.append(sw);
        }
        return sb.toString();
    }
}
