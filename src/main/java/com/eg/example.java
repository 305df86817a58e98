package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/** 
Note: a Lock file is a file of the same name as another file of that type,
except with "_LOCK" appended to the end. 
*/
public class example	{


	/*------------------*/
	/* GLOBAL VARIABLES */
	/*------------------*/
	/** Role played by this client. This should be set with the constructor. */
	public String whoami;

	/** 
	 Type of database being used.
	*/
	public String dbType = "oracle";


	/*-------------------*/
	/* PATHS AND FILES   */
	/*-------------------*/
	/** This holds the path for the main system directories. */
        public  String optEgurkha = EgInstallInfo.getInstallDir();
	  
	public String d;
	
	{
		// The separator follows the install directory: a backslash anywhere in it selects "\\",
		// otherwise "/".
		d=(optEgurkha.indexOf("\\") >-1) ?"\\":"/";
	}


	
	/** Directories. You should not change these. */
	public  String varEgurkha = optEgurkha;
	public  String homeDir = optEgurkha;
	/**
	 * Instance initializers and field initializers run in source order, so these paths can use d
	 * only because the block above sets it first.
	 */
	public  String egMgrConfigDir = optEgurkha+d+"manager"+d+"config"+d;
	public  String egAgentConfigDir = optEgurkha+d+"agent"+d+"config"+d;
	
	/** Configuration and lock files. You should not change these. */
	public  String egDbConfigFile = "eg_db.ini";
	public  String egDbSizeFile = "eg_dbsize.ini";
	public  String egThresholdConfigFile = "eg_thresholds.ini";
	public  String egSpecsConfigFile = "eg_specs.ini";
	public  String egAgentConfigFile = "eg_agents.ini";
	public  String egDisableConfigFile = "eg_disable.ini";
	public  String egDiscoveryConfigFile = "eg_discover.ini";
	public  String egTopologyConfigFile = "eg_topology.ini";
	public  String egServicesConfigFile = "eg_services.ini";
	public  String egTestConfigFile = "eg_tests.ini";
	public  String egTablesConfigFile = "eg_tables.ini";
	public  String egSetupFile = "eg_setup.ini";
		 
	/** Agent Directories. You should not change these.*/
	public  String egAgentDataDir = varEgurkha+d+"agent"+d+"data"+d;	
	public  String egAgentErrorFile = varEgurkha+d+"agent"+d+"logs"+d+"error_log";

	/** Manager Directories. You should not change these.*/
	public  String egMgrErrorFile = varEgurkha+d+"manager"+d+"logs"+d+"error_log";
	public  String egMgrThresholdDir = varEgurkha+d+"manager"+d;
	public  String egAgentThresholdDir = varEgurkha+d+"agent"+d+"threshold"+d;
	public  String egThresholdTrackingFile = ".threshold";
	public  String egTrendTrackingFile = optEgurkha+d+"manager"+d+".trend";
	public  String egDiscTrackingFile = optEgurkha+d+"manager"+d+"config"+d+".discovery";
	public  String egDiscTrackingFile2 = optEgurkha+d+"manager"+d+"config"+d+".discover_write";
	public  String egHelpTrackingFile = optEgurkha+d+"manager"+d+"config"+d+"eg_help.xml";
	
	/** Web and EgurkhaAgentServer files. You should not change these.*/
	public  String webAdapterLockFile = egAgentDataDir+"web_adapter_LOCK";
	public  String egWorkFile = optEgurkha+d+"manager"+d+".work";
	/**
	 * Built with d, so on Windows this becomes "\tmp\" relative to the current drive.
	 */
	public  String tmpDir = d+"tmp"+d;
	public  String egErrorLog;
	public  String egMgrUrl = d+"final"+d+"servlet"+d;
	

	/*-----------*/
	/* OTHERS    */
	/*-----------*/
	/** Symbol used to separate example
	 *  fields of info. 
	 *  DO NOT USE NEWLINE. It is reserved as field separator. 
	 *  Default is "+. */
	public String infoFieldSeparator = "+";

	/** Recorded if transaction doesn't specify port number. */
	public String defaultPort = "NULL";
	
	/** eg info if none specified. */
	public String defaultInfo = infoFieldSeparator;
	 
	/** Site set to this if otherwise unspecified. */
	public String defaultSite = "NULL";

	/** This is the default direction */
	public String defaultDirection = "N";

	
	/** msec in day. For convenient printout. */
	public long msecPerDay = 24 * 3600 * 1000 ;

	/** msec in hour. For convenient printout. */
	public  long msecPerHour = 3600 * 1000;

	/** msec in minute. For convenient printout. */
	public  long msecPerMin = 60 * 1000;

	/**	This file contains information about the license for the product if any.*/
	public String licenseFile = optEgurkha+d+"bin"+d+"license"; 



	/*-----------------*/
	/* USEFUL CONSTANT RELATED TO TIME */
	/*-----------------*/
	/** Problem description separator. Do not change this. */
	public String problemDescSeparator = ",";

	/** Site And Info Separator. Do not change this. */
	public String siteAndInfoSeparator = "|";

	/** How often the alarm table/lists are checked to see 
	 and create alarms entries for new problems. */
	public long alarmTableCheckPeriod = 3  * msecPerMin ;

	/** Meta test cleanup period. */
	public long metaTestCleanUpPeriod = 365  * msecPerDay ;

	/** Agent update period (msec). Time between updates after first successful update. */
	public long agentUpdatePeriod = 60 * msecPerMin;

	/** Agent retry period (msec). Time between retries if the first update failed. */
	public long retryPeriod = 5 * msecPerMin;

	/** Threshold update period (msec). Time between updates after first successful update. */
	public long thresholdUpdatePeriod = 2 * msecPerHour;

	/** Threshold retry period (msec). Time between retries if the first update failed. */
	public long thresholdRetryPeriod = msecPerHour/3;

	/** Manager update period (msec). Time between updates of DB. */
	public long managerUpdatePeriod = 2 * msecPerMin;


	/*-----------------*/
	/* MAX LIMITS */
	/*-----------------*/

        /** Maximum number of web sites. */
	public int maxNumWebSites = 10;

        /** Maximum number of categories. */
	public int maxCategories = 15;


	/*--------------------------*/
	/* CONSTRUCTOR */
	/*--------------------------*/
	/** Constructor. */
	public example()	{
	}
public void example1(){
        System.out.println("OPT EGURKHA "+optEgurkha);
        System.out.println("egMgrConfigDir "+egMgrConfigDir);
        System.out.println("egAgentConfigDir "+egAgentConfigDir);
        System.out.println("egAgentDataDir "+egAgentDataDir);
        System.out.println("egMgrThresholdDir "+egMgrThresholdDir);
}

	/** Constructor. 
          @param whoami Can be "agent" or "manager": the system knows if it 
	  is running on the agent side or the manager side.
	*/
        public example(String whoami)	{
                // Any role other than "agent", including a misspelling, selects the manager error
                // file; a null role throws.
                if(whoami.equals("agent"))
                        egErrorLog=egAgentErrorFile;
                else
                        egErrorLog=egMgrErrorFile;

                this.whoami = whoami;
        }

	/*---------------------------------------*/
	/* DIRECTORIES AND FILES ACCORDING ROLES */
	/*---------------------------------------*/
	/** Returns files according to whoami. */
	public String getSpecsFile()	{ 
		return getSpecsFile(whoami); 
	}; 

	/** Returns files according to input. */
	public String getSpecsFile(String input)	{ 
		// Every getter here treats any value but "agent" as the manager side.
		if (input.equals("agent")) {
			return egAgentConfigDir+egSpecsConfigFile;
		} else {
			return egMgrConfigDir+egSpecsConfigFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getDisableFile()	{ 
		return getDisableFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getDisableFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egDisableConfigFile;
		} else {
			return egMgrConfigDir+egDisableConfigFile;
		}
	}; 
	/** Returns files according to whoami. */
	public String getServicesFile()	{ 
		return getServicesFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getServicesFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egServicesConfigFile;
		} else {
			return egMgrConfigDir+egServicesConfigFile;
		}
	}; 

	/** Returns the trend tracker file. */
	public String getTrendTrackingFile()	{ 
		return egTrendTrackingFile; 
	}; 

	/** returns files according to whoami. */
	public String getThresholdTrackingFile()	{ 
		return getThresholdTrackingFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getThresholdTrackingFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentThresholdDir+egThresholdTrackingFile;
		} else {
			return egMgrThresholdDir+egThresholdTrackingFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getAgentsFile()	{ 
		return getAgentsFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getAgentsFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egAgentConfigFile;
		} else {
			return egMgrConfigDir+egAgentConfigFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getDbFile()	{ 
		return getDbFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getDbFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egDbConfigFile;
		} else {
			return egMgrConfigDir+egDbConfigFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getDiscoveryFile()	{ 
		return getDiscoveryFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getDiscoveryFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egDiscoveryConfigFile;
		} else {
			return egMgrConfigDir+egDiscoveryConfigFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getThresholdsFile()	{ 
		return getThresholdsFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getThresholdsFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egThresholdConfigFile;
		} else {
			return egMgrConfigDir+egThresholdConfigFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getTestsFile()	{ 
		return getTestsFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getTestsFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egTestConfigFile;
		} else {
			return egMgrConfigDir+egTestConfigFile;
		}
	}; 

	/** returns files according to whoami. */
	public String getTopologyFile()	{ 
		return getTopologyFile(whoami); 
	}; 

	/** returns files according to input. */
	public String getTopologyFile(String input)	{ 
		if (input.equals("agent")) {
			return egAgentConfigDir+egTopologyConfigFile;
		} else {
			return egMgrConfigDir+egTopologyConfigFile;
		}
	};


	/*----------*/
	/* METHODS  */
	/*----------*/


	/** Returns current machine name. */
	public String getHostName()	{
		try {
			// InetAddress.toString gives "name/address", so the first token is the host name; an
			// empty string is returned if the lookup fails.
			StringTokenizer st=new StringTokenizer(InetAddress.getLocalHost().toString(),"/");
                        return(new String(st.nextToken()));
		} catch (Exception e) {
			return "";
		}
	}


	/** Turns a file name into a lock file name (add _LOCK at the end) . */
	public String toLockFile(String file)	{
		return file+"_LOCK";
	}

	/** Logs in the error file. */
	public void logToErrorFile(String routine, String msg) {
		String timeStamp;
		Date tims = new Date();
		timeStamp = getDateAndTime(tims);

		PrintWriter oOut;
			try {
			// Always appends to the manager error file, whatever whoami or egErrorLog hold.
			oOut = new PrintWriter(new FileWriter(egMgrErrorFile, true));
			} catch (Exception e)	{
				System.err.println("Cannot open log file "+egMgrErrorFile);
				return;
			}
		oOut.println(new String(timeStamp +" "+routine+" "+msg));
		oOut.close();
	}

	/** 
	Formats day and hour for the error_log file. 
	 */
	private String getDateAndTime(Date time) {
                // A new formatter is made per call because SimpleDateFormat is not thread-safe.
                return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(time);
	}


//For testing
public static void main(String args[]){
System.out.println("Inside MAIN");
	example eu=new example();
	eu.example1();
}

}
