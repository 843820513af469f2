package CaltaTix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

class BufferedLog {

	private String name;

	private String destination;

	private String[] tags;

	/**
	 * Only counted here; nothing in this class acts on its value.
	 */
	private int refCount;

	/**
	 * Messages refused while the buffer held 25000 entries. The count is reported and reset when
	 * the next message is accepted.
	 */
	private long droppedCount = 0;

	private long maxSize;

	private int level;
	
	/**
	 * Stream handler.
	 */
	private LogStreamHandler handler;

	/**
	 * Picks the writer: 2 JSON, 4 telemetry, 5 stream, otherwise rolling or size-limited. Mode 3
	 * only notifies the listener, and modes 3 and 4 get no timestamp.
	 */
	private int mode;

	private String prefix;

	private String fileName;

	private String rollPattern;

	private LogWriter writer;

	private Thread writerThread;

	private Vector buffer;

	private LogListener listener;

	/**
	 * SimpleDateFormat is not thread-safe, so every use locks on it.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	public BufferedLog(String name, String destination, int mode) {
		this.buffer = new Vector();
		this.name = name;
		this.destination = destination;
		this.tags = new String[0];
		this.maxSize = 0;
		this.refCount = 0;
		this.writer = null;
		this.writerThread = null;
		this.mode = mode;
	}

	public int incrementRef() {
		return ++this.refCount;
	}

	public int decrementRef() {
		return --this.refCount;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Sets the log listener.
	 * 
	 * @param listener
	 *            Log listener.
	 */
	public void setListener(LogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Set the stream handler.
	 * @param handler
	 */
	public void setHandler(LogStreamHandler handler) {
		this.handler = handler;
	}

	/**
	 * Gets the logger name.
	 * 
	 * @return Logger name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the message prefix associated with the logger.
	 * 
	 * @param prefix
	 *            Message prefix.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Sets the log tags associated with the logger.
	 * 
	 * @param tags
	 *            Filter tags.
	 */
	public void setTags(String tags) {
		if (!StringUtil.isEmpty(tags)) {
			// Tags are separated by ';'. Empty text gives no tags.
			this.tags = StringUtil.split(tags, ';');
		} else {
			this.tags = new String[0];
		}
	}

	/**
	 * Whether a destination is specified for the logger.
	 * 
	 * @return true when a destination is available.
	 */
	public boolean hasDestination() {
		if (StringUtil.isEmpty(this.destination)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Waits until the current writer thread finishes writing buffered messages.
	 */
	public void waitForWriter() {
		if (this.writerThread != null) {
			while (this.writerThread.isAlive()) {
			}
		}
	}

	/**
	 * Logs a message with the specified severity level.
	 * 
	 * @param level
	 *            Severity level.
	 * @param messageText
	 *            Message text.
	 */
	public void log(int level, String messageText) {
		// Always attaches the timestamp and level, and adds no custom tags.
		this.logWithTags(level, messageText, null, true);
	}

	/**
	 * Logs a message with the specified severity level and custom tags.
	 * 
	 * @param level
	 *            Severity level.
	 * @param messageText
	 *            Message text.
	 * @param tags
	 *            Custom context tags.
	 * @param attachLevel
	 *            true to prefix the timestamp and severity level.
	 */
	public void logWithTags(int level, String messageText, String[] tags,
			boolean attachLevel) {
		// A null message is dropped without notifying the listener or counting it.
		if (messageText == null) {
			return;
		}

		// Auto-tag the message.
		String message = messageText;
		if (tags != null && tags.length > 0) {
			// Only the tags passed in are added; the logger's own tags are not used here.
			message = StringUtil.addTags(messageText, tags);
		}

		// Keep leading line break characters before the timestamp.
		int startIndex = 0;
		StringBuilder line = new StringBuilder();
		if (!StringUtil.isEmpty(this.prefix)) {
			line.append(this.prefix);
		}
		// Modes 3 and 4 never get the timestamp and level, even when attachLevel is true.
		if (attachLevel == true && this.mode != 3
				&& this.mode != 4) {
			String timestamp;
			synchronized (timestampFormat) {
				timestamp = timestampFormat.format(new Date());
			}
			// Leading CR, LF and tab stay ahead of the timestamp, after the prefix. "\nStarted"
			// becomes the newline, then timestamp, tab, level, tab and "Started".
			for (; startIndex < message.length(); ++startIndex) {
				char ch = message.charAt(startIndex);
				if (ch != '\r' && ch != '\n' && ch != '\t') {
					break;
				}
				line.append(ch);
			}

			line.append(timestamp).append("\t").append(level).append("\t")
					.append(message.substring(startIndex));
		} else {
			line.append(message);
		}

		// Raise log event.
		if (this.listener != null) {
			// The listener sees every message, including ones the full buffer then drops.
			this.listener.onMessage(line.toString(), level);
		}

		// Buffer the message; mode 3 only passes it to the listener.
		if (this.mode != 3) {
			// Drop the message if the buffer is full.
			if (this.buffer.size() >= 25000) {
				// The limit is fixed at 25000 entries, whatever maxSize is.
				this.droppedCount++;
			} else {
				// Append the dropped messages count.
				if (this.droppedCount > 0) {
					String dropMessage = "Dropped "
							+ this.droppedCount
							+ " messages due to exceeding the maximum log messages size.";
					this.droppedCount = 0;
					// droppedCount is zeroed first, so this nested call does not report again. The
					// notice goes in ahead of the current message, with its level and a timestamp.
					this.log(level, dropMessage);
				}
				this.appendEntry(level, line.toString());
			}
		}
	}

	/**
	 * Flushes the specified logger.
	 */
	public void flush() {
		if (this.writer != null) {
			// Locks the buffer so that no entry is added during the flush.
			synchronized (this.buffer) {
				this.writer.flush();
			}
		}
	}

	/**
	 * Appends a log entry.
	 * 
	 * @param level
	 *            Severity level.
	 * @param message
	 *            Log message.
	 */
	private void appendEntry(int level, String message) {
		// The lock is held while the writer starts and waiters are woken, since notifyAll needs
		// the buffer's monitor.
		synchronized (this.buffer) {
			this.buffer.add(new LogEntry(level, message));
			// Start the log writer.
			this.startWriter();
			// Wake any waiters.
			notifyWaiters(this.buffer);
		}
	}

	/**
	 * Starts the log writer.
	 */
	private void startWriter() {
		// Check if the writer was created.
		if (this.writer == null) {
			// The writer is created only once, from the settings in force at the first buffered
			// entry. Later setFileName, setMaxSize or setLevel calls do not reach it.
			if (mode == 2) {
				writer = new JsonLogWriter(fileName, destination,
						buffer);
			} else if (mode == 4) {
				writer = new TelemetryLogWriter(fileName, destination,
						buffer);
			} else if (mode == 5) {
				writer = new StreamLogWriter(fileName, destination,
						buffer, handler);
			} else if (!StringUtil.isEmpty(rollPattern)) {
				writer = new RollingLogWriter(fileName, destination,
						rollPattern, buffer);
			} else {
				writer = new SizeLimitedLogWriter(fileName, destination,
						maxSize, level, buffer);
			}
		}

		// Check if the writer thread is alive.
		if (this.writerThread == null || !this.writerThread.isAlive()) {
			// A new thread starts whenever the last one has ended and reuses the same writer. It
			// is a daemon, so it does not keep the JVM running.
			this.writerThread = new Thread(this.writer);
			this.writerThread.setDaemon(true);
			this.writerThread.start();
		}
	}

	/**
	 * Wakes up any threads that are waiting for new entries in the buffer.
	 * 
	 * @param bufferLock
	 *            Log buffer.
	 */
	private static void notifyWaiters(Object bufferLock) {
		// Must be called holding bufferLock's monitor, or notifyAll throws
		// IllegalMonitorStateException.
		bufferLock.notifyAll();
	}
}
