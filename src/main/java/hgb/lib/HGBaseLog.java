package hgb.lib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class holds log levels and logging methods. Log levels can be
 * concatenated bitwise.
 * 
 * Programmatic accessible log levels
 * <h4>{@link #LOG_NONE}</h4>
 * <p>
 * This log level causes that all logging is deactivated.
 * </p>
 * <h4>{@link #LOG_ERROR}</h4>
 * <p>
 * This log level causes that the logging is activated for entries with
 * priority 'error'.
 * </p>
 * <h4>{@link #LOG_WARN}</h4>
 * <p>
 * This log level causes that the logging is activated for entries with
 * priority 'warn'.
 * </p>
 * <h4>{@link #LOG_INFO}</h4>
 * <p>
 * This log level causes that the logging is activated for entries with
 * priority 'info'.
 * </p>
 * <h4>{@link #LOG_DEBUG}</h4>
 * <p>
 * This log level causes that the logging is activated for entries with
 * priority 'debug'.
 * </p>
 * <h4>{@link #LOG_ALL}</h4>
 * <p>
 * This log level causes that the logging is activated for all entries.
 * </p>
 */
public final class HGBaseLog {
	/**
	 * This constant holds the log level for deactivating the logging.
	 */
	public static final int LOG_NONE = 0;
	/**
	 * This constant represents the log level 'error'. If this log level
	 * is activated, {@link #logError(String)} messages have the approval
	 * of being written to the log.
	 */
	public static final int LOG_ERROR = 1;
	/**
	 * This constant represents the log level 'warn'. If this log level
	 * is activated, {@link #logWarn(String)} messages have the approval
	 * of being written to the log.
	 */
	public static final int LOG_WARN = 2;
	/**
	 * This constant represents the log level 'info'. If this log level
	 * is activated, {@link #logInfo(String)} messages have the approval
	 * of being written to the log.
	 */
	public static final int LOG_INFO = 4;
	/**
	 * This constant represents the log level 'debug'. If this log level is
	 * activated, {@link #logDebug(String)} messages have the approval of being written
	 * to the log.
	 */
	public static final int LOG_DEBUG = 8;
	/**
	 * This constant represents all log level. If this log level is activated, all messages have the
	 * approval of being written to the log.
	 */
	public static final int LOG_ALL = Integer.MAX_VALUE;

	private static int logMode = LOG_ALL;
	private static String logFile = HGBaseSettings.get("fileLog");
	private static boolean logError = false;
	
	private HGBaseLog(){
	}
	
	/**
	 * This method sets the log level.
	 * @param mode is the log level.
	 */
	public static void setLogMode(int mode){
		logMode = mode;
	}
	
	/**
	 * This method returns the actual log level setting.
	 * @return the actual log level.
	 */
	public static int getLogMode(){
		return logMode;
	}
	
	/**
	 * This method checks if the given log mode is activated.
	 * @param mode is the to check log mode.
	 * @return {@code true} if the log mode is activated, else {@code false}.
	 */
	public static boolean isLogMode(int mode){
		if(mode == LOG_NONE){
			if(getLogMode() == mode){
				return true;
			}else{
				return false;
			}
		}else{
			if((getLogMode() & mode) == mode){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * This method returns the file name of the log.
	 * @return the current log file name.
	 */
	public static String getLogFile(){
		return logFile;
	}
	
	/**
	 * This method sets the log file.
	 * @param logFile
	 */
	public static void setLogFile(String logFile){
		HGBaseLog.logFile = logFile;
	}
	
	public static void log(String msg){
		log(LOG_ALL, msg);
	}

	/**
	 * This methods writes a message into the log file.<br>
	 * The line that is written into the log has the following format:<br>
	 * <pre>[Date: format is yyyy-MM-dd HH:mm:ss] [Tab] [log level] [Tab] [message] [Carriage Return]</pre>
	 * @param mode is the log mode to take
	 * @param msg is the message to write into the log file. 
	 */
	public static void log(int mode, String msg){
		// only logging, if the mode is different to NONE
		if(mode != LOG_NONE){
			// only logging if the mode is in the current mode list...
			if(isLogMode(mode)){
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String date = f.format(new Date());
				String text = date + "\t" + getLogModeText(mode) + "\t" + msg + "\r\n";
				String fileName = getLogFile();
				if(fileName == null || fileName.length() == 0){
					System.out.print(text);
				}else{
					try(FileOutputStream fout = new FileOutputStream(fileName, true)){
						fout.write(text.getBytes(Charset.defaultCharset()));
						logError = false;
					}catch(IOException e){
						// only once warning, to stop flooding this...
						if(!logError){
							System.out.println("Error writting into log file '" + fileName + "'!");
							logError = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * This method returns a description text for a given log mode (log level).
	 * @param mode is the log level
	 * @return a description text for the given log mode
	 */
	private static String getLogModeText(int mode){
		switch(mode){
		case LOG_ERROR:
			return "ERROR";
			
		case LOG_WARN:
			return "WARN ";
			
		case LOG_INFO:
			return "INFO ";
			
		case LOG_DEBUG:
			return "DEBUG";	
			
		case LOG_ALL:
			return "     ";	
			
		default:
			return String.valueOf(mode);
		}
	}
	
	/**
	 * This is the help method logging only errors. These methods calls the default {@link #log(int, String)}
	 * method as following:<br>
	 * {@code log(LOG_ERROR, msg);}
	 * @param msg is the message to write into the log file. 
	 */
	public static void logError(String msg){
		log(LOG_ERROR, msg);
	}

	/**
	 * This is the help method logging only warnings. These methods calls the default {@link #log(int, String)}
	 * method as following:<br>
	 * {@code log(LOG_WARN, msg);}
	 * @param msg is the message to write into the log file.  
	 */
	public static void logWarn(String msg){
		log(LOG_WARN, msg);
	}

	/**
	 * This is the help method logging only info messages. These methods calls the default {@link #log(int, String)}
	 * method as following:<br>
	 * {@code log(LOG_INFO, msg);}
	 * @param msg is the message to write into the log file.  
	 */
	public static void logInfo(String msg){
		log(LOG_INFO, msg);
	}
	
	/**
	 * This is the help method logging only debug messages. These methods calls the default {@link #log(int, String)}
	 * method as following:<br>
	 * {@code log(LOG_DEBUG, msg);}
	 * @param msg is the message to write into the log file.  
	 */
	public static void logDebug(String msg){
		log(LOG_DEBUG, msg);
	}
}
