/*
 * Runs wevtutil, flattens each XML event into one line of date, level, health set, subject,
 * message and monitor joined by "~!~", and keeps the records newer than a remembered point.
 * executeQuery calls getParsedOutput, which calls readData and, when the batch may not reach back
 * to start_time, asks for a bigger batch until it does. Afterwards getRecordList, getLastRunTime
 * and getLastRecord return the kept records and the new starting point for the next run.
 * start_time, lastRecord, NO_OF_EVENTS and cachedTestOutputs are shared state that each run
 * overwrites.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Exc2013EvtLogBase {
	
	/**
	 * The constructor sets this to 25, and executeQuery enlarges it in place, so a larger batch
	 * size carries into later calls.
	 */
	public int 			NO_OF_EVENTS			= 0; 
	public String 		EVENT_LEVEL  			= null;
	public EgUtilities 	egutil 					= EgUtilities.createInstance();
	public ArrayList 	cachedTestOutputs 		= new ArrayList();
	/**
	 * Holds the newest record of the previous run; a record at exactly start_time that equals it
	 * is not reported again.
	 */
	public String 		lastRecord 				= "";
	public long 		start_time 				= -1;
	private resplog_time evt ;
	
    private boolean 		isDebug					= false; //not used

	private String encodingFormat                   = null;
	

	
	public Exc2013EvtLogBase(String eventLevel, long start_time, String lastRecord) {
		EVENT_LEVEL = eventLevel;
		NO_OF_EVENTS = 25;
		this.lastRecord = lastRecord;
		this.start_time = start_time;
		evt = new resplog_time();
	}   
	
	/**
	 * @return the numberOfEvents
	 */
	public int getNumberOfEvents() {
		return NO_OF_EVENTS;
	}
	/**
	 * @param numberOfEvents the numberOfEvents to set
	 */
	public void setNumberOfEvents(int numberOfEvents) {
		this.NO_OF_EVENTS = numberOfEvents;
	}

	public void setEncodingFormat(String encoding) {
		this.encodingFormat = encoding;
	}
	/**
	 * If parse succeeded, return true else false
	 * if returns false, other function will keep try to parse 
	 * untill time window fit the command
	 */
	public boolean getParsedOutput() {
		
		// This is reset on every call, so a retry from executeQuery does not keep records from a
		// smaller earlier batch.
		cachedTestOutputs         = new ArrayList();
		
		long currLastRunTime      = -1;
		long otlLastRunTime       = -1;
		String otlLastRecord      = null;
		ArrayList allRecords      = null;
		
		/*get all event records from wevtutil*/
		allRecords = this.readData();
		if (allRecords == null) {
			return true;
		} else if (allRecords.size()==0) {
			return true;
		}else {
			
			int allEventsNumber = allRecords.size();

			/*gurantee there are enough records*/
			String rec = ((String)allRecords.get(allEventsNumber - 1)).trim();
			StringTokenizer st1 = new StringTokenizer(rec,"~!~"); 
			String status = st1.nextToken();

			evt.cvtDateToLong(status);
			long t = evt.getTimeInLong();
	
			/*regardless of the eventlog length
			 *enlarge the time window to retrieve the last record in TW window*/
			if(t >= start_time && allEventsNumber >= NO_OF_EVENTS){
				return false;
			}


			for (int i = 0 ; i < allRecords.size() ; i++)  {

				String record = ((String)allRecords.get(i)).trim();
				// StringTokenizer treats each of '~' and '!' as a separate delimiter, so the first
				// token is the date field that readData puts first.
				StringTokenizer st = new StringTokenizer(record,"~!~"); 
				String t1 = st.nextToken();
				evt.cvtDateToLong(t1);
				currLastRunTime = evt.getTimeInLong();
				t1 = evt.getTimeInString();

				/*newest record becomes the next starting point*/
				if (i == 0) {

					// The newest record (i == 0) becomes the next start_time and lastRecord on
					// every exit path below.
					otlLastRunTime = evt.getTimeInLong();
					otlLastRecord  = record;

				}

	
				// Records run newest first, so the first one older than start_time ends the scan.
				if (currLastRunTime < start_time) {
					
					/*outside the time window, need to stop*/
					lastRecord = otlLastRecord;
					start_time = otlLastRunTime;
					break;
				}
                /*get the record just at the edge of time window*/
				else if (currLastRunTime == start_time) {

					/*if the edge reach again, remove the redundent record*/
					if (lastRecord==null || lastRecord.length()==0 || record.equals(lastRecord)) {
						
						lastRecord = otlLastRecord;
						start_time = otlLastRunTime;
						break;

					}
				}
	
				cachedTestOutputs.add(record);
			} 
			lastRecord = otlLastRecord;
			start_time = otlLastRunTime;
			return true;
		}
	}		
	
	public ArrayList readData(){
	    String temp = null;
        ArrayList allRecords 	= new ArrayList();
        // /c limits the batch to NO_OF_EVENTS, /rd:true reads newest first, and /f:xml writes each
        // event as XML lines for the tag matching below.
        String cmd = "wevtutil qe " + EVENT_LEVEL + " /c:" + NO_OF_EVENTS + " /rd:true /f:xml";
        try{
        	ArrayList varOutList = new ArrayList();  
        	if (encodingFormat == null) {
	        	varOutList = egutil.getExecOutputLines(cmd);}
	        else {
	        	varOutList = egutil.getExecOutputLines(cmd, encodingFormat);
	        }
            // The first element of the returned list holds the output lines. When it is null or
            // empty, readData returns null, which getParsedOutput treats the same as no records.
            ArrayList varout = (ArrayList) varOutList.get(0);
	        
	        if(varout == null || varout.size() == 0){
                return null;
	        }

            String dateCreated = "";
			String levelDetail = "";
			String HealthSetDetail = "";
			String subjectDetail = "";
			String messsageDetail = "";
			String monitorDetail = "";

			int ifEndTag = 0;

			String str;
			
			int tmpLength = varout.size() ;

			for(int i = 0 ; i < tmpLength; i++) {

				temp = (String) varout.get(i) ;
				

				if ( (temp == null) || (temp.length() == 0)) {
					continue;
				}

				temp = temp.trim();
				// A new event start clears every partial field, so values never carry over from
				// the previous event.
				if (temp.indexOf("<Event xmlns") != -1) {
					dateCreated = "";
					levelDetail = "";
					HealthSetDetail = "";
					subjectDetail = "";
					messsageDetail = "";
					monitorDetail = "";
					ifEndTag = 0;
				}

				if (temp.indexOf("<TimeCreated SystemTime=") != -1) {
					// Adding 25 skips the 24-character tag text and the opening quote, leaving the
					// time up to the closing quote.
					str = temp.substring(temp.indexOf("<TimeCreated SystemTime=") + 25);
					if (str.indexOf("'/>") != -1) {
						dateCreated = str.substring(0, str.indexOf("'/>"));
					}
				}

				if ( temp.indexOf("<Level>") != -1) {

					str = temp.substring(temp.indexOf("<Level>") + 7); 
					if (str.indexOf("</Level>") != -1) {

                        levelDetail = str.substring(0, str.indexOf("</Level>"));
						// Each field is prefixed with the one before it, building
						// date~!~level~!~health set~!~subject step by step, so the chain is
						// complete only when the tags come in that order within an event.
						levelDetail = dateCreated + "~!~" + levelDetail;
					}
				}
				if(temp.indexOf("<HealthSet>") != -1) {
						str = temp.substring(temp.indexOf("<HealthSet>") + 11);
						if (str.indexOf("</HealthSet>") != -1) {
							HealthSetDetail = str.substring(0, str.indexOf("</HealthSet>"));
							HealthSetDetail = levelDetail + "~!~" + HealthSetDetail;
						}
				}
				if(temp.indexOf("<Subject>") != -1) {

						str = temp.substring(temp.indexOf("<Subject>") + 9);
						if (str.indexOf("</Subject>") != -1) {
							subjectDetail = str.substring(0, str.indexOf("</Subject>"));
							subjectDetail = HealthSetDetail + "~!~" + subjectDetail;
						}
						}

				// A message can span lines: text after <Message> starts it, and later lines are
				// joined with spaces until a line holding </Message> adds its leading part and
				// sets ifEndTag to stop further joining.
				if (temp.indexOf("<Message>") != -1) {
					messsageDetail = temp.substring(temp.indexOf("<Message>") + 9);

				} else if ((messsageDetail.length() > 0) && (ifEndTag == 0) 
						&& (temp.indexOf("</Message>") == -1)) {
					messsageDetail = messsageDetail + " " + temp;
				}
				if (temp.indexOf("</Message>") != -1) {
					str = temp.substring(0, temp.indexOf("</Message>"));
					messsageDetail = messsageDetail + " " + str;
					ifEndTag = 1;
				}

				if (temp.indexOf("<Monitor>") != -1) {
					// Cutting at the first '<' drops markup carried in from the message lines.
					// Removing '!' stops StringTokenizer from splitting the message into extra
					// fields.
					if (messsageDetail.indexOf("<")!=-1) {
					messsageDetail = messsageDetail.substring(0, messsageDetail.indexOf("<"));
					}

					if (messsageDetail.indexOf("!")!=-1) {
					messsageDetail = findAndReplaceInfoString(messsageDetail, "!", "");
					}
					monitorDetail = temp.substring(temp.indexOf("<Monitor>") + 9);
					if (monitorDetail.indexOf("</Monitor>") != -1) {
                        monitorDetail = monitorDetail.substring(0, monitorDetail.indexOf("</Monitor>"));
						monitorDetail = subjectDetail  + "~!~" + messsageDetail +"~!~" + monitorDetail;						
						// Consecutive delimiters collapse in StringTokenizer, so an empty field or
						// a stray '~' anywhere changes the count and the record is dropped.
						StringTokenizer st2 = new StringTokenizer(monitorDetail,"~!~");
						   /* keep only complete records: date, level, health set, subject, message, monitor */
						   if (st2.countTokens()==6) {
								allRecords.add(monitorDetail);
						    }
							}
						}
					}

			}catch (Exception e) { 
            // After an exception, the records parsed so far are still returned.
            System.out.println("[" + getClass().getName()  + "]  Error in  readData() " + e);
        }
        return allRecords;
	}


	public void executeQuery() {
		int currentNumberofEvents = NO_OF_EVENTS;
		boolean isExhaust = true;
		
		isExhaust =  getParsedOutput();
		
		/*After each command being executed,decide if it exhaust all records*/
		while(isExhaust == false)
		{
			// The size doubles until doubling would pass 10000, then grows by 10000 at a time: 25,
			// 50, ..., 6400, then 16400, 26400.
			int tempTail = currentNumberofEvents * 2;
			if (tempTail > 10000) {
				tempTail = currentNumberofEvents + 10000;
			}
			currentNumberofEvents = tempTail;			
			// readData builds its command from NO_OF_EVENTS, so the field must change for the
			// retry to fetch more.
			NO_OF_EVENTS = tempTail ;
			/*too much Records, reget the data*/		
			isExhaust =  getParsedOutput();
		}
		return;
	}

	public long getLastRunTime(){
		return start_time;
	}
	
	public String getLastRecord(){
		return lastRecord;
	}
	
	public ArrayList getRecordList(){
		return cachedTestOutputs;
	}

	public static String findAndReplaceInfoString(String original, String subStr, String newSubstr) {
		
		StringBuffer retBuffer = new StringBuffer();
		String originalStr = original;
		// Replaces each occurrence from left to right; for example ("a!b!", "!", "") gives "ab".
		while(originalStr.indexOf(subStr)>-1) {

			retBuffer.append(originalStr.substring(0,originalStr.indexOf(subStr)) + newSubstr);
			originalStr = originalStr.substring(originalStr.indexOf(subStr) + subStr.length(),
					originalStr.length());
		}
		if(originalStr.length()>0) {
			retBuffer.append(originalStr);
		}
		return retBuffer.toString();
	}
}
