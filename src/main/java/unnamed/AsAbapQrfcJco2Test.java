/*
 * Collects queued RFC statistics from an ABAP system through the JCo 2 library, for outbound and
 * inbound queue tables, and yields eleven numeric measures per direction plus a combined set. It
 * also builds separator-joined detail lines per queue status. computeMeasures calls getQrfcInfo
 * once per direction, and getQrfcInfo gets the QTABLE/QVIEW pair from getTableViewAndData.
 * getQrfcInfo keeps a per-table snapshot of rows in asAbapQrfcCurrentData, and on later calls it
 * counts status rows only when they are absent from that snapshot. The detail-line maps are keyed
 * by direction and grow across calls until freeTest replaces them, while the snapshot map survives
 * freeTest. A value of -5 marks "no data" everywhere, and allMeasuresArrayList merges the two
 * directions around that marker.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Connection handling, parameter lookup, logging, debug printing and timestamp conversion come
 * from helpers not defined in this class; this class only shapes the queue tables into measures
 * and detail lines.
 */
public class AsAbapQrfcJco2Test extends AsAbapJco2Base {
	String sysnr;
	String user;
	String pass;
	
	/**
	 * Used only in the error messages of getTableViewAndData; nothing in this class assigns it a
	 * value other than null.
	 */
	String thisServer = null;
	
	/**
	 * Both cutoffs hold milliseconds once the constructor has run, so they compare directly with
	 * the result of getQProcessTime.
	 */
	private double longRunningQCutoff = 0;
	private double longReadyQCutoff = 0;
	
	/**
	 * Hour values used when a cutoff parameter is missing or does not parse as a double.
	 */
	private static final int DEFAULT_LONG_RUNNING_QUEUE_CUTTOFF_HOURS = 24;
	private static final int DEFAULT_LONG_READY_QUEUE_CUTTOFF_HOURS = 1;
	
	
	//metric measure names		
	public static final ArrayList debugMeasureNames = new ArrayList(); 
	/**
	 * Holds one -5 per measure name, so it matches a getQrfcInfo result in length and order;
	 * computeMeasures places it into the measure table as-is when a direction yields no data.
	 */
	private static ArrayList defaultMeasures = new ArrayList();
	/**
	 * Each of these maps a direction key (OutBound or InBound) to a list of detail lines for one
	 * status class; the lists grow across calls until freeTest swaps in new maps.
	 */
	public Hashtable asAbapQrfcSysFailHashtable = new Hashtable();
	public Hashtable asAbapQrfcSysLoadlHashtable = new Hashtable();
	public Hashtable asAbapQrfcCpicErrlHashtable = new Hashtable();
	public Hashtable asAbapQrfcWaitingHashtable = new Hashtable();
	public Hashtable asAbapQrfcNoSendsHashtable = new Hashtable();
	public Hashtable asAbapQrfcLongReadyHashtable = new Hashtable();
	public Hashtable asAbapQrfcLongRunningHashtable = new Hashtable();
	public Hashtable asAbapQrfcLongDurationHashtable = new Hashtable();
	/**
	 * Snapshot store, keyed by table function name plus AllDataTbl or AllDataView; each value is a
	 * list of per-row field maps from the latest call for that function.
	 */
	public Hashtable asAbapQrfcCurrentData = new Hashtable();
	
	/**
	 * Static, so all instances share one separator; it stays empty until the first constructor
	 * loads it.
	 */
	private static String fieldSep = new String(""); //set once from the agent's DD separator
	/**
	 * Lock object for the one-time load of fieldSep; being static, all instances synchronize on
	 * the same monitor.
	 */
	private static String sync0 = new String("x");

	/**
	 * Direction keys used both in jCo2MeasureHashtable and as keys of the detail-line maps.
	 */
	private static final String OUT_BOUND = "OutBound";
	private static final String IN_BOUND = "InBound";
	private static final String ALL = "All";
	 
	//store entire set of measures
	protected Hashtable jCo2MeasureHashtable = new Hashtable();
	
	
	static{
	//build is to show the names of the pre-defined metric measures.
		debugMeasureNames.add("Queue entries");
		// The order of these names is the order of values in every measure list built by
		// getQrfcInfo, and computeMeasures prints each value beside the name at the same index.
		debugMeasureNames.add("Queues");
		debugMeasureNames.add("Queues blocked");
		debugMeasureNames.add("SYSFAILs");
		debugMeasureNames.add("SYSLOADs");
		debugMeasureNames.add("CPICERRs");
		debugMeasureNames.add("WAITING");
		debugMeasureNames.add("Nosends");
		debugMeasureNames.add("Long ready queues");
		debugMeasureNames.add("Long running queues");
		debugMeasureNames.add("Long duration queues");	
		// Filled after the names so defaultMeasures has the same length as debugMeasureNames,
		// eleven entries here.
		for (int i = 0; i < debugMeasureNames.size(); i++) {
			defaultMeasures.add(new java.lang.Double(-5));
		}
	}

	/**
	 * Reads the two cutoff parameters, converts them to milliseconds and loads the shared field
	 * separator; the values getQrfcInfo compares against are fixed once this finishes.
	 */
	public AsAbapQrfcJco2Test(String[] args) {
		super(args);
		int theNumberOfMeasures = debugMeasureNames.size();
		// Tells the base class how many values each measure list carries, which equals the name
		// count.
		setMeasureCount(theNumberOfMeasures);
	   String longReadyQueueCuff = getValueForParam("longReadyCutoff(hrs)");
	   String longRunningQueueCutoff = getValueForParam("longRunningCutoff(hrs)");
	   // A value that fails to parse falls back to the default just like a missing one; for
	   // example "2.5" gives 2.5 hours, while "abc" gives 1 hour.
	   if (longReadyQueueCuff != null) {
		   try {
			   longReadyQCutoff = Double.parseDouble(longReadyQueueCuff);
		   } catch (Exception npe) {
			   longReadyQCutoff = DEFAULT_LONG_READY_QUEUE_CUTTOFF_HOURS;
		   }
	   } else {
		   longReadyQCutoff = DEFAULT_LONG_READY_QUEUE_CUTTOFF_HOURS;
	   }
	   if (debug) printOut("Long Ready QCutoff in Hours  :"+ longReadyQCutoff);
	   // Converted after the debug print so that the log shows hours; the 1-hour default becomes
	   // 3,600,000 ms.
	   longReadyQCutoff = longReadyQCutoff * 3.6E06; // hours to milliseconds
	   if (longRunningQueueCutoff != null) {
		   try {
			   longRunningQCutoff = Double.parseDouble(longRunningQueueCutoff);
		   } catch (Exception npe) {
			   longRunningQCutoff = DEFAULT_LONG_RUNNING_QUEUE_CUTTOFF_HOURS;
		   }
	   } else {
		   longRunningQCutoff = DEFAULT_LONG_RUNNING_QUEUE_CUTTOFF_HOURS;
	   }
	   if (debug) printOut("Long Running QCutoff in Hours  :"+ longRunningQCutoff);
	   // Same conversion: the 24-hour default becomes 86,400,000 ms.
	   longRunningQCutoff = longRunningQCutoff * 3.6E06; // hours to milliseconds
	   // Double-checked load: the unsynchronized test skips the lock once the separator is set,
	   // and the test inside the lock stops a second constructor from loading it again.
	   if(fieldSep.length() == 0)
		{
		   synchronized(sync0)
			{
			   if(fieldSep.length() == 0)
			   {
				   // This separator goes between the fields of every detail line built in
				   // getQrfcInfo.
				   EgTesterInfo eTI = new EgTesterInfo("agent");
				   fieldSep = eTI.getDDSeparator1();	
			   }
					
			}
		}
		
	}
	/*
	 * hex to decimal
	 */
	private double hexTodecimal(String str) {
		// Parses a base-16 queue depth, so "1A" gives 26; a non-hex string throws
		// NumberFormatException, which propagates out of getQrfcInfo.
		return  Integer.parseInt(str, 16);
	}
	
	private String getFieldNameFromRow(JCO.Table table, String nameColumn){
		String nameValue = "N/A";
		// Any failure while reading or trimming the column, such as a null value reaching trim,
		// leaves the "N/A" placeholder, so a detail line always gets text for the field.
		try{
			nameValue = table.getString(nameColumn).trim();
		}catch(Exception e){
			//keep "N/A"
		}
		return nameValue;
	}
	
	/*
	 * elapsed time between the first and the last timestamp
	 */
	private double getQProcessTime(String fDate, String lDate) {
		double timeInmillSec = 0.0;
		// Both timestamps are in the date_time form built by getQrfcInfo; the result is last minus
		// first, so a last timestamp earlier than the first gives a negative duration that stays
		// below any non-negative cutoff.
		long fDateLong = timeStampToMillsecond(fDate);
		long lDateLong = timeStampToMillsecond(lDate);
		timeInmillSec = lDateLong - fDateLong;
		return timeInmillSec;
	}

	/**
	 * Returns the eleven measures for one queue table function in debugMeasureNames order, or null
	 * when the tables could not be fetched; directionKey only selects where detail lines are
	 * filed. The first call for a given qrfcTbType records a snapshot and counts nothing, so its
	 * result is all -5. Each later call counts against the previous snapshot and then replaces it.
	 */
	ArrayList getQrfcInfo(String qrfcTbType, String directionKey) {
        
		ArrayList qrfcMeasureSet = new ArrayList();
		
		double qEntriesCount = 0;
		double noOfQueues = 0;
		double noOfQBlocked = 0;
		
		double noOfSysFails = 0;
		double noOfSysLoads = 0;
		double noOfCpicErrs = 0;
		double noOfWaitStatus = 0; //WAITSTOP, WAITING, WAITUPDA
		double noOfNoSendStatus = 0;
		double qProcessTime = 0; 
		double longReadyQueues = 0;
		double longRunningQueues = 0;
		double longDurationQueues = 0;
		
		String readyTime = "-";
		String runningTime = "-";
		// Index 0 is QTABLE and index 1 is QVIEW, the order in which getTableViewAndData adds
		// them.
		ArrayList qRfcData = getTableViewAndData(qrfcTbType);
		if(qRfcData == null || qRfcData.size() < 2){
			return null;
		}
	   JCO.Table qRfcTable = (JCO.Table)qRfcData.get(0);
	   JCO.Table qRfcTView = (JCO.Table)qRfcData.get(1);
       // If either snapshot list is missing, this is the first call for this table function, so
       // only the snapshot is taken.
       if ( (asAbapQrfcCurrentData.get(qrfcTbType + "AllDataTbl") == null ) || (asAbapQrfcCurrentData.get(qrfcTbType + "AllDataView") == null)) {
    	   printOut("Number of records in " + qrfcTbType + "  QTABLE table : " + qRfcTable.getNumRows());
    	   printOut("Number of records in " + qrfcTbType + "  QVIEW table : " + qRfcTView.getNumRows());
    	   // The loop runs to the smaller of the two row counts, and the same index is set on both
    	   // tables.
    	   int qTableSize = qRfcTView.getNumRows();
           // For example, 40 QTABLE rows and 38 QVIEW rows give 38, and the two extra QTABLE rows
           // are never read.
           int maxRows = 0;
    	    if(qTableSize < qRfcTable.getNumRows())
		  {
    	    	maxRows = qRfcTView.getNumRows();
    	    } else {
    	    	maxRows = qRfcTable.getNumRows(); 	
    	    }
	       ArrayList asAbapQrfcAllDataTbl = new ArrayList();
	       ArrayList asAbapQrfcAllDataView = new ArrayList();

		   // Snapshot copying only: no status is read and no counter or detail line changes on
		   // this pass.
		   for(int r=0; r<maxRows ;r++){
		      // Each row is copied into a fresh map so it can be stored and compared by content
		      // after the JCo table cursor has moved on.
		      Hashtable qtableHashtable = new Hashtable();
			  qRfcTable.setRow(r);
			  qRfcTView.setRow(r);
			  JCO.FieldIterator theFields = qRfcTable.fields();
		      while (theFields.hasNextFields()) {
		        JCO.Field aField = theFields.nextField();
		        // Hashtable rejects null values, so an absent field value is stored as an empty
		        // string.
		        if (qRfcTable.getValue(aField.getName()) != null) {
		        	qtableHashtable.put(aField.getName(), qRfcTable.getValue(aField.getName()));
		        } else {
		        	qtableHashtable.put(aField.getName(), "");
		        }
		      }
		      asAbapQrfcAllDataTbl.add(qtableHashtable);
		      Hashtable qviewHashtable = new Hashtable();
		      JCO.FieldIterator viewFields = qRfcTView.fields();
		      while (viewFields.hasNextFields()) {
			       JCO.Field aField = viewFields.nextField();
			       if (qRfcTView.getValue(aField.getName()) != null) {
			       	qviewHashtable.put(aField.getName(), qRfcTView.getValue(aField.getName()));
			       } else {
			       	qviewHashtable.put(aField.getName(), "");
			       }
			   }
			   asAbapQrfcAllDataView.add(qviewHashtable);
		   }
		   // Stored under the function name, so the outbound and inbound snapshots stay separate.
		   asAbapQrfcCurrentData.put(qrfcTbType + "AllDataTbl",asAbapQrfcAllDataTbl);
		   asAbapQrfcCurrentData.put(qrfcTbType + "AllDataView",asAbapQrfcAllDataView);
		    
	   } else {
		   printOut("Number of records in " + qrfcTbType + "  QTABLE table : " + qRfcTable.getNumRows());
		   printOut("Number of records in " + qrfcTbType + "  QVIEW table : " + qRfcTView.getNumRows());
		   int qTableSize = qRfcTView.getNumRows();
           int maxRows = 0;
    	    if(qTableSize < qRfcTable.getNumRows())
		  {
    	    	maxRows = qRfcTView.getNumRows();
    	    } else {
    	    	maxRows = qRfcTable.getNumRows(); 	
    	    }
	       // These are the lists stored on the earlier call. They are looked up through sets, and
	       // the lists stored back below hold only the rows of this call.
	       ArrayList asAbapQrfcAllDataTbl = (ArrayList)asAbapQrfcCurrentData.get(qrfcTbType + "AllDataTbl");
	       ArrayList asAbapQrfcAllDataView = (ArrayList)asAbapQrfcCurrentData.get(qrfcTbType + "AllDataView");
	       // A lookup matches by content, because Hashtable equals and hashCode work on entries; a
	       // row counts as seen only when every field equals the earlier copy.
	       HashSet seenDataTbl = new HashSet(asAbapQrfcAllDataTbl);
	       HashSet seenDataView = new HashSet(asAbapQrfcAllDataView);
	       asAbapQrfcAllDataTbl = new ArrayList();
	       asAbapQrfcAllDataView = new ArrayList();
	  
   		   // Each pass pairs row r of QTABLE with row r of QVIEW. The status, timestamps, client
   		   // and depth come from QVIEW, while queue name, destination and the remaining detail
   		   // fields come from QTABLE.
   		   for(int r=0; r<maxRows ;r++){
	  	      qRfcTable.setRow(r);
              qRfcTView.setRow(r);
	          Hashtable qtableHashtable = new Hashtable();
	          JCO.FieldIterator theFields = qRfcTable.fields();
	          while (theFields.hasNextFields()) {
	        	  JCO.Field aField = theFields.nextField();
		          if (qRfcTable.getValue(aField.getName()) != null) {
		        	  qtableHashtable.put(aField.getName(), qRfcTable.getValue(aField.getName()));
		          } else {
		           	qtableHashtable.put(aField.getName(), "");
		          }
	          }
	          Hashtable qviewHashtable = new Hashtable();
	          JCO.FieldIterator viewFields = qRfcTView.fields();
	          while (viewFields.hasNextFields()) {
		           JCO.Field aField = viewFields.nextField();
		           if (qRfcTView.getValue(aField.getName()) != null) {
		          	   qviewHashtable.put(aField.getName(), qRfcTView.getValue(aField.getName()));
		           } else {
		          	   qviewHashtable.put(aField.getName(), "");
		           }
		       }

              // Statuses are matched case-insensitively throughout; a null or blank status skips
              // every status count and every status detail line.
              String qStatus = qRfcTView.getString("QSTATE".trim());
                 
  	          // Dates lose their hyphens and times their colons, then the two are joined with an
  	          // underscore; the same string feeds both the duration calculation and the display
  	          // conversion.
  	          String fDateWithOutHypns = removeString(qRfcTView.getString("FDATE"), "-");
	          String fTimeWithOutColon = removeString(qRfcTView.getString("FTIME"), ":");
	          String lDateWithOutHypns = removeString(qRfcTView.getString("LDATE"), "-");
	          String lTimeWithOutColon = removeString(qRfcTView.getString("LTIME"), ":");
	          String firstSeen = fDateWithOutHypns + "_" + fTimeWithOutColon;
		      String firstSeenForEG = convertTimeStampForEG(firstSeen);
		      String lastSeen = lDateWithOutHypns + "_" +  lTimeWithOutColon;
		      String lastSeenForEG = convertTimeStampForEG(lastSeen);
		      readyTime = "-";
		      runningTime = "-";
		      qProcessTime = getQProcessTime(firstSeen, lastSeen);
	           	// These long-queue counts run before the new-row check, so they cover every paired
	           	// row on each call, while the counts further down cover only new rows.
	           	if(qStatus != null && qStatus.trim().length() > 0 ){    
	           		if(qStatus.equalsIgnoreCase("READY") && qProcessTime > longReadyQCutoff){
	           			longReadyQueues ++;
	           			// readyTime and runningTime are reset for each row. A DD line carries
	           			// this row's elapsed time when it is a long queue, or
	           			// "-".
	           			readyTime = ""+qProcessTime;
	           		}
	           		// With the 24-hour default, a RUNNING queue whose last timestamp is 25 hours
	           		// after its first gives 90,000,000 ms, which is above 86,400,000, so it
	           		// counts.
	           		if(qStatus.equalsIgnoreCase("RUNNING") && qProcessTime > longRunningQCutoff){
	           			longRunningQueues ++;
	           			runningTime = ""+qProcessTime;
	           		}
 
	           		// An EXECUTED queue is measured against the running cutoff but is counted as
	           		// long duration.
	           		if(qStatus.equalsIgnoreCase("EXECUTED") && qProcessTime > longRunningQCutoff){
	           			longDurationQueues ++;
	           			runningTime = ""+qProcessTime;
	           		}
 
	           	}
	           	
              // Both lists are rebuilt from this call's rows, so the next call compares against
              // the current state only.
              asAbapQrfcAllDataTbl.add(qtableHashtable);
              asAbapQrfcAllDataView.add(qviewHashtable);
              // only rows not seen in the previous run are counted
              if(!seenDataTbl.contains(qtableHashtable) || !seenDataView.contains(qviewHashtable)){    
    	      String client = qRfcTView.getString("MANDT");
	          String queueDepth = qRfcTView.getString("QDEEP");
	          // The depth stays 0 when QDEEP is blank, so such a row adds nothing to the entry
	          // count.
	          double qHexToDec = 0;
	          if(queueDepth != null && queueDepth.trim().length() > 0){
		          qHexToDec = hexTodecimal(queueDepth);
		      }
 		 
	          if(qStatus != null && qStatus.trim().length() > 0 ){    
	            // Ten statuses count as blocked; a SYSFAIL queue, for example, raises both the
	            // blocked count and the SYSFAIL count.
	            if(qStatus.equalsIgnoreCase("SYSLOAD") || qStatus.equalsIgnoreCase("SYSFAIL") || qStatus.equalsIgnoreCase("CPICERR") 
	            	|| qStatus.equalsIgnoreCase("STOP") || qStatus.equalsIgnoreCase("WAITSTOP") || qStatus.equalsIgnoreCase("WAITING")
	            	|| qStatus.equalsIgnoreCase("NOSEND") || qStatus.equalsIgnoreCase("WAITUPDA") || qStatus.equalsIgnoreCase("ANORETRY") 
	            	|| qStatus.equalsIgnoreCase("MODIFY")  ){    
	            	noOfQBlocked ++;
	           	}
	           	if(qStatus.equalsIgnoreCase("SYSFAIL")){    
	           		noOfSysFails ++;
	           	}	 
	           	if(qStatus.equalsIgnoreCase("SYSLOAD")){    
	           		noOfSysLoads ++;
	           	} 
	           	if(qStatus.equalsIgnoreCase("CPICERR")){    
	           		noOfCpicErrs ++;
	           	} 
	           
	           	// The three waiting statuses share one count and one detail map.
	           	if(qStatus.equalsIgnoreCase("WAITSTOP") || qStatus.equalsIgnoreCase("WAITING") || qStatus.equalsIgnoreCase("WAITUPDA")){    
	           		noOfWaitStatus ++;
	           	}    
	           	if(qStatus.equalsIgnoreCase("NOSEND")){    
	           		noOfNoSendStatus ++;
	           	}
	          }
	          // Queue entries is the sum of the depths of new rows; new rows with QDEEP "3" and
	          // "10" add 3 + 16 = 19.
	          qEntriesCount = qEntriesCount + qHexToDec;

	          // Read through getFieldNameFromRow, so a missing or null column yields "N/A" in the
	          // detail line.
	          String queueName = getFieldNameFromRow(qRfcTable, "QNAME");
	          String dest = getFieldNameFromRow(qRfcTable, "DEST");
	          // replace < and > in the destination
	          if( dest.indexOf("<") >0  || dest.indexOf(">") >0 ){
	        	  // When either bracket occurs after index 0, every < and > is rewritten as a
	        	  // quoted LT or GT word before the text enters a detail line.
	        	  dest  = 	replaceAll( replaceAll(dest, "<", " \'LT\' "), ">" , "  'GT' ");
	        	  if(debug)
	        		  printOut(" DEBUG  : Dest  :" + dest);        
	          }
	          String lockCount = getFieldNameFromRow(qRfcTable, "QLOCKCNT");
	          String rfcUser = getFieldNameFromRow(qRfcTable, "QRFCUSER");
	          String rfcFunction = getFieldNameFromRow(qRfcTable, "QRFCFNAM");
	          String retryNr = getFieldNameFromRow(qRfcTable, "RETRYNR");
	          String errMess = getFieldNameFromRow(qRfcTable, "ERRMESS");
	          if( errMess.indexOf("<") >0  || errMess.indexOf(">") >0 ){
	        	  errMess  = 	replaceAll( replaceAll(errMess, "<", " \'LT\' "), ">" , "  'GT' ");
	        	  if(debug)
	        		  printOut(" DEBUG  : ERRMESS  :" + errMess);                     	          
	          }

	          // The line starts with the client in double quotes, followed by ten separator-joined
	          // fields from queue name through error message; the status branches below append
	          // three more.
	          String sysFailDDTxt = "\""+client + "\"";
	          sysFailDDTxt = sysFailDDTxt + fieldSep + queueName;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + dest;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + queueDepth;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + lockCount;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + rfcUser;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + rfcFunction;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + firstSeenForEG;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + lastSeenForEG;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + retryNr;
	          sysFailDDTxt = sysFailDDTxt + fieldSep + errMess;
         
           // Each branch tests a different status, so at most one of them appends the ready-time,
           // running-time and status tail to the shared string. For SYSFAIL both times are "-",
           // since they are set only for READY, RUNNING or EXECUTED rows.
           if(qStatus != null && qStatus.equalsIgnoreCase("SYSFAIL")){
			   sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;            
		       sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		       sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
		       if(debug)
	               printOut("SYSFAIL DDLine  :"+sysFailDDTxt);   

	       	   // The list is created on the first line for a direction and extended in place
	       	   // afterwards; the put stores the same list object back.
	       	   if(this.asAbapQrfcSysFailHashtable.containsKey(directionKey)){
	       		   ArrayList sysFailsInfoAL = (ArrayList)asAbapQrfcSysFailHashtable.get(directionKey);
	       		   sysFailsInfoAL.add(sysFailDDTxt);
	       		   this.asAbapQrfcSysFailHashtable.put(directionKey,sysFailsInfoAL);
	       	   } else {
	             ArrayList sysFailsInfoAL = new ArrayList();
	       		  sysFailsInfoAL.add(sysFailDDTxt);
	       		 this.asAbapQrfcSysFailHashtable.put(directionKey,sysFailsInfoAL);
	       	   }
	       }

 			//SysLoad Data
           if(qStatus != null && qStatus.equalsIgnoreCase("SYSLOAD") ){
              // Same tail as SYSFAIL: both times are "-" for this status.
              sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;            
		      sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		      sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
		      if(debug)
		           printOut("SYSLOAD DDLine  :"+sysFailDDTxt);   

		      if(this.asAbapQrfcSysLoadlHashtable.containsKey(directionKey)){
		       		   ArrayList sysLoadsInfoAL = (ArrayList)asAbapQrfcSysLoadlHashtable.get(directionKey);
		       		   sysLoadsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcSysLoadlHashtable.put(directionKey,sysLoadsInfoAL);
		       	   } else {
		             ArrayList sysLoadsInfoAL = new ArrayList();
		       		  sysLoadsInfoAL.add(sysFailDDTxt);
		       		 this.asAbapQrfcSysLoadlHashtable.put(directionKey,sysLoadsInfoAL);
		       	   }
		       }
           //CPICERR
           if(qStatus != null && qStatus.equalsIgnoreCase("CPICERR")){
               // CPICERR lines carry the same "-" tail and go to their own map.
               sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;            
		       sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		       sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
		       if(debug)
		           printOut("CPICERR DDLine  :"+sysFailDDTxt);  
 
		       if(this.asAbapQrfcCpicErrlHashtable.containsKey(directionKey)){
		       		   ArrayList cpiCerrFailsInfoAL = (ArrayList)asAbapQrfcCpicErrlHashtable.get(directionKey);
		       		   cpiCerrFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcCpicErrlHashtable.put(directionKey,cpiCerrFailsInfoAL);
		       	  } else {
		       		   ArrayList cpiCerrFailsInfoAL = new ArrayList();
		       		  cpiCerrFailsInfoAL.add(sysFailDDTxt);
		       		 this.asAbapQrfcCpicErrlHashtable.put(directionKey,cpiCerrFailsInfoAL);
		       	  }
		       }
            //WAITING
           if(qStatus != null && (qStatus.equalsIgnoreCase("WAITSTOP") || qStatus.equalsIgnoreCase("WAITING") || qStatus.equalsIgnoreCase("WAITUPDA"))){
				 sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;            
		      	 sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		         // For waiting queues the third tail field is the actual status, so WAITSTOP,
		         // WAITING and WAITUPDA lines stay distinguishable within one map.
		         sysFailDDTxt = sysFailDDTxt + fieldSep + qStatus;            
                 if(debug)
		            printOut("WAITING DDLine  :"+sysFailDDTxt);   
		       		 if(this.asAbapQrfcWaitingHashtable.containsKey(directionKey)){
		       		   ArrayList waitingsFailsInfoAL = (ArrayList)asAbapQrfcWaitingHashtable.get(directionKey);
		       		   waitingsFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcWaitingHashtable.put(directionKey,waitingsFailsInfoAL);
		       	   } else {
		       		   ArrayList waitingsFailsInfoAL = new ArrayList();
		       		  waitingsFailsInfoAL.add(sysFailDDTxt);
		       		 this.asAbapQrfcWaitingHashtable.put(directionKey,waitingsFailsInfoAL);
		       	   }
		       }
		       //nosend
            if(qStatus != null && qStatus.equalsIgnoreCase("NOSEND") ){
		   	   sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;            
		       sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		       sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
              if(debug)
                   printOut("NOSEND DDLine  :"+sysFailDDTxt);   
		     		 if(this.asAbapQrfcNoSendsHashtable.containsKey(directionKey)){
		       		   ArrayList nosendsFailsInfoAL = (ArrayList)asAbapQrfcNoSendsHashtable.get(directionKey);
		       		   nosendsFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcNoSendsHashtable.put(directionKey,nosendsFailsInfoAL);
		       	   } else {
		       		   ArrayList nosendsFailsInfoAL = new ArrayList();
		       		  	nosendsFailsInfoAL.add(sysFailDDTxt);
		       		 this.asAbapQrfcNoSendsHashtable.put(directionKey,nosendsFailsInfoAL);
		       	   }
		       }
            	   


              //READY
            if(qStatus != null && qStatus.equalsIgnoreCase("READY") && qProcessTime > longReadyQCutoff ){
   		   		 // The cutoff test repeats the one above, so readyTime here holds this row's
   		   		 // elapsed milliseconds and runningTime is "-".
   		   		 sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;            
   		         sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
                 sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
                 if(debug)
                     printOut("READY DDLine  :"+sysFailDDTxt);   
		   		 if(this.asAbapQrfcLongReadyHashtable.containsKey(directionKey)){
	       		   ArrayList asAbapQrfcLongReadyAL = (ArrayList)asAbapQrfcLongReadyHashtable.get(directionKey);
	       		   asAbapQrfcLongReadyAL.add(sysFailDDTxt);
	       		   this.asAbapQrfcLongReadyHashtable.put(directionKey,asAbapQrfcLongReadyAL);
	       	    } else {
	       		 ArrayList asAbapQrfcLongReadyAL = new ArrayList();
	       		 	asAbapQrfcLongReadyAL.add(sysFailDDTxt);
	       		 this.asAbapQrfcLongReadyHashtable.put(directionKey,asAbapQrfcLongReadyAL);
	       	    }
		       }
 	    	   

           
              //RUNNING
            if(qStatus != null && qStatus.equalsIgnoreCase("RUNNING") && qProcessTime > longRunningQCutoff ){
            	 // For RUNNING rows past the cutoff, the running-time field holds the elapsed
            	 // milliseconds and the ready-time field is "-".
            	 sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;
	       		 sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		         sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
	              if(debug)
	                    printOut("RUNNING DDLine  :"+sysFailDDTxt);   

			   		 if(this.asAbapQrfcLongRunningHashtable.containsKey(directionKey)){
		       		   ArrayList asAbapQrfcrunningsFailsInfoAL = (ArrayList)asAbapQrfcLongRunningHashtable.get(directionKey);
		       		   asAbapQrfcrunningsFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcLongRunningHashtable.put(directionKey,asAbapQrfcrunningsFailsInfoAL);
		       		 } else {
		       		   ArrayList asAbapQrfcrunningsFailsInfoAL = new ArrayList();
		       		   asAbapQrfcrunningsFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcLongRunningHashtable.put(directionKey,asAbapQrfcrunningsFailsInfoAL);
		       	    }
		       }

              //EXECUTED
            if(qStatus != null && qStatus.equalsIgnoreCase("EXECUTED") && qProcessTime > longRunningQCutoff ){
            	 // EXECUTED rows past the running cutoff are filed under long duration, with their
            	 // elapsed time in the running-time field.
            	 sysFailDDTxt = sysFailDDTxt + fieldSep + readyTime;
	       		 sysFailDDTxt = sysFailDDTxt + fieldSep + runningTime;            
		         sysFailDDTxt = sysFailDDTxt + fieldSep + "-";            
	              if(debug)
	                    printOut("EXECUTED DDLine  :"+sysFailDDTxt);   

			   		 if(this.asAbapQrfcLongDurationHashtable.containsKey(directionKey)){
		       		   ArrayList asAbapqexecutesnsFailsInfoAL = (ArrayList)asAbapQrfcLongDurationHashtable.get(directionKey);
		       		   asAbapqexecutesnsFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcLongDurationHashtable.put(directionKey,asAbapqexecutesnsFailsInfoAL);
		       		 } else {
		       		   ArrayList asAbapqexecutesnsFailsInfoAL = new ArrayList();
		       		   asAbapqexecutesnsFailsInfoAL.add(sysFailDDTxt);
		       		   this.asAbapQrfcLongDurationHashtable.put(directionKey,asAbapqexecutesnsFailsInfoAL);
		       	    }
		       }
            
            // Counts each new row once, whatever its status, so on a later call Queues is the
            // number of new or changed row pairs.
            noOfQueues ++;
	          }  
	       } 
		   // Replaces the snapshot with all of this call's rows, including those that were not
		   // new.
		   asAbapQrfcCurrentData.put(qrfcTbType + "AllDataTbl",asAbapQrfcAllDataTbl);
		   asAbapQrfcCurrentData.put(qrfcTbType + "AllDataView",asAbapQrfcAllDataView);
	   }
                    	 
          // When every counter is zero or less, the whole set becomes -5, the no-data marker; this
          // always happens on the snapshot-only first call, and on a later call when no new row
          // and no long queue was found.
          if(   ( qEntriesCount  <= 0.0 )  &&  (  noOfQueues  <= 0.0  ) && (  noOfQBlocked  <= 0.0  ) && (  noOfSysFails  <= 0.0  ) &&   ( noOfSysLoads  <= 0.0   ) 
          	            && (  noOfCpicErrs  <= 0.0  ) && (  noOfWaitStatus  <= 0.0  ) &&  (   noOfNoSendStatus  <= 0.0  ) && ( longReadyQueues <= 0.0  )
                            && ( longRunningQueues <= 0.0  )  && ( longDurationQueues <= 0.0  ) )                                          { 
            		qEntriesCount = -5;
            		noOfQueues = -5;
            		noOfQBlocked = -5;
            		noOfSysFails = -5;
            		noOfSysLoads = -5;
            		noOfCpicErrs = -5;
            		noOfWaitStatus = -5;
            		noOfNoSendStatus = -5;
            		longReadyQueues = -5;
            		longRunningQueues = -5;
            		longDurationQueues = -5;

          }
            	
         if(debug){
        	printOut("qEntriesCount     :"+ qEntriesCount);
            printOut("noOfQueues        :"+ noOfQueues);
	        printOut("noOfQBlocked      :" + noOfQBlocked);
	        printOut("noOfSYSFAILs      :" + noOfSysFails);   
	        printOut("noOfSYSLOADs      :" + noOfSysLoads);   
	        printOut("noOfCPICERRs      :" + noOfCpicErrs);   
	        printOut("noOfWaitStatus    :" + noOfWaitStatus);   
	        printOut("noOfNoSendStatus  :" + noOfNoSendStatus);  
	        printOut("longReadyQueues     :" + longReadyQueues);  
	        printOut("longRunningQueues     :" + longRunningQueues);
	        printOut("longDurationQueues     :" + longDurationQueues);  
        }
        // Values are added in debugMeasureNames order, and computeMeasures and
        // allMeasuresArrayList rely on that index order.
        qrfcMeasureSet.add(new java.lang.Double(qEntriesCount));
        qrfcMeasureSet.add(new java.lang.Double(noOfQueues));
		qrfcMeasureSet.add(new java.lang.Double(noOfQBlocked));
		qrfcMeasureSet.add(new java.lang.Double(noOfSysFails));
		qrfcMeasureSet.add(new java.lang.Double(noOfSysLoads));
		qrfcMeasureSet.add(new java.lang.Double(noOfCpicErrs));
		qrfcMeasureSet.add(new java.lang.Double(noOfWaitStatus));
		qrfcMeasureSet.add(new java.lang.Double(noOfNoSendStatus));
		qrfcMeasureSet.add(new java.lang.Double(longReadyQueues));
		qrfcMeasureSet.add(new java.lang.Double(longRunningQueues));
	    qrfcMeasureSet.add(new java.lang.Double(longDurationQueues));
	    
		return qrfcMeasureSet;

 	}
      	
	/**
	 * Rebuilds the measure table on each call, fetching outbound before inbound and then merging
	 * the two. OutBound and InBound are always set, using defaultMeasures when a fetch returns
	 * null. All is set only when inbound data exists, and it gets defaultMeasures when outbound
	 * data is missing.
	 */
	@Override
	public void computeMeasures(Hashtable pcfVector) {
		
		// Each call creates a new table, so a caller still holding the previous one from
		// getMeasureHashtable keeps the older values.
		jCo2MeasureHashtable = new Hashtable();
		ArrayList outBqrfcMeasureSet = getQrfcInfo("TRFC_QOUT_OVERVIEW",OUT_BOUND);
		ArrayList inBqrfcMeasureSet = getQrfcInfo("TRFC_QIN_OVERVIEW",IN_BOUND);
		
		// Null when either direction is null, which decides the All entry below.
		ArrayList allQrfcMeasureSet = allMeasuresArrayList(inBqrfcMeasureSet, outBqrfcMeasureSet);
		if(outBqrfcMeasureSet == null ){
		   //default values to indicate no data 	
			jCo2MeasureHashtable.put(OUT_BOUND,defaultMeasures);
		}else{
		   for (int j = 0; j < debugMeasureNames.size(); j++) {
			   printOut((String)(debugMeasureNames.get(j))+" : "+""+ ((Double)outBqrfcMeasureSet.get(j)).toString());
		   }
		   jCo2MeasureHashtable.put(OUT_BOUND,outBqrfcMeasureSet);
		}
		
		if(inBqrfcMeasureSet == null ){
		   //default values to indicate no data 	
			jCo2MeasureHashtable.put(IN_BOUND,defaultMeasures);
		}else{
		   for (int k = 0; k < debugMeasureNames.size(); k++) {
			   printOut((String)(debugMeasureNames.get(k))+" : "+""+ ((Double)inBqrfcMeasureSet.get(k)).toString());
		   }
		   jCo2MeasureHashtable.put(IN_BOUND,inBqrfcMeasureSet);
		   if(allQrfcMeasureSet == null ){
				//default values to indicate no data 	
				jCo2MeasureHashtable.put(ALL,defaultMeasures);
			}else{
			 	for (int l = 0; l < debugMeasureNames.size(); l++) {
				  printOut((String)(debugMeasureNames.get(l))+" : "+""+ ((Double)allQrfcMeasureSet.get(l)).toString());
			    }
		      jCo2MeasureHashtable.put(ALL,allQrfcMeasureSet);
			}

		}
		
	
		if (debug){
		   printOut("asAbapQrfcSysFailHashtable   :"+asAbapQrfcSysFailHashtable);
		   printOut("asAbapQrfcSysLoadlHashtable  :"+asAbapQrfcSysLoadlHashtable);
		   printOut("asAbapQrfcCpicErrlHashtable  :"+asAbapQrfcCpicErrlHashtable);
		   printOut("asAbapQrfcWaitingHashtable   :"+asAbapQrfcWaitingHashtable);
		   printOut("asAbapQrfcNoSendsHashtable   :"+asAbapQrfcNoSendsHashtable);
		   printOut("asAbapQrfcLongReadyHashtable  "+asAbapQrfcLongReadyHashtable);
		   printOut("asAbapQrfcLongRunningHashtable "+asAbapQrfcLongRunningHashtable);
		   printOut("asAbapQrfcLongDurationHashtable "+asAbapQrfcLongDurationHashtable);
		}
	 	printOut("===========================================================");
  
	}
	
	/**
	 * Returns the table filled by the latest computeMeasures, keyed OutBound, InBound and All;
	 * before the first computeMeasures it is empty.
	 */
	protected Hashtable getMeasureHashtable(){
		return jCo2MeasureHashtable;
	}
	
	/**
	 * Runs the named table function on a pooled connection and returns a two-element list of
	 * QTABLE then QVIEW. It returns null on a connection failure, a missing function or an
	 * execution failure. Every exit path calls releaseClient.
	 */
	private ArrayList getTableViewAndData(String tableName){
		ArrayList theTabVie = new ArrayList();
		JCO.Client myConnection  = null;
		try {
			myConnection = getConnection();
		} catch (Exception ex1) {
			printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " +
			         ex1.toString());
			logToErrorFile("ERROR", this.entity + "  " + thisServer,
			               "Exception while getting connection from pool " + thisServer + " : " +
			               ex1.toString());
			   releaseClient(myConnection);
			return null;
		}
		JCO.Function qrfcTableDisplayFunction = createFunction(tableName);
		if(qrfcTableDisplayFunction == null){
			releaseClient(myConnection);
			return null;
		}
		printOut("DEBUG : Got Function " + tableName);
		// JCo 2 setValue takes the value first and the field name second, so "*" goes into the
		// CLIENT import parameter.
		qrfcTableDisplayFunction.getImportParameterList().setValue("*", "CLIENT");
		
		// Start time for the elapsed-milliseconds debug print after execution.
		long exeStartTime = System.currentTimeMillis();
		try {
			executeFunction(qrfcTableDisplayFunction,myConnection,false);
		}
		catch (Exception e) {
			printOut("Error : Exception while executing " + tableName +
			         " : " + e.toString());
			logToErrorFile("ERROR", this.entity + " : " + thisServer,
			               "Exception while executing " + tableName + " : " +
			               e.toString());
			e.printStackTrace();
			releaseClient(myConnection);
			return null;
		}
		printOut("DEBUG : " + tableName + " successfully executed in " +
		         (System.currentTimeMillis() - exeStartTime) + " ms.");
		// Both tables come from the function's table parameters, and getQrfcInfo reads them in the
		// order they are added here.
		JCO.Table queueNameTable = qrfcTableDisplayFunction.getTableParameterList().getTable("QTABLE");
		JCO.Table queueViewNameTable = qrfcTableDisplayFunction.getTableParameterList().getTable("QVIEW");
		theTabVie.add(queueNameTable);
		theTabVie.add(queueViewNameTable);
		releaseClient(myConnection);
		return theTabVie;
	}
   	@Override
   	public void freeTest(){
   		// Clears only the detail-line maps; the row snapshots in asAbapQrfcCurrentData and the
   		// cutoffs are kept, so the next getQrfcInfo still counts against the last snapshot.
   		asAbapQrfcSysFailHashtable = new Hashtable();
   		asAbapQrfcSysLoadlHashtable  = new Hashtable();
   		asAbapQrfcCpicErrlHashtable= new Hashtable();
   		asAbapQrfcWaitingHashtable= new Hashtable();
   		asAbapQrfcNoSendsHashtable= new Hashtable();
   		asAbapQrfcLongRunningHashtable= new Hashtable();
   		asAbapQrfcLongReadyHashtable = new Hashtable();
   		asAbapQrfcLongDurationHashtable = new Hashtable(); 
   	}
   	
   	/**
   	 * Merges the outbound and inbound measures index by index and returns null if either list is
   	 * null or empty. Both lists are expected to have the length getQrfcInfo gives them, since the
   	 * loop indexes outBound by inBound's size. A -5 is treated as "no value" rather than added.
   	 */
   	private ArrayList allMeasuresArrayList(ArrayList inBound, ArrayList outBound) {
		ArrayList allMeasuresList = new ArrayList();
		double curValFromArray1 = 0;
		double curValFromArray2 = 0;
		
		if(inBound == null || inBound.size() == 0 || outBound == null || outBound.size() == 0 )
			return null;
		
		for (int i = 0; i < inBound.size(); i++) {
			curValFromArray1 = ((Double)outBound.get(i)).doubleValue();
			curValFromArray2 = ((Double)inBound.get(i)).doubleValue();
			// For example, outbound 4 and inbound 2 give 6, while outbound 4 and inbound -5 give
			// 4.
			if(curValFromArray1 != -5 && curValFromArray2 != -5){
				allMeasuresList.add(new java.lang.Double(curValFromArray1 + curValFromArray2));
			} else if(curValFromArray1 != -5 && curValFromArray2 == -5){
				allMeasuresList.add(new java.lang.Double(curValFromArray1));
			} else if(curValFromArray1 == -5 && curValFromArray2 != -5){
				allMeasuresList.add(new java.lang.Double(curValFromArray2));
			} else {
				// When both sides are -5, Queue entries and Queues (indexes 0 and 1) become 0,
				// while every other measure stays -5.
				if(i == 0 || i == 1){
					allMeasuresList.add(new java.lang.Double(0));
				} else {
					allMeasuresList.add(new java.lang.Double(-5));
				}
			}
				
		}
		return allMeasuresList;

	}
   				 
	/**
	 * Command-line entry point: builds an instance from the arguments and runs one outbound and
	 * one inbound query directly, without computeMeasures.
	 */
	public static void main(String cmdLnArgs[]) {
		for(int i = 0; i < cmdLnArgs.length; i++){
			if( cmdLnArgs[i].equalsIgnoreCase("-password")){
				// Only the first -password is handled, and the argument after it is replaced in
				// place by its decrypted form.
				cmdLnArgs[i+1] = EgCrypt.decrypt(cmdLnArgs[i+1]);
				break;
			}
		}
		AsAbapQrfcJco2Test testInstance = new AsAbapQrfcJco2Test(cmdLnArgs);
		// On this fresh instance each call takes the snapshot-only path, so both lists are all -5
		// and no detail lines are made; the merged list is therefore 0, 0 followed by nine -5
		// values.
		ArrayList outbound = testInstance.getQrfcInfo("TRFC_QOUT_OVERVIEW", OUT_BOUND);
		System.out.println("TRFC_QOUT_OVERVIEW  ArrayList  :" + outbound);
		ArrayList inbound = testInstance.getQrfcInfo("TRFC_QIN_OVERVIEW",IN_BOUND);
		System.out.println("TRFC_QIN_OVERVIEW  ArrayList  :" + inbound);
        System.out.println("All Measures :" + testInstance.allMeasuresArrayList(inbound, outbound));
        testInstance.printOut("asAbapQrfcSysFailHashtable  DD : ");
        // Only the outbound SYSFAIL and long-duration lines are printed; a direction with no lines
        // has no list, hence the null checks.
        ArrayList sysFailsInfoAL = (ArrayList)testInstance.asAbapQrfcSysFailHashtable.get(OUT_BOUND);
        if(sysFailsInfoAL != null){
        for(int abc=0; abc < sysFailsInfoAL.size();abc++){
      	  testInstance.printOut((String)sysFailsInfoAL.get(abc));
        }
        }
        testInstance.printOut("asAbapQrfcLongDurationHashtable  DD : ");
        
        sysFailsInfoAL = (ArrayList)testInstance.asAbapQrfcLongDurationHashtable.get(OUT_BOUND);
        if(sysFailsInfoAL != null){
        for(int abc=0; abc < sysFailsInfoAL.size();abc++){
      	  testInstance.printOut((String)sysFailsInfoAL.get(abc));
        }
        }
        
        
	}
}
