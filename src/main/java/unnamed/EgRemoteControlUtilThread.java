package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/**
 * Runs a command in a separate thread and keeps the lines of its output
 */

public class EgRemoteControlUtilThread extends Thread {

	/**
	 * These fields are written before start() is called, so run() sees the values the constructor
	 * gave them.
	 */
	private String 	cmd 			= null ;
	private String	encoding		= null;
	private String	processName		= null;
	private boolean	isRunAs			= false;
	private boolean	hasEncoding		= false;
	private boolean	hasTimeOut		= false;
	private boolean	hasProcess		= false;
	/**
	 * Set only by the first constructor; run() picks its branch from this flag, so the two
	 * constructors never mix their options.
	 */
	private boolean fromCallerOne	= false;
	private long	utilTimeOut		= 0 ;

	/**
	 * Becomes true only after outList is assigned, so a caller polling this flag can then read
	 * outList.
	 */
	public boolean 	isDone			= false ;
	public ArrayList outList 		= null; // Output of the command execution. List of Output Lines

	/**
	 * Contructor with arguments cmd,isRunAs, hasEncoding and enncoding
	 * @param cmd
	 * @param isRunAs
	 * @param hasEncoding
	 * @param encoding
	 */
	public EgRemoteControlUtilThread(String cmd,boolean isRunAs,boolean hasEncoding,String encoding) {
		this.cmd  		= cmd ;
		this.isRunAs	= isRunAs;
		this.hasEncoding= hasEncoding;
		this.encoding   = encoding;
		fromCallerOne	= true;
		// The thread starts as soon as it is constructed; callers do not call start() themselves.
		start() ;
	}

	/**
	 * Contructor with arguments cmd,hasTimeout, utilTimeOut, hasProcess, processName, hasEncoding,
	 *                           encoding
	 */
	public EgRemoteControlUtilThread (String cmd, boolean hasTimeOut, long utilTimeOut,
							boolean hasProcess , String processName ,boolean hasEncoding ,String encoding) {
		this.cmd          =  cmd ;
		this.hasTimeOut   =  hasTimeOut ;
		this.utilTimeOut  =  utilTimeOut ;
		this.hasProcess   =  hasProcess ;
		this.processName  =  processName ;
		this.hasEncoding  =  hasEncoding ;
		this.encoding     =  encoding ;

		start() ;

	}

	/** Execute the command with respect to the arguments.
	 *  With the first constructor the command is run through eGRunAs if "isRunAs" is true,
	 *  else with the encoding if "hasEncoding" is true, else as it is.
	 *  With the second constructor the command is run with the time out and process name
	 *  (and the encoding if "hasEncoding" is true) if "hasTimeOut" is true, else as a plain command.
	 */
	public void run() {
		if (fromCallerOne) {
			// isRunAs takes priority, and the encoding is not used on this path.
			if (this.isRunAs)
			{
				outList = EgUtilities.createInstance().getExecOutputLinesFromeGRunas(cmd);
			} 
			else if(hasEncoding) {
				 outList = EgUtilities.createInstance().getExecOutputLines(cmd, encoding);
			} 
			else {
				 outList = EgUtilities.createInstance().getExecOutputLines(cmd);
			}
		} else if (hasTimeOut && hasEncoding) {
			outList = EgUtilities.createInstance().getExecOutputLines(cmd, utilTimeOut, processName, encoding);
		} else if(hasTimeOut) {
			outList = EgUtilities.createInstance().getExecOutputLines(cmd, utilTimeOut, processName, null);
		} else {
			outList = EgUtilities.createInstance().getCommandOutputLines(cmd);
		}
		isDone = true;
	}
}
