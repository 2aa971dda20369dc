package nordeto.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record for the node's own log files: time, level and message, then the stack
 * trace of a thrown exception if there is one.
 */
public class CustomLogFormatter extends Formatter {
	/**
	 * SimpleDateFormat is not thread-safe, so every use is synchronized on it. Times use the
	 * default time zone.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public String format(LogRecord record) {
		StringBuilder sb = new StringBuilder();
		synchronized (dateFormat) {
			sb.append(dateFormat.format(new Date(record.getMillis())));
		}
		sb.append(" [").append(record.getLevel().getName()).append("] ");
		// formatMessage fills in the record's parameters before the message is written.
		sb.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			Throwable t = record.getThrown();
			sb.append(t.toString()).append(System.lineSeparator());
			for (StackTraceElement el : t.getStackTrace()) {
				sb.append("\tat ").append(el.toString()).append(System.lineSeparator());
			}
		}
		return sb.toString();
	}
}
