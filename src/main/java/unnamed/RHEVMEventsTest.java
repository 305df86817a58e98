package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.client.HttpClient;

/**
 * This class collects the different type of events which are present under
 * RHEVM. Events are basically of three types, normal, warning, error
 * We are collecting these events belonging to Host, VM, Datacenter, User, Migration, Others
 * category.
 *
 */


public class RHEVMEventsTest extends RHEVEventTestBase
{
  private static double convertGB = 1.073741824E09;
  /*** The command for fetching number of events ***/
  private static String eventsCmd = "/ovirt-engine/api/events";
  private boolean firstTime = true;
  /*** used for events search  ***/
  private String idValue = "";
  /*** this hashtable contains events information ***/
  public Hashtable eventsTable_DD = new Hashtable();
  /*** This variable is used to store the last modified value of test.ini file ***/
  private long testini_lastModified = 0;
  /*** This variable is used to store the file size (bytes) ***/
  private long testini_lastSize = 0;
  /*** Contains events information ***/
  private static Hashtable events_hash = new Hashtable();
  /*** Contains Show_information_DD information(true/false) ***/
 public  boolean showInfoDD = false;


  /**
   * This instantiates a RHEVMEvents object
   *
   * @param args
   *            command line arguments
   */
  public RHEVMEventsTest(String[] args)
  {
    super(args);

  /***  read Show_information_DD param value ***/
  String show_info = getValueForParam("Show_information_DD");
  // Only "true" or "yes", in any case, turns the drill-down information on.
  if( (show_info != null) && ((show_info.equalsIgnoreCase("true")) || (show_info.equalsIgnoreCase("yes"))) )
	showInfoDD = true;
  else
	showInfoDD =false;

    setMeasureCount(4);
    isNewDynamicInfoTest = true;
  }

  /**
   * Cleans up.
   */
  public void freeTest()
  {

    httpclient = (HttpClient)httpClientHash.get(reportingName);
    try
    {
	    if (httpclient != null)
	      httpclient.getConnectionManager().shutdown();
    }
    catch(Exception ex)
    {
	    ex.printStackTrace();
    }
	// Clearing the drill-down table keeps event rows from the stopped run out of the next one.
	eventsTable_DD = new Hashtable();
  }

  /**
   * This calls to get the number of events counts
   *
   * @param ddInfo --> drill down information
   */
  public void computeMeasures(Hashtable ddInfo)
  {

	try
	{

		/***first time the first event value is fetching and assign to "idValue" variable ***/
		if(firstTime)
		{
			 // On the first run the list from the plain events command is walked to its end, and
			 // idValue keeps the id of its last entry; only events after that one are counted from
			 // then on.
			 ArrayList eventListForTop = connectHttpClientAndExecuteCmd(eventsCmd, firstTime);
			if( (eventListForTop == null) || (eventListForTop.size() == 0) ){ return; }
			int sizeEvent = eventListForTop.size();
			for(int i=0; i<sizeEvent; i++){
			    //for first time we will fetch only top event and we will get the first event element from list
                Hashtable eventsHash = (Hashtable)eventListForTop.get(i); //we will get top most event
                // An empty entry at any position stops the first run early, so firstTime stays
                // true and the first fetch is repeated on the next call.
                if((eventsHash == null) || (eventsHash.size() == 0)){ return; }
				idValue = (String)eventsHash.get("event:id");
			}
			firstTime = false;
		} //end of FT

		// Without a starting event id nothing can be paged, so no measures are reported for this
		// run.
		if((idValue == null) || (idValue.trim().length() == 0)){ return; }
		/**
		 * Only events which are exists in the configuration file those can be collected,
		 * based on these events types we can collect the number of counts.
		 */

		Hashtable eventTypes = getRhevEventFilterType();
		if( (eventTypes == null) || (eventTypes.size() == 0) ){
			System.err.println("[RHEVMEventsTest] no event available in eg_test.ini file under this subject [RhevEvents]...");
			return;
		}
		//SORT & PAGE
		int pageno = 1;
		ArrayList eventListForAll = null;
		ArrayList measurePagesEventList = new ArrayList();
		/**::NOTE::
		 * Events are fetched page by page starting from the last known event.
		 * Each time from the last event you have to fetch the next page of events, if those events gives null then you can stop there.
		 */
		do
		{
            /**
             * ::Note::
             * URL-encode the search query
             */
			String valueSearch = URLEncoder.encode("sortby time asc page "+pageno);
			// The "from" parameter anchors the search at the last event seen, so events already
			// counted in an earlier run are not counted again.
			String eventUrlForCmd = eventsCmd+"?search="+valueSearch+"&from="+idValue;
			 eventListForAll = connectHttpClientAndExecuteCmd(eventUrlForCmd, false);
			//check API gives null while retriving the events list from the page
			if( (eventListForAll != null) && ( eventListForAll.size() > 0) )
			{
				measurePagesEventList.add(eventListForAll);
				pageno++;
			}
		} while( (eventListForAll != null) && ( eventListForAll.size() > 0) );

		// Only the last event of the last page moves idValue forward; if no page came back,
		// idValue keeps its old value and the same range is asked for next time.
		if( (measurePagesEventList != null) && ( measurePagesEventList.size() > 0) )
		{
			//here it is getting the last page of event list.
			ArrayList lastPageEventList = (ArrayList)measurePagesEventList.get((measurePagesEventList.size()-1));
			if( (lastPageEventList != null) && (lastPageEventList.size() > 0) )
			{
				int lastPageEventListSize = lastPageEventList.size();
				//here it is getting last event element
				Hashtable eventsLastElementList = (Hashtable)lastPageEventList.get((lastPageEventListSize-1));
				if( (eventsLastElementList != null) && (eventsLastElementList.size() > 0) )
				{
					String lastEventId = (String)eventsLastElementList.get("event:id");
					//re-initializing idValue varialbe with last element event id
					if(lastEventId != null)
					idValue = lastEventId.trim();
				}
			}
		}


		/**
		 * At this place we are separating events by type(host events, vm events, datacenter events, user,
		 * migration and others events) and severity(normal, error, warning).
		 */
		getMeasureList(measurePagesEventList, eventTypes);

	}
	catch(Exception ee)
	{
		String errorMesg = EgInstallInfo.getStackTraceAsString(ee);
            	logToErrorFile(entity, "Error", errorMesg);
	}

  }

  /**
   * Separates the events by their configured type and adds the measures
   * for each type.
   *
   * @param allEventsList -> It contains list of events
   * and in evaluates with eventTypes(host, vm, data center, user, migration, others)
   *
   */
  private void getMeasureList(ArrayList allEventsList, Hashtable eventTypes)
  {
	ArrayList hostEventList = null;
	ArrayList vmEventList = null;
	ArrayList datacenterEventList = null;
	ArrayList userEventList = null;
	ArrayList othersEventList = null;
	ArrayList migrationEventsList = null;

	// With no pages at all, a single "All" measure with four zeros is reported in place of the
	// per-type measures.
	if( (allEventsList == null) || (allEventsList.size() == 0) )
	{
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		measureList.add(new Double(0));
		addNewMeasure("All", measureList);
		return;
	}
	try
	{
		hostEventList = new ArrayList();
		vmEventList = new ArrayList();
		datacenterEventList = new ArrayList();
		userEventList = new ArrayList();
		othersEventList = new ArrayList();
		migrationEventsList = new ArrayList();
		int sizeOfEventsList = allEventsList.size();
		for(int i=0; i<sizeOfEventsList; i++)
		{
			ArrayList eventList = (ArrayList)allEventsList.get(i);
			if( (eventList == null) || (eventList.size() == 0) ){ continue; }

			int sizeOfSplitEventsList = eventList.size();
			for(int j=0; j<sizeOfSplitEventsList; j++)
			{
				Hashtable eventsHash = (Hashtable)eventList.get(j);
				if( (eventsHash == null) || (eventsHash.size() == 0) ){ continue; }

				String eventCode = (String)eventsHash.get("event:code");
				if( (eventCode == null) || (eventCode.trim().length() == 0) ){ continue; }
				//here it is getting the description value.
                                //Event reduction logic: events with code 30 or 31 whose description contains the monitoring user are skipped
				eventCode = eventCode.trim();
                                // Events with code 30 or 31 whose description contains userWithDmn
                                // are dropped before classification, so the monitor's own logins
                                // never show up in the counts.
                                String description = (String)eventsHash.get("event:description");
                                if((description != null) && (description.trim().length() > 0))
                                {
                                    description = description.trim();
                                    //this evenls needs to filter out
                                    if( ((eventCode.equalsIgnoreCase("30")) || (eventCode.equalsIgnoreCase("31"))) && (description.indexOf(userWithDmn) > -1))
                                	continue;
                                }

				//here it is checking whether the event code is configured for a type, then based on this it is separating events by type
				if(eventTypes != null) {
					if( (eventTypes != null) && (eventTypes.size() > 0) )
					{
						Enumeration keysEnum = eventTypes.keys();
						while(keysEnum.hasMoreElements())
						{
							String type = (String)keysEnum.nextElement();
							if( (type == null) || (type.trim().length() == 0) ){ continue; }
							type = type.trim();
							//here it is getting array of event codes.
							ArrayList eventsCode = (ArrayList)eventTypes.get(type);
							if( (eventsCode == null) || ( eventsCode.size() == 0) ){ continue; }

							// An event whose code is listed under several types is added once per
							// matching type, so it can be counted in more than one measure.
							if( eventsCode.contains(eventCode) )
							{
								if(type.equalsIgnoreCase("HostEvents"))
								{
									hostEventList.add(eventsHash);
									continue;
								}
								else if(type.equalsIgnoreCase("VmEvents"))
								{
									vmEventList.add(eventsHash);
									continue;
								}
								else if(type.equalsIgnoreCase("DatacenterEvents"))
								{
									datacenterEventList.add(eventsHash);
									continue;
								}
								else if(type.equalsIgnoreCase("UserEvents"))
								{
									userEventList.add(eventsHash);
									continue;
								}
								else if(type.equalsIgnoreCase("MigrationEvents"))
								{
									migrationEventsList.add(eventsHash);
									continue;
								}
								else { othersEventList.add(eventsHash); }
							}
						} //end of while
					} //end of outer if
				} //end of ::NOT NULL:: if..

			} //end of inner FOR loop
		} //end of outer FOR loop

		//adding events hash list to events measure list.
		if(hostEventList!=null)
			getEventsMeasureList(hostEventList,"Hosts");
		if(vmEventList!=null)
			getEventsMeasureList(vmEventList,"VMs");
		if(datacenterEventList!=null)
			getEventsMeasureList(datacenterEventList,"Datacenter");
		if(userEventList!=null)
			getEventsMeasureList(userEventList,"User");
		if(othersEventList!=null)
			getEventsMeasureList(othersEventList,"Others");
		if(migrationEventsList!=null)
			getEventsMeasureList(migrationEventsList,"Migration");

	}
	catch(Exception ee)
	{
		String errorMesg = EgInstallInfo.getStackTraceAsString(ee);
            	logToErrorFile(entity, "Error", errorMesg);
	}
  }

  /**
   * This will add list of measures to measure list.
   *
   * @param eventList   --> It Contains list of events based on classification.
   * @param measureName --> Name of the measure; also used as prefix for the normal, error, warning drill down entries.
   */
  private void getEventsMeasureList(ArrayList eventList, String measureName)
  {
	Hashtable eventsHash = null;
	ArrayList splitEventList = null;

	try
	{
		int sizeOfEventList = eventList.size();
		int normalCount = 0;
		int errorCount = 0;
		int warningCount = 0;

		ArrayList normalEventsHash = new ArrayList();
		ArrayList errorEventsHash = new ArrayList();
		ArrayList warningEventsHash = new ArrayList();

		for(int i=0; i<sizeOfEventList; i++)
		{
			eventsHash = (Hashtable)eventList.get(i);
			// Each drill-down row holds time, description and code in that order, but a null field
			// is skipped, so a row can be shorter than three entries.
			splitEventList = new ArrayList();

			if( (eventsHash == null) || (eventsHash.size() == 0) ){ continue; }

			String time= (String)eventsHash.get("event:time");
			if(time!=null)
				splitEventList.add(time);
			String description = (String)eventsHash.get("event:description");
			//adding event description to details array list
			if(description!=null)
				splitEventList.add(description);
			String code= (String)eventsHash.get("event:code");
			if(code!=null)
				splitEventList.add(code);

			//here we are expecting normal, error or warning
			String severity = (String)eventsHash.get("event:severity");

			//here we are counting events based on severity and adding based on type (normal, error, warning)
			if( (severity != null) && (severity.trim().length() > 0) )
			{
				severity = severity.trim();
				if(severity.equalsIgnoreCase("normal"))
				{
					normalCount++;
					normalEventsHash.add(splitEventList);
				}
				else if(severity.equalsIgnoreCase("error"))
				{
					errorCount++;
					errorEventsHash.add(splitEventList);
				}
				else if(severity.equalsIgnoreCase("warning"))
				{
					warningCount++;
					warningEventsHash.add(splitEventList);
				}
			}
		} //end of FOR loop

		//After completion of the above loop, we will get totalcount and also normal, error, warning counts
		//and we are preparing the measure list and storing the event details for the drill down.
		ArrayList measureList = new ArrayList();
		// The measure order is total, normal, error, warning, which fits the four measures set in
		// the constructor. The total also counts events whose severity is missing or not one of
		// these three.
		measureList.add(new Double(sizeOfEventList));
		measureList.add(new Double(normalCount));
		measureList.add(new Double(errorCount));
		measureList.add(new Double(warningCount));

		// Drill-down keys are "<measureName>:<severity>", for example "Hosts:error"; the
		// drill-down class looks rows up by this key.
		if( (normalCount > 0) && (normalEventsHash != null) && (normalEventsHash.size() > 0) )
                {
				eventsTable_DD.put(measureName+":normal", normalEventsHash);
		}
		if( (errorCount > 0) && (errorEventsHash != null) && (errorEventsHash.size() > 0) )
                {
				eventsTable_DD.put(measureName+":error", errorEventsHash);
		}
		if( (warningCount > 0) && (warningEventsHash != null) && (warningEventsHash.size() > 0) )
                {
				eventsTable_DD.put(measureName+":warning", warningEventsHash);
		}

		addNewMeasure(measureName, measureList);
	}
	catch(Exception ee)
	{
		String errorMesg = EgInstallInfo.getStackTraceAsString(ee);
            	logToErrorFile(entity, "Error", errorMesg);
	}
  }

/**
  * Reading the entries of eg_tests.ini file under
  *
  *	 [RhevEvents]  - RHEV Events Page Related
  *
  * After  reading get it the key(Event type) should be stored to Hashtable as a key (ex: HostEvents, VmEvents etc..)
  * value (Event codes:  ex: 20, 21 etc..)
  */
 private Hashtable getRhevEventFilterType()
 {
   Hashtable eventsType_hash = new Hashtable();
   Hashtable filterHash = new Hashtable();
   ArrayList availableCodeList = null;

   try
   {
     IniFile iniFile = null;
     String initestPath =  EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
     iniFile = new IniFile(initestPath);
     File prop_file = new File(initestPath);
     // The section is parsed again only when the file's modification time or size has changed;
     // otherwise the cached map for this reportingName is returned.
     if (testini_lastModified == prop_file.lastModified() && testini_lastSize == prop_file.length())
     {
        if (iniFile == null)
            iniFile = new IniFile(initestPath);
        else if(events_hash != null || events_hash.size() > 0)
        {
           eventsType_hash = (Hashtable)events_hash.get(reportingName+":Events");
           return eventsType_hash;
        }
     }

     testini_lastModified = prop_file.lastModified();
     testini_lastSize = prop_file.length();

     String sectionName = "RhevEvents";
     String[] keys_arr = null;
     //read the values from [RhevEvents] section
     keys_arr = iniFile.getVariables(sectionName);
     String eventValues = null;
     if(keys_arr != null){
	int eventsCount = keys_arr.length;
	for(int i=0; i<eventsCount; i++)
	{
		availableCodeList = new ArrayList();
		String keyName = keys_arr[i]; // ex: HostEvents etc
		// Keys are expected as "prefix:Type"; a key without exactly one colon is stored under the
		// empty type name "".
		if( (keyName != null) && (keyName.length() == 0) ){
			continue;
		} else {
			String keyTypeName = "";
			StringTokenizer str_Index = new StringTokenizer(keyName, ":");
			if (str_Index.countTokens() == 2) {
				str_Index.nextToken();
				keyTypeName = str_Index.nextToken();
				keyTypeName = keyTypeName.trim();
			}
			eventValues = iniFile.getValue(sectionName, keyName);
			if(eventValues != null){
				// The codes are split on commas and not trimmed, so a value like "20, 21" stores "
				// 21", which never matches a trimmed event code.
				StringTokenizer tokensList = new StringTokenizer(eventValues, ",");
				while(tokensList.hasMoreTokens()){
					availableCodeList.add(tokensList.nextToken());
				}
			}
			filterHash.put(keyTypeName, availableCodeList);
		}
	} //end of FOR loop
      } //end of ::NOT NULL:: if..
   }
   catch(Exception e)
   {
      String errorMesg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile(entity, "Error", errorMesg);
   }

   // The new map replaces this instance's old entry, so it only ever holds this instance's
   // latest parse.
   if(	(filterHash != null) && (filterHash.size() > 0) ) {
	events_hash.put(reportingName+":Events", filterHash);
   }
   return filterHash;
 } //end of method getRhevEventFilterType()


  public static void main(String[] args)
  {
    Hashtable eventDetails = new Hashtable();
    new RHEVMEventsTest(args).computeMeasures(eventDetails);
  }
}
