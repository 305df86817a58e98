/*
 * Reads nine directory-service counters from the NTDS performance object, either locally or from a
 * remote host over perfmon, and reports them as one row. On hosts whose OS name matches the
 * versions listed in IsIt2008OS, it releases the helper and returns without reading. Negative
 * readings are replaced with -1 for the cache, queue, thread, write and session counters, and with
 * -5 for the four authentication and request counters.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*
Following measures are scanned for this class

	measure1 =  DS Name Cache hit rate	
	measure2 =	DS Notify Queue Size	
	measure3 =	DS Threads in Use
	measure4 =	DS Directory Writes/sec
	measure5 =  Kerberos Authentications	
	measure6 =	NTLM Authentications   	
	measure7 =	KDC TGS Requests   	
	measure8 =	KDC AS Requests  
     measure9 =    LDAP Client Sessions
 */


public class ActiveDirectoryTest extends GenericTest	 
{
	/**
	 * Built in the constructor from siteName and the two separators inherited from the base class.
	 */
	private String index;
	/**
	 * Positions within ctrs and the values array.
	 */
	private static int schemaCacheHitRatioIndex = 0;
	private static int notifyQSizeIndex = 1;
	private static int currThreadsIndex = 2;
	private static int directoryWritesIndex = 3;
	private static int kerberosAuthIndex = 4;
	private static int ntlmAuthIndex = 5;
	private static int ticketReqIndex = 6;
	private static int authSrvReqIndex = 7;
	private static int ldapSessionsIndex = 8;
	private EgJNIUtil egPerfUtil = null;

	private static String[] ctrs = {"DS Name Cache hit rate",//No I18N
		"DS Notify Queue Size",//No I18N
		"DS Threads in Use",//No I18N
		"DS Directory Writes/sec",//No I18N
		"Kerberos Authentications",//No I18N
		"NTLM Authentications", //No I18N
		"KDC TGS Requests", //No I18N
		"KDC AS Requests",//No I18N
                "LDAP Client Sessions"};//No I18N
		private static String object = "NTDS";//No I18N
		private String osName = "";	//No I18N

		
		public ActiveDirectoryTest(String[] args)
		{
			super(args);
			String help_msg ="ActiveDirectoryTest -host <host> -port <port>";	// No I18N
			this.isDynamicInfoTest = true;
			this.index = new String(siteName+siteAndInfoSeparator+infoFieldSeparator);
			
			setMeasureCount(9);
			// Arguments are read as name-value pairs. With fewer than four arguments, the help
			// text is printed and targetHost and portNo keep whatever the base constructor set.
			if (args.length == 0 )
			{
				System.err.println(help_msg);
				return;
			}
			
			if (args.length < 4 )
			{
				System.err.println(help_msg);
				return;
			}
			for( int i = 0 ; i < args.length ; i+=2 )
			{
				if( args[i].equalsIgnoreCase("-host"))	// No I18N
				{
					// The host is trimmed; the port is stored as given.
					targetHost = args[i+1].trim();
				}
				else if(args[i].equalsIgnoreCase("-port"))	//No I18N
				{
					portNo = args[i+1];
				}
			}
		}

		
		public void computeMeasures(Hashtable cons)
		{

			double[] values = null;
			initTest();
                   	if(isPerfmon) 
                   	{
                		checkNbt();
                		if(nbtName == null)
                		{
                			errorMsg = "Failed to get the NETBios name for  "  + targetHost;	// No I18N
                			logToErrorFile("ERROR",this.entity,errorMsg);
					    	stopTest();
							updateAllResultSets();
                			return;
                		}

						// For remote hosts, the OS name comes from the inherited alos field rather
						// than the local JVM.
						osName = this.alos;
						// On the listed OS versions, collection ends for this run and no measures
						// are added.
						if(IsIt2008OS(osName))
						{		
							stopTest();
							return;
						}	 
                		if(this.egPerfUtil == null)
                		{
                			EgJNIUtil.isHostAvailable(nbtName);
							egPerfUtil = new EgJNIUtil();
						}
						if(this.egPerfUtil != null)
						{
                    		values = egPerfUtil.getCounterValue(object, ctrs, nbtName,"perfmon");
						}
                   	} 
					else if(!meAgentless)
					{
						// Local runs start from the JVM's os.name and replace it with
						// WindowsOsHelper's result when that result is non-blank.
						osName = System.getProperties().getProperty("os.name");
						if(osName.toLowerCase().indexOf("win")>=0)	//No i18N
						{
							String verOsWin=new WindowsOsHelper(this.reportingName,this.meAgentless).setOs();
							if ((verOsWin != null) && (verOsWin.trim().length() > 0))		
							{		
								osName = verOsWin.trim();
							}		
						}
						if(IsIt2008OS(osName))
						{
							stopTest();
							return;
						}
						if(this.egPerfUtil == null)
						{
							egPerfUtil = new EgJNIUtil();
						}
						if(this.egPerfUtil != null)
						{
							values = egPerfUtil.getCounterValue(object, ctrs);
						}
						
					}


		// values is null for an agentless run without perfmon, or when the counter read returned
		// nothing.
		if(values == null) 
		{
			stopTest(); return;
		}

		double nameCacheHitRate,notifyQueueSize,threadsInUse,directoryWritesPerSec,kerberosAuths,ntlmAuths,kdcTgsRequests,kdcAsRequests;
		long ldapClientSessions;
		
		// The read must return at least nine values. Queue size, threads and LDAP sessions are
		// cast to long, so a reading of 3.7 is reported as 3.0.
		nameCacheHitRate = (values[0] < 0.0) ? -1 : values[0];
		notifyQueueSize = (long)((values[1] < 0.0) ? -1 : values[1]);
		threadsInUse = (long)((values[2] < 0.0) ? -1 : values[2]);

		directoryWritesPerSec = (values[3] < 0.0) ? -1 : values[3];
		kerberosAuths = (values[4] < 0.0) ? -5 : values[4];
		ntlmAuths = (values[5] < 0.0) ? -5 : values[5];
		kdcTgsRequests = (values[6] < 0.0) ? -5 : values[6];
		kdcAsRequests = (values[7] < 0.0) ? -5 : values[7];
		ldapClientSessions = (long)((values[8] < 0.0) ? -1 : values[8]);

		ArrayList measures = new ArrayList();

		measures.add(new Double(nameCacheHitRate));
		measures.add(new Double(notifyQueueSize));
		
		measures.add(new Double(threadsInUse));
		measures.add(new Double(directoryWritesPerSec));
		measures.add(new Double(kerberosAuths));
		
		measures.add(new Double(ntlmAuths));
		measures.add(new Double(kdcTgsRequests));
		measures.add(new Double(kdcAsRequests));
		measures.add(new Double(ldapClientSessions));

		addNewMeasure(measures);
		
	}

	public void stopTest()
	{
		if(this.egPerfUtil!= null){
				this.egPerfUtil.stop();}
				this.egPerfUtil = null;	
		}


/**
 * Matches the lower-cased name against fixed version markers. Example: "Windows Server 2012 R2"
 * returns true and "Windows Server 2003" returns false. A null or empty name returns false.
 */
private boolean IsIt2008OS(String osName)
{
	boolean is2008 = false;
	
	if(osName != null && osName.length() > 0)
	{
		String tempOSName = osName.toLowerCase().trim();
		if(tempOSName.indexOf("2008") > -1 || tempOSName.indexOf("vista") > -1 || tempOSName.indexOf("windows 7")  > -1 || tempOSName.indexOf("windows 8") > -1 || tempOSName.indexOf("windows 10") > -1 || tempOSName.indexOf("2012") > -1 || tempOSName.indexOf("2016") > -1 || tempOSName.indexOf("2019") > -1 )
			is2008 = true;
	}

	return is2008;
}
			
			public static void main(String args[])
			{
				// Runs one collection with the command-line arguments and an empty constants
				// table.
				ActiveDirectoryTest id = new ActiveDirectoryTest(args);
				id.computeMeasures(new Hashtable());
			 }


}
