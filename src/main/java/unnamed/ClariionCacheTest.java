/*
 * Polls a storage array's cache statistics by running the naviseccli tool and turns its text
 * output into a fixed list of numeric measures. The constructor reads the test parameters, adjusts
 * the CLI path for the host OS and builds the command line once. computeMeasures runs that command
 * through executeCommand, which waits on a worker thread and returns a list whose element 0 holds
 * output lines and element 1 holds error lines. If getcache fails on the first poll, the command
 * is switched to getall -cache for that poll and every later one. Each output line is matched by
 * its upper-case prefix, its value is cut out with getString, getState and getValue, and any value
 * that will not parse is reported as -5.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionCacheTest extends GenericTest {
	EgUtilities egu = null;
	String sanIP = "";   
	String rptName = "";
	String procName = "";
	String tmpCmd = "";
	String sys_OS = null;			
	String arrayName = "";        
	String userName = "";         
	String passWord = "";         
	String str_timeout = "";      
	long timeout = 0;             
	/**
	 * Fallback timeout in seconds, used when the timeout parameter is missing, blank or not a
	 * number.
	 */
	long tmp_timeout = 300;       
	String cliPath = "";   
	/**
	 * Static and reassigned in computeMeasures, so once it becomes "getall -cache" it stays that
	 * way for every later build of the command.
	 */
	private static String GET_CACHE_COMMNAD = "getcache";
	/**
	 * getAllCacheFlag requests the getall fallback. isFirstTime makes sure the fallback decision
	 * is taken on only one poll, the first one that yields a usable result.
	 */
	boolean isGetCacheCommandErr = true;
	/**
	 * Value passed to the CLI's -t option, kept within 3..600 by the constructor.
	 */
	long tval = 60;
	String cmd = null;
	boolean getAllCacheFlag = false;
	boolean isFirstTime = true;

	public ClariionCacheTest(String[] cmdLineArgs) { 
		super(cmdLineArgs);
		egu = EgUtilities.createInstance();
		sanIP = getValueForParam("Clariion_IP");    
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		cliPath = getValueForParam("NavisecCLIPath");
		// Replaced with an empty string so the separator handling below can call replace and
		// endsWith on it.
		if (cliPath == null) cliPath = "";
		str_timeout = getValueForParam("timeout");
		
		// A value such as "abc" fails parseLong and falls back to 300, the same as a missing
		// value, so tmp_timeout is always set after this block.
		if(str_timeout != null && str_timeout.trim().length() != 0 ) {
			try {
				tmp_timeout = Long.parseLong(str_timeout);               
			} catch(Exception e) { 
				logToErrorFile("Error", "ClariionCacheTest.constructor===>timeout", e.toString());
				tmp_timeout = 300;
			}
		} else
			tmp_timeout = 300;
		rptName = reportingName;
		
	/**********
	* Guard against null parameter values
	**********/
		if (arrayName == null) arrayName = "";
		if (sanIP == null) sanIP = "";

		sys_OS = System.getProperty("os.name");
		if(sys_OS == null) {
			logToErrorFile("Error", "ClariionCacheTest.constructor", "Operating System Name not Found");
			// Returning here leaves cmd null and sys_OS null, and executeCommand relies on sys_OS.
			return;
		}

		/**********
		* Normalise the OS name for the prefix checks
		**********/               
		sys_OS = sys_OS.trim().toUpperCase(); 
		
		// Both branches change separators to the host's style and add a trailing one, because
		// "naviseccli" is appended straight after. For example, "C:/Navi" on Windows becomes
		// "C:\Navi\".
		if(sys_OS.trim().startsWith("WIN")) {
			cliPath = cliPath.replace('/', '\\');
			if(!cliPath.endsWith("\\")) cliPath = cliPath + "\\";
		} else {
			cliPath = cliPath.replace('\\', '/');
			if(!cliPath.endsWith("/")) cliPath = cliPath + "/";
		} 
		tval = tmp_timeout;
		// Clamping example: a timeout of 1000 gives -t 600 and a timeout of 1 gives -t 3. The
		// process timeout in computeMeasures still uses the unclamped tmp_timeout.
		if(tval < 3) tval = 3;
		if(tval > 600) tval = 600;
		
		// The executable path is wrapped in quotes so that a CLI directory containing spaces stays
		// a single token.
		cmd = new StringBuilder().append("\"").append(cliPath).append("naviseccli").append("\"").
				append(" -h ").append(sanIP).append(
						" -User ").append(userName).append(" -Password ").
						append(passWord).append(" -scope 0 -t ").append(tval).
						append(" ").append(GET_CACHE_COMMNAD).toString();
	}

	@Override
	public void computeMeasures(Hashtable table) {
		// Ten seconds are added to the process timeout, beyond the value passed to the CLI. With
		// the default of 300 the thread gets 310 seconds.
		timeout = tmp_timeout + 10;
		ArrayList out = executeCommand(cmd, timeout, cmd, debug);
			
		//need to take care of the 1st error	
		// a timed-out run (empty result) leaves the check for the next run
		if (isFirstTime && (out == null || out.size() >= 2)){
			// A null result means executeCommand threw. That is treated like a getcache failure
			// and triggers the getall fallback.
			if (out == null) {
				getAllCacheFlag = true;			
			}else {
				System.out.println("Output arrayList value :"+out);
				String errline = (out.get(0) == null || ((ArrayList)out.get(0)).isEmpty()) ? null : (String)((ArrayList)out.get(0)).get(0);
				// Matches the CLI's getcache failure text on the first output line, ignoring case.
				if (errline != null && errline.trim().length() > 0 && errline.equalsIgnoreCase("Error: getcache command failed"))	
					getAllCacheFlag = true;
				ArrayList errlist = (ArrayList)out.get(1);
				if (errlist!= null && errlist.size() >0)
					getAllCacheFlag = true;
			}
			isFirstTime = false;
		}
		// The rebuilt cmd is kept in the field, so later polls run getall -cache directly even
		// after the flag is reset at the end of this block.
		if (getAllCacheFlag) {
			GET_CACHE_COMMNAD = "getall -cache";	
			cmd = new StringBuilder().append("\"").append(cliPath).append("naviseccli").append("\"").append(" -h ").
					append(sanIP).append(" -User ").append(userName).append(" -Password ").append(passWord).
					append(" -scope 0 -t ").append(tval).append(" ").append(GET_CACHE_COMMNAD).toString();
			
			// Same command as cmd but with the password replaced by asterisks, so it can be
			// printed and logged.
			String headerCmd = new StringBuilder().append("\"").append(cliPath).append("naviseccli").append("\"").append(" -h ").
					append(sanIP).append(" -User ").append(userName).append(" -Password ******").
					append(" -scope 0 -t ").append(tval).append(" ").append(GET_CACHE_COMMNAD).toString();
			System.out.println("After error,changed  cache command :"+headerCmd);
			logToErrorFile("INFO:", entity+" : "+reportingName, "Command :"+headerCmd);
			
			ArrayList allOut = executeCommand(cmd, timeout, cmd, debug);	
			// If getall returns nothing, the error is only logged and processing continues with
			// the getcache result in out.
			if (allOut == null || allOut.size() <= 0 || allOut.isEmpty()){
				logToErrorFile("Error:", "ClariionCacheTest.computeMeasures:", "Command Execution error with"+" getall -cache command ");
			}
			else {	
				ArrayList error = (ArrayList)allOut.get(1);
				error = (ArrayList)allOut.get(1);
				// Errors from getall end this poll without adding a measure.
				if (error != null && error.size() >0){
					logToErrorFile("Error:", "ClariionCacheTest.computeMeasures:", "Command Execution error with"+" getall -cache command "+error);
					return;
				}
				out = allOut;
			}
			getAllCacheFlag = false;
		}
					
		// A usable result must have both the lines list and the error list.
		if(out == null || out.size() < 2) {
			System.out.println("Error: ClariionCacheTest.computeMeasures"+" Cache measures not available" );
			logToErrorFile("Error:", "ClariionCacheTest.computeMeasures", "Cache measures not available");
			return;
		}
		ArrayList rows = (ArrayList)out.get(0);
		ArrayList error = (ArrayList)out.get(1);
		
		// -5 is the value reported for any measure whose line is missing or whose value does not
		// parse.
		String readHitRatio = "-5";           
		String writeHitRatio = "-5";          
		String prctDirtyPages = "-5";         
		String prctPagesOwned = "-5";         
		String spaReadCacheState = "-5";      
		String spaWriteCacheState = "-5";     
		String spaCachePages = "-5";          
		String spaSystemBuffer = "-5";        
		String spaPhysicalMemory = "-5";      
		String spaFreeMemory = "-5";          
		String spaReadCacheSize = "-5";       
		String spaWriteCacheSize = "-5";      
		String spbReadCacheState = "-5";      
		String spbWriteCacheState = "-5";     
		String spbCachePages = "-5";          
		String spbSystemBuffer = "-5";        
		String spbPhysicalMemory = "-5";      
		String spbFreeMemory = "-5";          
		String spbReadCacheSize = "-5";       
		String spbWriteCacheSize = "-5";      
		String spReadCacheState = "-5";       
		String spWriteCacheState = "-5";      
		String cachePageSize = "-5";          
		String writeCacheMirrored = "-5";     

		
		// Any error line from the CLI discards the whole poll, even when output lines were also
		// produced.
		if(error != null && error.size() > 0) {
			logToErrorFile("Error:", "ClariionCacheTest.computeMeasures:", "Command Execution error" + error);
			return;
		}
		if(rows == null || rows.size() == 0) {
			logToErrorFile("Error:", "ClariionCacheTest.computeMeasures", "Cache measures not available");
			return;
		}

		ArrayList values = new ArrayList();
		String tokenName = "";

		String line = "";
		String upperLine = "";

		// The two if chains are separate, so every line is tested against both. "SP READ..."
		// cannot match a "SPA READ..." line because the character after "SP" differs.
		for(int i = 0; i < rows.size(); i++) {
			line = (String)rows.get(i); 
			if(line == null || line.length() == 0 ) continue;           

			upperLine = line.toUpperCase().trim();                      

			if(upperLine.startsWith("SP READ CACHE STATE")) {             
				// State lines are split on spaces, keeping the last word. For example, "SP READ
				// CACHE STATE ENABLED" gives "ENABLED", and getState turns that into "1".
				spReadCacheState = getString(upperLine, " ");
				if(spReadCacheState != null) spReadCacheState = getState(spReadCacheState);
			} else if(upperLine.startsWith("SP WRITE CACHE STATE")) {      
				spWriteCacheState = getString(upperLine, " ");
				if(spWriteCacheState != null) spWriteCacheState = getState(spWriteCacheState);
			} else if(upperLine.startsWith("CACHE PAGE SIZE")) {            
				cachePageSize = getString(upperLine, ":");
			} else if(upperLine.startsWith("WRITE CACHE MIRRORED")) {        
				writeCacheMirrored = getString(upperLine, ":");
				if(writeCacheMirrored != null) writeCacheMirrored = getState(writeCacheMirrored);
			} else if(upperLine.startsWith("READ HIT RATIO")) {               
				readHitRatio = getString(upperLine, ":");
			} else if(upperLine.startsWith("WRITE HIT RATIO")) {              
				writeHitRatio = getString(upperLine,":");
			} else if(upperLine.startsWith("PRCT DIRTY CACHE PAGES")) {       
				// Percentage and size lines are split on '='. For example, "PRCT DIRTY CACHE PAGES
				// = 12" gives "12".
				prctDirtyPages = getString(upperLine, "=");
			} else if(upperLine.startsWith("PRCT CACHE PAGES OWNED")) {       
				prctPagesOwned = getString(upperLine, "=");
			} 

			if(upperLine.startsWith("SPA READ CACHE STATE")) {                
				spaReadCacheState = getString(upperLine, " ");
				if(spaReadCacheState != null) spaReadCacheState = getState(spaReadCacheState);
			} else if(upperLine.startsWith("SPA WRITE CACHE STATE")) {         
				spaWriteCacheState = getString(upperLine, " ");
				if(spaWriteCacheState != null) spaWriteCacheState = getState(spaWriteCacheState);
			} else if(upperLine.startsWith("SPB READ CACHE STATE")) {         
				spbReadCacheState = getString(upperLine, " ");
				if(spbReadCacheState != null) spbReadCacheState = getState(spbReadCacheState);
			} else if(upperLine.startsWith("SPB WRITE CACHE STATE")) {        
				spbWriteCacheState = getString(upperLine, " ");
				if(spbWriteCacheState != null) spbWriteCacheState = getState(spbWriteCacheState);
			} else if(upperLine.startsWith("SPA CACHE PAGES")) {              
				spaCachePages = getString(upperLine, ":");
			} else if(upperLine.startsWith("SYSTEM BUFFER (SPA)")) {          
				spaSystemBuffer = getString(upperLine, ":");  
				// getValue drops the last two characters, so "SYSTEM BUFFER (SPA): 310 MB" first
				// yields "310 MB" and then "310".
				if(spaSystemBuffer != null) spaSystemBuffer = getValue(spaSystemBuffer);
			} else if(upperLine.startsWith("SPA PHYSICAL MEMORY SIZE")) {     
				spaPhysicalMemory = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPA FREE MEMORY SIZE")) {         
				spaFreeMemory = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPA READ CACHE SIZE" ) ) {       
				spaReadCacheSize = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPA WRITE CACHE SIZE")) {        
				spaWriteCacheSize = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPB CACHE PAGES")) {             
				spbCachePages = getString(upperLine, ":");
			} else if(upperLine.startsWith("SYSTEM BUFFER (SPB)")) {         
				spbSystemBuffer = getString(upperLine, ":");
				if(spbSystemBuffer != null) spbSystemBuffer = getValue(spbSystemBuffer);
			} else if(upperLine.startsWith("SPB PHYSICAL MEMORY SIZE")) {    
				spbPhysicalMemory = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPB FREE MEMORY SIZE ")) {       
				spbFreeMemory = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPB READ CACHE SIZE")) {         
				spbReadCacheSize = getString(upperLine, "=");
			} else if(upperLine.startsWith("SPB WRITE CACHE SIZE")) {        
				spbWriteCacheSize = getString(upperLine, "=");
			}	
		} //for i  ends 
		
		// new Double throws on both null and "", so missing or empty values fall to the catch and
		// become -5.
		try {
			values.add(new Double(readHitRatio));
		} catch(Exception e) {
			values.add(new Double("-5"));
		}

		try {
			values.add(new Double(writeHitRatio));
		} catch(Exception e) {
			values.add(new Double("-5"));
		}
		try {
			values.add(new Double(prctDirtyPages));
		} catch(Exception e) {
			values.add(new Double("-5"));
		}
		try {
			values.add(new Double(prctPagesOwned));
		} catch(Exception e) {
			values.add(new Double("-5"));
		}
		// Values are positional. The first four are always added, and 20 more follow only when
		// more than four output fields are configured, giving 24 in all. The order of the adds is
		// the order handed to addNewMeasure, not the order in which the lines were parsed.
		if(numOutputFields > 4) {
			try {
				values.add(new Double(spaReadCacheState));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spaWriteCacheState));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spaCachePages));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spaReadCacheSize)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spaWriteCacheSize)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spaFreeMemory)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spaSystemBuffer)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spaPhysicalMemory)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spbReadCacheState));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spbWriteCacheState));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spbCachePages));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spbReadCacheSize)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spbWriteCacheSize)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spbFreeMemory)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spbSystemBuffer)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(Double.parseDouble(spbPhysicalMemory)));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spReadCacheState));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(spWriteCacheState));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(cachePageSize));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
			try {
				values.add(new Double(writeCacheMirrored));
			} catch(Exception e) {
				values.add(new Double("-5"));
			}
		}
		if(debug) {
			logToErrorFile("Error:","ClariionCacheTest.computeMeasures", "[ClariionCacheTest]=FINAL=>Info ==>"+ values);
			System.out.println("[ClariionCacheTest]=FINAL=>Info ==>"+ values);       
		}
			addNewMeasure(values);
	}// computeMeasures ends   
		


 	/**
 	 * Returns the last token after splitting on any character in delimiter, trimmed. "READ HIT
 	 * RATIO: 0.85" with ":" gives "0.85". A string made up only of delimiters gives "", and an
 	 * exception, such as from a null input, gives null.
 	 */
 	private String getString(String tmp, String delimiter) {
		String str = "";
		try { 
			StringTokenizer st = new StringTokenizer(tmp, delimiter);
			while(st.hasMoreTokens()) {
				str = st.nextToken();
			}
		} catch(Exception e) {
			return null;
		}
		return str.trim();
	}
	/**
	 * Input is already upper case because callers pass values cut from upperLine. Only "ENABLED"
	 * and "YES" map to "1", and every other word maps to "0".
	 */
	private String getState(String tmpState) {
		String state = "";
		if(tmpState.equals("ENABLED") || tmpState.equals("YES")) state = "1";
				else state = "0";
		return state;
	}
   /**
    * Returns null if starting or joining the thread throws, an empty list if the thread did not
    * set done, and otherwise the thread's output, whose element 0 holds lines and element 1 holds
    * errors.
    */
   private ArrayList executeCommand(String cmd, long timeout, String expCmd, boolean debug) {

		HitachiUSPThread t_obj = null;
		String tmpStr = null;
		try {
			if(debug) {
				// keep the password out of the console output
				String shownCmd = cmd;
				// String.replace swaps every occurrence of the password, and the empty-password
				// check avoids replacing an empty target.
				if(passWord != null && passWord.length() > 0) shownCmd = cmd.replace(passWord, "******");
				System.out.println("[ClariionCacheTest].executeCommand() ===> Executable Command===>" + shownCmd);
			}
			tmpStr = cmd;
			// sys_OS is upper case, so these substring checks pick out Unix-like hosts. Those
			// hosts use the constructor that receives the OS name, and all other hosts use the
			// plain form.
			if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0  && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0) {
				if(debug) t_obj = new HitachiUSPThread(cmd, timeout, tmpStr, debug);
				else t_obj = new HitachiUSPThread(cmd, timeout, tmpStr);
			} else {
				t_obj = new HitachiUSPThread(cmd, timeout, tmpStr, sys_OS, true);
			}

			if(debug) System.out.println("[ClariionCacheTest].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
			// join blocks until the worker thread ends, so done and output are read only after the
			// command has finished or timed out.
			t_obj.t.start();
			t_obj.t.join();
		} catch(Exception e) {
			logToErrorFile("Error", "ClariionCacheTest.executeCommand", e.toString());
			return  null;
		}  
		ArrayList al = new ArrayList();
		if(t_obj.done) {
			al = t_obj.output;
		}
		return al;
	}
   
   /**
    * Strips the last two characters and trims the rest, so "310 MB" gives "310". Inputs shorter
    * than two characters make substring throw, and the method then returns null.
    */
   private String getValue(String tmpState) {
	   String state = "";
	   String tmpStr = tmpState;
	   try {
		   state = tmpStr.substring(0, tmpStr.length() -2).trim(); 
	   }catch(Exception e){
		   return null;
	   }
	   return state;
   }
	
	/**
	 * Builds the test from command-line arguments and runs one poll with an empty table.
	 */
	public static void main(String[] args) {    
		new ClariionCacheTest(args).computeMeasures(new Hashtable());
	}
}
