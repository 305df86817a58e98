package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports the auditing measures of the CMS servers, read over JMX.
 * 
 *  Input Parameters : <br>
 * 
 * 1> Monitoring_hosts :<br>
 *      What it is      : List of comma seperated hosts to monitor. <br>
 * 
 *	2> Node_Name :<br>
 *      What it is      : Node Name. <br>
 * 
 * Measures :
 * 
 *"Connection to Auditing Database is Established" - 1
 * 
 *"Auditing Thread Utilization" - 2
 *
 *"CMS Auditor" - 3
 *
 *"Auditing Thread Last Polling Cycle Duration _seconds_" (in minutes) - 4
 *
 *"Current Number of Auditing Events in the Queue" - 5
 */
public class BobiCMSAuditTest extends BobiBase
{
	/** Property 'CENTRAL_MANAGEMENT_SERVER_AUDIT_MEASURE_COUNT' */
	private static final int CENTRAL_MANAGEMENT_SERVER_AUDIT_MEASURE_COUNT  = 5;
	
	/** Property 'SERVER_TYPE' - jmx server type parameter */
	private static final String SERVER_TYPE = "cms" ;	
	
	/** Property 'cmsAuditConnDBHT' - drop-down data per info */
	public Hashtable cmsAuditConnDBHT = new Hashtable() ;	

	/** Property 'CONNECTION_TO_AUDITING_DATABASE' - "Connection to Auditing Database is Established" - 1 */
	private static final String CONNECTION_TO_AUDITING_DATABASE = "Connection to Auditing Database is Established"; 	
	
	/** Property 'AUDITING_THREAD_UTIL' - "Auditing Thread Utilization" - 2 */
	private static final String AUDITING_THREAD_UTIL = "Auditing Thread Utilization"; 	
	
	/** Property 'CMS_AUDITOR' - "CMS Auditor" - 3 */
	private static final String CMS_AUDITOR = "CMS Auditor"; 	
	
	/** Property 'AUDIT_THREAD_LAST_POLL_SEC' -  "Auditing Thread Last Polling Cycle Duration _seconds_" - 4*/
	private static final String AUDIT_THREAD_LAST_POLL_SEC = "Auditing Thread Last Polling Cycle Duration _seconds_"; 	
	
	/** Property 'AUDIT_EVENTS_IN_QUEUE' - "Current Number of Auditing Events in the Queue" - 5 */
	private static final String AUDIT_EVENTS_IN_QUEUE = "Current Number of Auditing Events in the Queue"; 		
		
	/** Property 'AUDIT_DB_NAME' - drop-down field */
	private static final String AUDIT_DB_NAME = "Auditing Database Connection Name"; 	

	/** Property 'AUDIT_DB_USER_NAME' - drop-down field */
	private static final String AUDIT_DB_USER_NAME = "Auditing Database User Name"; 		
	
	/** Property 'AUDIT_DB_LAST_UPDATE' - drop-down field */
	private static final String AUDIT_DB_LAST_UPDATE = "Auditing Database Last Updated On"; 		
			
	/** Property 'fieldSep' - Drop-Down separator */
	private static String fieldSep = new String("") ;

	/** Property 'fieldSepLock' - Drop-Down separator lock */
	private static String fieldSepLock = new String("x") ;

	/** Property 'attrArrayList' - JMX Attribute  ArrayList */
	private static final ArrayList attrArrayList = new ArrayList() ;
	
	/** Property 'dummymeasureArrayList' - NA data reported when no attributes are returned */
	private static final ArrayList dummymeasureArrayList = new ArrayList() ;
	
	/** 
	* Load Attribute ArrayList & Dummy measure ArrayList
	*/	
	static
	{  
		// The first five names must stay in measure order 1 to 5; the last three are only used for
		// drop-down details.
		attrArrayList.add(CONNECTION_TO_AUDITING_DATABASE) ; 
		
		attrArrayList.add(AUDITING_THREAD_UTIL) ; 
		
		attrArrayList.add(CMS_AUDITOR) ; 
	
		attrArrayList.add(AUDIT_THREAD_LAST_POLL_SEC) ; 

		attrArrayList.add(AUDIT_EVENTS_IN_QUEUE) ; 
		
		attrArrayList.add(AUDIT_DB_NAME) ; 
		
		attrArrayList.add(AUDIT_DB_USER_NAME) ; 		
		
		attrArrayList.add(AUDIT_DB_LAST_UPDATE) ; 		
		
		// Adding NaDbl to the Measure ArrayList Object
		for(int i = 0; i < CENTRAL_MANAGEMENT_SERVER_AUDIT_MEASURE_COUNT; i++)
			dummymeasureArrayList.add(new Double(-5)) ;					
	}
	
	// *****************************************************************
	// ********** Extended Class constructor's are added here **********
	// *****************************************************************
	/**
	 * Constructor for this BobiCMSAuditTest clss
	 */
	public BobiCMSAuditTest(String args[]) 
	{
		super(args) ;
	
		setMeasureCount(CENTRAL_MANAGEMENT_SERVER_AUDIT_MEASURE_COUNT);

		// This is for marking test as dynamic infotest.
		isDynamicInfoTest = true;
		
		// fetch the drop-down separator only once for all instances
		if(fieldSep.length() == 0)
		{
			// Double-checked so the separator is fetched once for all instances; later instances
			// see a non-empty value and skip the lock.
			synchronized(fieldSepLock)
			{
				if(fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1() ; 
			}
		}		
	}
	
	public void debugComputeMeasures(Hashtable jmxHashtable, boolean DDFlag)
	{
		Object queryExp = null ;
		
		printOut("Node name :"+ nodeName);
		
		String dlistNameString_l = "Servers:name="+ nodeName + "*,type=" + SERVER_TYPE ;
	
		printOut("Query Filter :"+ dlistNameString_l);
		
		// Obtaining Attribute Hashtable
		Hashtable info_value_ht_l = getAttrs(dlistNameString_l, attrArrayList) ;
		
		// When no MBean could be read, one row of -5 values is reported without an info name.
		if(info_value_ht_l == null  || info_value_ht_l.size() == 0 || info_value_ht_l.isEmpty())
		{
			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null") ;
			addNewMeasure(dummymeasureArrayList) ;
			return ;
		}
		
		Enumeration enum_l = info_value_ht_l.keys() ;
		
		while(enum_l.hasMoreElements())
		{
			String info_s = null ;
			
			info_s = (String)enum_l.nextElement() ;
									
			// Obtaining Attribute Data Based on Attribute Name Key
			Hashtable  attrHT = (Hashtable) info_value_ht_l.get(info_s);
			ArrayList value_arraylist = new ArrayList();					

			double connectionToAuditingDatabase = -5; 	
	
			double auditingThreadUtil = -5; 	
			
			double cmsAuditor = -5; 	
					
			double auditThreadLastPoll = -5; 	
						
			double auditEventsQueue = -5; 	
																				
			// Attribute Based Drop-Down separator fields
			String ddFields = null;

			// Obtaining Different Measures
			printOut("Info :"+info_s);
			
			
			// Connection to Auditing Database is Established
			connectionToAuditingDatabase = getHashtableData(attrHT, CONNECTION_TO_AUDITING_DATABASE) ;
			
			// collect the drop-down details when the auditing database connection is not established
			if(connectionToAuditingDatabase == 0.0)
			{
				// Drop-Down RS
				String dbName = getHashtableDataForDD(attrHT, AUDIT_DB_NAME) ;
				String dbUser = getHashtableDataForDD(attrHT, AUDIT_DB_USER_NAME) ;	
				
				// the last update value is numeric, convert it to a string for the drop-down
				double dbUpdateValue = getHashtableData(attrHT, AUDIT_DB_LAST_UPDATE);
				String dbUpdate = "-";
				// A negative update value, including -5 for missing, shows as "-".
				if(dbUpdateValue < 0)
					dbUpdate =  "-";
				else
					dbUpdate =  dbUpdateValue + "";				
		
				ddFields = dbName + fieldSep + dbUser + fieldSep + dbUpdate ;
			}	
			
			// Auditing Thread Utilization
			auditingThreadUtil = getHashtableData(attrHT, AUDITING_THREAD_UTIL) ;	
			
			
			// CMS Auditor
			cmsAuditor = getHashtableData(attrHT, CMS_AUDITOR) ;			
			// Auditing Thread Last Polling Cycle Duration _seconds_
			auditThreadLastPoll =  getHashtableData(attrHT, AUDIT_THREAD_LAST_POLL_SEC) ;
			
			// Converting Auditing Thread Last Polling Cycle Duration to Minutes
			if(auditThreadLastPoll > 0 )
				auditThreadLastPoll  = (auditThreadLastPoll / 60) ;					
			
			// Current Number of Auditing Events in the Queue
			auditEventsQueue = getHashtableData(attrHT,AUDIT_EVENTS_IN_QUEUE) ;		
			
			
			// The order here must match the measure numbers 1 to 5 in the class comment.
			value_arraylist.add(new Double(connectionToAuditingDatabase)) ; // 1
			value_arraylist.add(new Double(auditingThreadUtil)) ; 	// 2
			value_arraylist.add(new Double(cmsAuditor)) ; // 3			
			value_arraylist.add(new Double(auditThreadLastPoll)) ;		// 4
			value_arraylist.add(new Double(auditEventsQueue)) ;		// 5
	
			// store the drop-down row for this info
			if(ddFields != null && ddFields.trim().length() > 0)
			{
				ArrayList ddalist = new ArrayList();
				ddalist.add(ddFields);;
				cmsAuditConnDBHT.put(info_s, ddalist);
				printOut("Info  :"+ info_s +"  ,DD ArrayList  :"+ ddalist) ;						
			}									

			printOut("Info  :"+info_s+"  ,Measure ArrayList  :"+ value_arraylist) ;
			// With DDFlag true the measures are only printed, which main uses for a dry run.
			if(!DDFlag)
				addNewMeasure(info_s, value_arraylist) ;
		}
		
	}
	
	/** Freeing test specific data HT. */
	public void freeTest()
	{
		// Drop-down rows pile up per info across runs, so they are cleared here by replacing the
		// table.
		cmsAuditConnDBHT = new Hashtable() ;
	}
    public void computeMeasures(Hashtable jmxHashtable)
    {
		debugComputeMeasures(jmxHashtable, false);
    }

	/** For debugging: computes the measures without reporting them */
	public static void main(String args[]) 
	{
		BobiCMSAuditTest ws = new BobiCMSAuditTest(args) ;
	
		Hashtable jmxHashtable = new Hashtable();
		ws.debugComputeMeasures(jmxHashtable, true);
	}
}
