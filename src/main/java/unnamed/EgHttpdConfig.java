package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * httpd.conf parsing and relating modules are available here...
 * 
 * This class(EgHttpdConfig) reads the HTTP conf file and stores the required parameters in a HashMap
 * This class contains two constructors, 
 * 		First one truly a dummy one, doesn't do anything
 * 		Second one takes the config file path as a parameter and stores it.
 * 
 * Sample httpd.conf file looks like 

 ***********************************************************************************************************************
 * ServerRoot "/etc/httpd"

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * Listen 80

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * User apache

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * Group apache

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * ServerAdmin root@localhost

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * ServerName
 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the Access Pruning option on!
 * DocumentRoot "/var/www/html"

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * ErrorLog logs/error_log

 * # DOCREMOVE !!! These defaults will be set via Reset if you turn the
 * # Access Pruning option on!
 * LogLevel warn
 * <snip>
 * DefaultType text/plain
***********************************************************************************************************************
 *
 */
public class EgHttpdConfig
{
		
	/**
	 * The trailing space in each directive keeps a prefix match such as "User " from matching
	 * longer names like "UserDir".
	 */
	private String strLinestoCheck[] = {
		 "ServerType ","ServerRoot ","Listen ","Port ","User ","Group ",
		 "ServerAdmin ","ServerName ","DocumentRoot ","ErrorLog ",
		 "LogLevel ","DefaultType "}; 
	
	//will be holding all the lines in file
	public ArrayList fileContent = new ArrayList(); 
	//will be storing reqd params
	public HashMap configParams = new HashMap();
	public static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo("agent");
	public static EgDateInfo dateInfo = new EgDateInfo();
	
	String configFile = ""; //from where to read configfile
	
	/**
	 * Empty Constructor, just for uses
	 *
	 */
	public EgHttpdConfig(){}
	
	/**
	 * This constructor takes the config file path as parameter
	 * @param configURL
	 */
	public EgHttpdConfig(String configURL){
		configFile = configURL;		
	}
	
	/**
	 * This method reads the http conf file and stores the values of the
	 * required directives in configParams
	 * 
	 * @param fileName
	 */
	public void readConfFile(String fileName){
		
		BufferedReader myReader = null;		
		
		try {			
			File fs = new File(fileName);
			myReader = new BufferedReader(new InputStreamReader(new FileInputStream(fs),"UTF-8"));
			
			String line = null;
			while ((line = myReader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) continue;
				if (line.startsWith("#")) continue;
				for (int jInd=0; jInd < strLinestoCheck.length;jInd++){
					// Every directive that matches is stored under its name without the space; a
					// later line with the same directive overwrites an earlier one. The continue
					// only moves on to the next directive, not the next line.
					if (line.startsWith(strLinestoCheck[jInd])) {
							configParams.put(strLinestoCheck[jInd].trim(), line.substring((strLinestoCheck[jInd].trim().length()+1)));
							continue;
					}
				}
				
			}

			// On an exception the reader stays open, because close is only reached on success.
			myReader.close();
		} catch (Exception ex) {
			logToErrorFile("Error", "while parsing conf file", ex.toString());
		}	
		
		
		
	}
	
	/**
	 * This method takes the lines in fileContent, filters the required directives and then puts them in
	 * configParams
	 */
	public void prepareConfigParams()
	{
		String currLine = "";
		for (int i=0; i < fileContent.size(); i++){
			currLine = (String)fileContent.get(i);
			
			for (int j=0; j < strLinestoCheck.length; j++){
				if (currLine.startsWith(strLinestoCheck[j])) {
					// Unlike readConfFile, this stores keys with the trailing space and does not
					// trim or skip comment lines.
					configParams.put(strLinestoCheck[j], currLine.substring(strLinestoCheck[j].length()));					
				}
			}
		}				
		
	}
	
	public static void main(String[] args)
	{
		try{		
			String confFile = "c:\\httpd.conf";
			EgHttpdConfig obj = new EgHttpdConfig(confFile);
			
			obj.readConfFile(confFile);
		} catch(Exception e){
			
		}
	}
	
	 /**
     *   
     *  <xmp>
     *      Writes to Agent's Error Log File.
     *
     *      This internal routine appends text to the errorlog file.
     *      This is called by the agent for logging reasons.
     *
     *      Called with : Log Level.
     *                    Place where it occured (a quick reference).
     *                    A message to to be logged.
     *
     *      Returns : Nothing!
     *
     *   </xmp>
     *
     */
    public  synchronized void logToErrorFile(String level, String where, String info)
    {
        PrintWriter out;

        // Each call reopens the error file in append mode; the method is synchronized so that
        // concurrent entries do not interleave.
        String logDate = dateInfo.egetDate();
        try { out = new PrintWriter(new FileWriter(configInfo.egAgentErrorFile, true)); }
        catch (Exception ex){
        	System.err.println("Cannot open log file ");
        	return;
        	}
        out.println(new String(logDate + " " + level + " " + where + ": " + info));
        out.close();
        out = null;
    }

}
