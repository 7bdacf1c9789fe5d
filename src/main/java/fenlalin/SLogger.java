/*
 * Writes timestamped and indented trace lines to standard error through one shared instance.
 * stepIn and stepOut raise and lower a nesting depth that never goes below zero, and log pads the
 * method name to 50 columns and indents the message by two spaces per level.
 */
package fenlalin;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Lightweight indented helper logger writing to the standard error output.
 *  Usage: SLogger.stepIn(); SLogger.log("Method", "Message"); SLogger.stepOut(); */
public class SLogger {

	private static final SLogger inst = new SLogger();
	private int depth = 0;

	private SLogger() {}

	public static SLogger stepIn() {
		inst.depth = inst.depth+1;
		return inst;
	}

	public static SLogger stepOut() {
		if(inst.depth>0) {
			inst.depth = inst.depth-1;
		}
		return inst;
	}

	public static SLogger log(String method, String msg) {
		System.err.println(getTime()+"  "+String.format("%-50s", method)+"  ".repeat(Math.max(0, inst.depth))+msg);
		return inst;
	}
	
	private static String getTime() {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
		
	}
}
