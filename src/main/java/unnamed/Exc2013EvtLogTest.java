/*
 * Turns event-log records into per-event measures and drill-down text for one log type. Each
 * computeMeasures call builds an Exc2013EvtLogBase from logType and from the lastRunTime and
 * lastRecord left by the previous call, then runs its query. Each returned record with enough
 * "~!~" fields is split into date, category, type, id, description and source. Each such record
 * adds a measure row named "group:type\source", with the group chosen by getKeyName, and stores
 * its detail line in ddHash. All detail lines also go to ddSummaryHash, and a final "Summary" row
 * carries the record total, while the charset and lang_code used by the query are resolved once in
 * the constructor.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

 public class Exc2013EvtLogTest extends GenericTest {
	 public long preSystemTime=-1;
	private String cmd=null;
	private String cmd1=null;
	
	/**
	 * Maps each metric name to the "date~!~id~!~description" line of the last record seen with
	 * that name. Entries persist across calls until freeTest, a later record with the same name
	 * overwrites an earlier one, and Exc2013EvtLogTest_DD reads this map.
	 */
	public Hashtable ddHash = new Hashtable ();
	/**
	 * Holds one key, "Summary", mapped to the list of detail lines from the latest computeMeasures
	 * call.
	 */
	public Hashtable ddSummaryHash = new Hashtable ();

    /**
     * Sliding window of at most six recent event counts, stored as Doubles; setCountValue fills it
     * and getCountValue averages it.
     */
    ArrayList countList	= new ArrayList();

	protected boolean  firstTime 	= false;
	/**
	 * Start point handed to Exc2013EvtLogBase; it is -1 until the first call, after which it takes
	 * the value the query reports back.
	 */
	long 		lastRunTime  = -1;

    /**
     * Record marker returned by the previous query and passed to the next one.
     */
    private String lastRecord = "";
	
	/**
	 * Read from the logType parameter in the constructor and passed to every query.
	 */
	protected String logType 	= "";

	/**
	 * Trimmed value found in eg_encode.ini for the detected language, or null; only cp850, Cp737
	 * and Cp866 change the query's charset.
	 */
	private String encodingFormat=null;
	/**
	 * Set as a side effect of getEncodingFormat, and never null when encodingFormat is non-null,
	 * which the cp850 branch in computeMeasures relies on.
	 */
	private String lang_code = null;
	
	/**
	 * Runs a single measurement with empty parameters, configuring the test from the command-line
	 * arguments.
	 */
	public static void main(String args[])
	{
		Hashtable testParams = new Hashtable();		
		Exc2013EvtLogTest mobj = new Exc2013EvtLogTest(args);

		mobj.computeMeasures(testParams);
	}
	
	public Exc2013EvtLogTest(String args[])
	{
	 super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;

		firstTime=true;
		logType = getValueForParam("logType");
	    // Resolving the charset here also sets lang_code, so it must happen before any
	    // computeMeasures call; both values stay fixed for the life of the object.
	    encodingFormat=getEncodingFormat();
	  } 

	public void computeMeasures(Hashtable testParams) {
		// On the first call the start time is set to now, so the query never receives -1.
		if (firstTime && lastRunTime < 0){
	 	    firstTime = false;
	 	    if(lastRunTime < 0)
				lastRunTime = System.currentTimeMillis();
	    }
		firstTime=false;

		long unixTime =0;
				
		unixTime =System.currentTimeMillis();

		// A new query object is built on every call; the only link between calls is lastRunTime
		// and lastRecord.
		Exc2013EvtLogBase evtBase = new Exc2013EvtLogBase(logType, lastRunTime, lastRecord);

		// The requested number of events is the recent average count or EgMainAgent.evtCount,
		// whichever is larger.
		evtBase.setNumberOfEvents(getCountValue());

		// Code-page names are translated to ISO charsets for the query, and any other value leaves
		// the query's default alone. cp850 picks ISO8859_3 when the language is ITA and ISO-8859-1
		// otherwise.
		if(encodingFormat!=null && encodingFormat.length() >0){

		if(encodingFormat.equalsIgnoreCase("cp850")){

			if(lang_code.equalsIgnoreCase("ITA"))
				evtBase.setEncodingFormat("ISO8859_3");
			else
				evtBase.setEncodingFormat("ISO-8859-1");
		}

		if(encodingFormat.equalsIgnoreCase("Cp737")){
			evtBase.setEncodingFormat("ISO8859_7");
		}

		if(encodingFormat.equalsIgnoreCase("Cp866")){
			evtBase.setEncodingFormat("ISO-8859-5");
		}

		}

		
		evtBase.executeQuery();
		
		// The values the query reports back are kept for the next call's Exc2013EvtLogBase.
		lastRunTime = evtBase.getLastRunTime();
		lastRecord  = evtBase.getLastRecord();

		ArrayList list = evtBase.getRecordList();	

		// With no records, the next start time becomes the moment captured just before this query.
		// setCountValue replaces the zero count with EgMainAgent.evtCount.
		if(list ==null || list.size() ==0){
					lastRunTime = unixTime;
					setCountValue(0);
		}

		setCountValue(list.size());

		String metricName="";
		String dateVal="";
		String evtType="";
		String evnetCategory="";
		String evntDiscription="";
		String eventSource="";
		String evntId="";
		double stausNum=-1;
		double doubleVal=-1;

		int totalEventCnt=0;
		ArrayList summaryList=new ArrayList();

		for(int i=0;i < list.size();i++) {
		  String result = (String) list.get(i);

		  if(result==null || result.length()==0)continue;
		  // StringTokenizer treats "~!~" as the character set '~' and '!', and it collapses
		  // adjacent delimiters. Fields must therefore be non-empty and contain neither character,
		  // or later fields shift position.
		  StringTokenizer strToker = new StringTokenizer(result, "~!~");
		  
		  // a record carries six ~!~-separated fields
		  if(strToker!=null && strToker.countTokens()>=6){

				     	dateVal  = strToker.nextToken().trim();
						// An unparseable date becomes an empty string rather than an exception.
						dateVal  = cvtDateToSting(dateVal);

								
						evnetCategory= strToker.nextToken().trim();
						
						 // Category 3 maps to 1 and category 4 maps to 0; any other category text
						 // is converted as it stands.
						 if(evnetCategory.equalsIgnoreCase("3")){
						 	evnetCategory = "1";
						 }else if(evnetCategory.equalsIgnoreCase("4")){
						 		evnetCategory = "0";
						 }
			
							 stausNum = EgLangInfo.getDoubleValue(evnetCategory);

						evtType  = strToker.nextToken();
						

						if(evtType !=null && evtType.length()>0){
							// A type that matches no list gives an empty group, so the metric name
							// then begins with ':'.
							metricName=getKeyName(evtType);
						}

						evntId = strToker.nextToken();

						evntDiscription  = strToker.nextToken();

						// "---&gt;" is removed before "&gt;", otherwise the "&gt;" pass would
						// leave "---" behind.
						if(evntDiscription.indexOf("---&gt;")!=-1)
							evntDiscription = findAndReplaceInfoString(evntDiscription, "---&gt;","");

						if(evntDiscription.indexOf("&lt;")!=-1)					
							evntDiscription = findAndReplaceInfoString(evntDiscription, "&lt;","");
						

						if(evntDiscription.indexOf("&gt;")!=-1)
							evntDiscription = findAndReplaceInfoString(evntDiscription, "&gt;","");
						

						if(evntDiscription.indexOf("&amp;apos;")!=-1)
							evntDiscription = findAndReplaceInfoString(evntDiscription, "&amp;apos;","");
						
						eventSource =  strToker.nextToken();
						
						// Example: type Memory from source S gives "Server Resources:Memory\S",
						// because the Java literal "\\" yields one backslash.
						metricName = metricName+":"+evtType+"\\"+eventSource;


						ArrayList mlist=new ArrayList();
				
						// Each record row carries the category value first and, when at least two
						// measures are configured, -5 in the second slot. The Summary row below
						// uses the opposite layout.
						doubleVal = stausNum;

						mlist.add(new Double(doubleVal));
						if(measureCount >= 2){
							doubleVal = -5;
							mlist.add(new Double(doubleVal));
						}
						
						addNewMeasure(metricName,mlist);
								
						// The same line goes to both the per-metric map and the summary list.
						String chList=dateVal+"~!~"+evntId+"~!~"+evntDiscription;
						ddHash.put(metricName,chList);

						totalEventCnt++;
						summaryList.add(chList);
		  }
		}

		// This entry is replaced on every call, so the summary list holds only this run's lines,
		// even when it is empty.
		ddSummaryHash.put("Summary",summaryList);

		ArrayList mlist=new ArrayList();
				
		doubleVal = -5;
		mlist.add(new Double(doubleVal));
				
		// The Summary row is added even when no records arrived, with a total of 0 in its second
		// slot.
		metricName = "Summary";

		if(measureCount >=2){
			doubleVal = totalEventCnt;
			mlist.add(new Double(doubleVal));
		}
			
		addNewMeasure(metricName,mlist);
    }
	
	/**
	 * Parses the text as "yyyy-MM-dd'T'HH:mm:ss" in UTC and reformats it as "MM/dd/yyyy hh:mm:ss
	 * aa" in the JVM default zone. Parsing with a ParsePosition ignores trailing characters such
	 * as fractional seconds and returns null on failure. Formatting a null date throws; the
	 * exception is caught and printed, and the method returns an empty string.
	 */
	public static String cvtDateToSting(String dateStr ){
		String strDate="";

		try{
		String newFormat = "UTC";
		TimeZone tz = TimeZone.getDefault();			  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone(newFormat));
		Date date = sdf.parse(dateStr,new ParsePosition(0));				

		// render in the local time zone
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
		formatter.setTimeZone(tz);
		strDate = formatter.format(date);

		}catch(Exception e){
			System.out.println(e);
		}
	  return strDate;
	}

/**
 * Assigns a type name to one of four groups by whole-name, case-insensitive match, tested in
 * order: "Customer Touch", "Service Components", "Server Resources", then "Key Dependencies", with
 * an empty string otherwise. Because matching is whole-name, "POP" falls in Customer Touch while
 * "POP.Protocol" falls in Service Components.
 */
private String getKeyName(String evtTitle){

	String keyName="";
	
	if(!evtTitle.equalsIgnoreCase("ActiveSync") && !evtTitle.equalsIgnoreCase("Autodiscover") && !evtTitle.equalsIgnoreCase("Compliance") && !evtTitle.equalsIgnoreCase("ECP") && !evtTitle.equalsIgnoreCase("EWS") && !evtTitle.equalsIgnoreCase("IMAP") && !evtTitle.equalsIgnoreCase("Outlook") && !evtTitle.equalsIgnoreCase("OWA") && !evtTitle.equalsIgnoreCase("POP") && !evtTitle.equalsIgnoreCase("PublicFolders") && !evtTitle.equalsIgnoreCase("RPS") && !evtTitle.equalsIgnoreCase("SiteMailbox") && !evtTitle.equalsIgnoreCase("UM")){

		if(!evtTitle.equalsIgnoreCase("ActiveSync.Protocol") && !evtTitle.equalsIgnoreCase("ActiveSync.Proxy") && !evtTitle.equalsIgnoreCase("Antimalware") && !evtTitle.equalsIgnoreCase("Antispam") && !evtTitle.equalsIgnoreCase("Autodiscover.Protocol") && !evtTitle.equalsIgnoreCase("Autodiscover.Proxy") && !evtTitle.equalsIgnoreCase("Classification") && !evtTitle.equalsIgnoreCase("ClientAccess.Proxy") && !evtTitle.equalsIgnoreCase("DataProtection") && !evtTitle.equalsIgnoreCase("ECP.Proxy") && !evtTitle.equalsIgnoreCase("Ediscovery.Protocol") && !evtTitle.equalsIgnoreCase("EDS") && !evtTitle.equalsIgnoreCase("EventAssistants") && !evtTitle.equalsIgnoreCase("EWS.Protocol") && !evtTitle.equalsIgnoreCase("EWS.Proxy") && !evtTitle.equalsIgnoreCase("FfoQuarantine") && !evtTitle.equalsIgnoreCase("FfoTransport") && !evtTitle.equalsIgnoreCase("FfoUMC") && !evtTitle.equalsIgnoreCase("FfoWebService") && !evtTitle.equalsIgnoreCase("FIPS") && !evtTitle.equalsIgnoreCase("FreeBusy") && !evtTitle.equalsIgnoreCase("FrontendTransport") && !evtTitle.equalsIgnoreCase("HubTransport") && !evtTitle.equalsIgnoreCase("IMAP.Protocol") && !evtTitle.equalsIgnoreCase("IMAP.Proxy") && !evtTitle.equalsIgnoreCase("MailboxMigration") && !evtTitle.equalsIgnoreCase("MailboxTransport") && !evtTitle.equalsIgnoreCase("MailFlow") && !evtTitle.equalsIgnoreCase("MessageTracing") && !evtTitle.equalsIgnoreCase("Monitoring") && !evtTitle.equalsIgnoreCase("MRS") && !evtTitle.equalsIgnoreCase("MSExchangeCertificateDeployment") && !evtTitle.equalsIgnoreCase("OAB") && !evtTitle.equalsIgnoreCase("OAB.Proxy") && !evtTitle.equalsIgnoreCase("Outlook.Protocol") && !evtTitle.equalsIgnoreCase("Outlook.Proxy") && !evtTitle.equalsIgnoreCase("OWA.Protocol") && !evtTitle.equalsIgnoreCase("OWA.Proxy") && !evtTitle.equalsIgnoreCase("POP.Protocol") && !evtTitle.equalsIgnoreCase("POP.Proxy") && !evtTitle.equalsIgnoreCase("PowershellDataProvider") && !evtTitle.equalsIgnoreCase("PushNotifications.Protocol") && !evtTitle.equalsIgnoreCase("RemoteMonitoring") && !evtTitle.equalsIgnoreCase("RPS.Protocol") && !evtTitle.equalsIgnoreCase("RPS.Proxy") && !evtTitle.equalsIgnoreCase("Search") && !evtTitle.equalsIgnoreCase("SMTP") && !evtTitle.equalsIgnoreCase("Store") && !evtTitle.equalsIgnoreCase("Transport") && !evtTitle.equalsIgnoreCase("UM.CallRouter") && !evtTitle.equalsIgnoreCase("UM.Protocol") && !evtTitle.equalsIgnoreCase("UserThrottling")){
			if(!evtTitle.equalsIgnoreCase("Clustering") && !evtTitle.equalsIgnoreCase("DiskSpace") && !evtTitle.equalsIgnoreCase("MailboxSpace") && !evtTitle.equalsIgnoreCase("Memory")){
				if(!evtTitle.equalsIgnoreCase("AD") && !evtTitle.equalsIgnoreCase("Network") && !evtTitle.equalsIgnoreCase("OWA.Protocol.Dep")){
				keyName="";
				}else{
						keyName="Key Dependencies";
				}
			}else{
				keyName="Server Resources";
			}
		}else{
			keyName="Service Components";
		}
	 }else{
		keyName="Customer Touch";
	 }
	
	return keyName;
}

 /**
  * Returns the larger of EgMainAgent.evtCount and the integer average of countList. Example: a
  * window of 10, 20 and 25 sums to 55, which divided by 3 truncates to 18, so with evtCount 15 the
  * result is 18. An empty window returns evtCount unchanged.
  */
 private int getCountValue(){
	int totEvntCount =EgMainAgent.evtCount;
	int countTmp		=0;
	if(countList.size() >0){
		for(int i=0; i < countList.size();i++){
			double dvalue =((Double)countList.get(i)).doubleValue();
			countTmp+=(int)dvalue;
			}
			countTmp = countTmp/countList.size();

			if(totEvntCount < countTmp) 	 
			totEvntCount=	countTmp;
		}
		return totEvntCount;
	}

	/**
	 * Appends a count to the six-slot window, dropping the oldest entry once the window is full. A
	 * count of zero or less is stored as EgMainAgent.evtCount instead.
	 */
	private void setCountValue(int evntCnt){

		int newEvtCount=0;	
		newEvtCount =	(evntCnt > 0 ? evntCnt:EgMainAgent.evtCount);

		if(countList.size() <6){
			countList.add(new Double(newEvtCount));
		}else{
			countList.remove(0);
			countList.add(new Double(newEvtCount));
		}

	  }
	

   /**
    * Reads the OS language settings from lib/eg_lang_info.ini and looks the chosen code up in the
    * ENCODING_FORMAT section of lib/eg_encode.ini, recording that code in lang_code. Example:
    * primary code ENU, UI code ENU and user locale ITA lead to a lookup of ITA and set lang_code
    * to ITA. Returns the trimmed value, or null when there is no primary code or no non-empty
    * entry.
    */
   private String getEncodingFormat(){
	   	IniFile objIniFile_lang_info = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini",false);
		IniFile objIniFile_encode = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini",false);
						
		String  langCode=objIniFile_lang_info.getValue("OS_INFO", "Primary Language Code");
		String  userLocal=objIniFile_lang_info.getValue("OS_INFO", "User Locale");
		String  uiLangCode=objIniFile_lang_info.getValue("OS_INFO", "UI Language code");
		
		// A missing or "-" locale becomes empty, so the later trim and comparisons never see null.
		if(userLocal == null || userLocal.equalsIgnoreCase("-")){
			userLocal="";
		}

		if(langCode!=null && langCode.length() >0){

			langCode=langCode.trim();
			
			if(userLocal!=null && userLocal.length() >0){
			userLocal=userLocal.trim();
			}

			String euLang="";

			// An ENU primary code is replaced by the UI language code when one is present.
			if(langCode.equalsIgnoreCase("ENU") && uiLangCode!=null){
				langCode=uiLangCode;
			}

			if(langCode.equalsIgnoreCase("ENU")&& !userLocal.equalsIgnoreCase("ENU")){
					euLang =objIniFile_encode.getValue("ENCODING_FORMAT", userLocal);		
					lang_code = userLocal;
			}else{
			 		euLang =objIniFile_encode.getValue("ENCODING_FORMAT", langCode);
					lang_code = langCode;
				
			}

				if(euLang !=null && euLang.length() >0){
				
					return euLang.trim();
				
				}
			}
		return null;
  }
	
	/**
	 * Swapping in fresh empty maps makes the drill-down methods find nothing until the next
	 * computeMeasures call refills them.
	 */
	public void freeTest(){
	     ddHash = new Hashtable ();
		 ddSummaryHash = new Hashtable ();
	}
	
}
