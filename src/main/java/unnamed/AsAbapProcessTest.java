/*
 * Collects per-process health for an SAP instance by calling the GetProcessList SOAP operation,
 * splitting each returned row into six delimited fields and turning each process into four numeric
 * measures: colour status (GREEN 1, YELLOW 2, RED 3, GRAY 4, anything else -5), running state,
 * elapsed-time trend and elapsed minutes. Rows whose colour is not GREEN also leave a text line in
 * ddHash, which AsAbapProcessTest_DD reads when it builds detail output, and freeTest resets it.
 * After every row is handled, a "Summary" measure is built from the per-process table plus a
 * second SOAP call, GetSystemInstanceList, that looks up the instance whose port equals sapport.
 * prevElapsedtime is kept across calls, so each trend depends on the previous poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapProcessTest extends SapControlBase
{
	private static String operation = "GetProcessList"; 
	/**
	 * Maps a process description to its elapsed seconds (a Double) from the previous poll;
	 * freeTest does not reset it, so values carry over for the life of the object.
	 */
	Hashtable prevElapsedtime = new Hashtable();
    /**
     * Maps a description to "status text, start time, elapsed time" joined by fieldSep, written
     * only for rows not GREEN; entries stay until freeTest replaces the whole table.
     */
    Hashtable ddHash = new Hashtable();
    /**
     * The order here is the token order of every parsed row, and the loop below reads the six
     * tokens in exactly this order, so the two must change together.
     */
    private ArrayList elemList = new ArrayList();
    /**
     * Rebuilt on each successful poll with description mapped to that row's four-value measure
     * list; the summary loop reads only this table.
     */
    private Hashtable summary_meas_tbl = null;
	public AsAbapProcessTest( String[] args )
	{
		super(args);
		// Four values per measure, matching the four entries added to each measList and to
		// summList.
		setMeasureCount( 4 );
		
		// Setting the element names.
		elemList.add("description");
		elemList.add("dispstatus");
		elemList.add("textstatus");
		elemList.add("starttime");
		elemList.add("elapsedtime");
		elemList.add("pid");
	}
	
	public  void computeMeasures( Hashtable resultTbl )
	{
	    // resultTbl is not used; measures are always added from here, while main runs the same
	    // code with addMeasures false so it only prints.
	    debugComputeMeasures(true);    
	}    
	    
	    
	public void debugComputeMeasures(boolean addMeasures )
	{
	    String Description      = "";
	    String DispStatus       = "";
	    String TextStatus       = "";
	    String StartTime        = "";
	    String ElapsedTime      = "";
	    String PID              = "";
	    String disp_trend       = "";
	    String disp_time        = "";    
		try
		{
			ArrayList  tempList      = new ArrayList();
			ArrayList  dispList      = new ArrayList();
			
			String result_msg = "";
			// Single SOAP round trip; the branches below return early on an empty reply, a fault,
			// or a reply lacking the expected element names.
			String response = invokeOperation( getSoapRequest( operation), operation, wsdlUrl, os_user, os_pass );
			if( response == null || response.trim().length() == 0 )
			{
				printOut("Error AsAbapProcessTest : cannot get soap response from invokeOperation()");
				logToErrorFile("Error",entity+":"+reportingName," AsAbapProcessTest : cannot get soap response from invokeOperation()");
				return;
			}
			else if( response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0 )
			{
				errMsg = getFaultMessage( response );
				printOut("Error AsAbapProcessTest : " + errMsg );
				logToErrorFile("ERROR",entity,"AsAbapProcessTest : " +errMsg);			    			    			    
				return;
			}
			else if(response.indexOf("description") < 0 || response.indexOf("name") < 0)
			{
				printOut("Error AsAbapProcessTest : " + response );
				logToErrorFile("ERROR",entity,response);			    			    			    
				return;
			}
			else 
			{
			    printOut("got success response");							
			    
				// Each entry of the result is one row whose values are joined by delimiter and
				// split again below.
				ArrayList ret_parsed_list = parseXML(elemList,response,delimiter);
				printOut("parsed List is " + ret_parsed_list);

					//ret_parsed_list will have the element's list
					if( ret_parsed_list.size() > 0 )
					{     
					    summary_meas_tbl = new Hashtable();
					    ArrayList measList = null;
					    String inst="";
					    
						for( int i = 0; i < ret_parsed_list.size(); i++ )
						{
						    printOut("Row" + i + ": " + ret_parsed_list.get(i) );
						    measList = new ArrayList();
						    inst = "";
						    
						    StringTokenizer st = new StringTokenizer(ret_parsed_list.get(i).toString(),delimiter);
						    // A count mismatch is only logged; StringTokenizer skips empty fields
						    // between delimiters, so a short row shifts later values, and if fewer
						    // than six remain nextToken throws, which the outer catch handles,
						    // ending this poll with no summary.
						    if(st.countTokens() != 6)
						    {
							printOut("ERROR : No of tokens are less than the elements passed for "+ ret_parsed_list.get(i));	
							logToErrorFile("ERROR ","No of tokens are less than the elements passed for " , ret_parsed_list.get(i).toString());
						    }
						    Description = st.nextToken();
						    // A blank description ends the whole loop with break, so later rows
						    // are skipped, while the summary still runs over the rows already
						    // stored.
						    if(Description == null || Description.trim().length() == 0)
						    {
							printOut("ERROR : Info is null or empty for "+ ret_parsed_list.get(i));	
							logToErrorFile("ERROR ","Info is null or empty for " , ret_parsed_list.get(i).toString());
							break;
						    }
						    DispStatus     = st.nextToken();
						    if(DispStatus == null || DispStatus.trim().length() == 0)
							DispStatus  = "Not Available";
						    // Strips the prefix so the comparisons further down see the bare
						    // colour, e.g. "SAPControl-GREEN" becomes "GREEN".
						    if(! DispStatus.equalsIgnoreCase("Not Available"))
							DispStatus  = replace(DispStatus, "SAPControl-", "");
						    TextStatus     = st.nextToken();
						    String TextStatusInfo;
						    // Keeps the text after the first comma only when that comma is at
						    // index 3 or later; e.g. "Running, abc" gives " abc", trimmed to "abc"
						    // on the next line.
						    if(TextStatus != null &&  TextStatus.indexOf(",") >= 3)
							TextStatusInfo  = TextStatus.substring((TextStatus.indexOf(",")+1), TextStatus.length());
						    else
							TextStatusInfo  = "Not Available";
						    TextStatusInfo     = TextStatusInfo.trim();
						    StartTime      = st.nextToken();
						    if(StartTime == null || StartTime.trim().length() == 0)
							StartTime   = "Not Available";
						    String StartTimeNew   = convertTimeStampForEG(StartTime, "yyyy MM dd HH:mm:ss");
						    ElapsedTime    = st.nextToken();
						    if(ElapsedTime == null || ElapsedTime.trim().length() == 0)
							ElapsedTime = "Not Available";
						    PID            = st.nextToken();
						    if(PID == null || PID.trim().length() == 0)
							PID = "Not Available";
						    double double_elpd_time = 0;
						    double double_prev_elpd_time = 0;
						    // Elapsed seconds feed both the trend and the minutes measure; e.g.
						    // 5400 seconds gives tot_mins 90.0.
						    double_elpd_time  = getSecondsFromElapsedTime(ElapsedTime);
						    double tot_mins   = double_elpd_time/60.0;
						    if(prevElapsedtime.get(Description) != null)
							double_prev_elpd_time = Double.parseDouble(prevElapsedtime.get(Description).toString());
						    // Trend code: -5 when there is no earlier value or it was 0, 1 when
						    // elapsed time grew (300 then 360), 2 when equal or smaller (360 then
						    // 120).
						    if(double_prev_elpd_time == 0)
							disp_trend = "-5";	
						    else if(double_prev_elpd_time < double_elpd_time)
							disp_trend = "1";
						    else
							disp_trend = "2";
						    // Stored only after the comparison so the next poll compares against
						    // this value.
						    prevElapsedtime.put(Description, new Double(double_elpd_time));

						    disp_time = TextStatusInfo + fieldSep + StartTimeNew + fieldSep + ElapsedTime;
						    if( !DispStatus.equalsIgnoreCase("GREEN") )
						    {
							ddHash.put( Description, disp_time );
						    }
						    // Adding measures
						    measList.add( new Double( DispStatus.equalsIgnoreCase("GREEN")  ? 1 : DispStatus.equalsIgnoreCase("YELLOW") ? 2 : DispStatus.equalsIgnoreCase("RED") ? 3 : DispStatus.equalsIgnoreCase("GRAY") ? 4 : -5 ) );
						    // Uses the full raw TextStatus, not the part after the comma;
						    // "Stopped" is tested first, so text containing both words yields 2.
						    measList.add( new Double( TextStatus.indexOf("Stopped") >= 0 ? 2 : TextStatus.indexOf("Running") >= 0 ? 1 : -5 ) );
						    measList.add( new Double( disp_trend ) );
						    measList.add( new Double( tot_mins ) );
						    
					
						    // Stored even when addMeasures is false, so the summary is still
						    // computed in debug runs.
						    summary_meas_tbl.put( Description, measList );
						    
						    printOut("Got measure for "+Description+" : " + measList );
						    if( addMeasures )						    
							addNewMeasure( Description , measList );
						}
						// add summary metric table.
						// format: overall instance status, dispatcher status, dispatcher trend, dispatcher elapsed minutes
						Enumeration keys = summary_meas_tbl.keys();
						ArrayList summList = new ArrayList();
						
						// -5 marks "unknown"; disp_mins starts at Double.MAX_VALUE as a sentinel
						// that is turned into -5 when no matching row sets it.
						double worst_status   = -5;
						double disp_disp_stat = -5;
						double disp_trend1    = -5;
						double disp_mins      = Double.MAX_VALUE;
						
						String curr_instance;
						int con = 1;
						while( keys.hasMoreElements() )
						{
						    curr_instance = (String) keys.nextElement();
						    ArrayList curr_meas_lst = (ArrayList) summary_meas_tbl.get( curr_instance );
						    if( curr_meas_lst == null )
							continue;
						    // Index order follows the adds above: 0 colour, 1 running state, 2
						    // trend, 3 minutes.
						    double curr_status      = ( (Double) curr_meas_lst.get( 0 ) ).doubleValue();
						    double curr_disp_status = ( (Double) curr_meas_lst.get( 1 ) ).doubleValue();
						    double curr_trend       = ( (Double) curr_meas_lst.get( 2 ) ).doubleValue();
						    double curr_time        = ( (Double) curr_meas_lst.get( 3 ) ).doubleValue();
						    
						    if( curr_status != -5 )
							if( worst_status < curr_status )
							    worst_status = curr_status;  
						
						    // The dispatcher row is matched case-insensitively by description; if
						    // both "Dispatcher" and "jstart" rows exist, whichever the Hashtable
						    // enumeration returns last supplies the values.
						    if( curr_instance.equalsIgnoreCase("Dispatcher") || curr_instance.equalsIgnoreCase("jstart"))
						    {
							disp_disp_stat = curr_disp_status;
							disp_trend1     = curr_trend;
						    }
						    if( curr_time != -5 )
							if( curr_instance.equalsIgnoreCase("Dispatcher") || curr_instance.equalsIgnoreCase("jstart"))
							    disp_mins = curr_time;
						}
						if(disp_mins == Double.MAX_VALUE)
						    disp_mins = -5;
						
						// Overall status of this instance from the system instance list.
						ArrayList tempList1      = new ArrayList();
						// getOverallInstanceStatus reads the first token of each row as the port
						// and the second as the colour, so this order matters.
						tempList1.add("httpPort");
						tempList1.add("dispstatus");
						
						// A second SOAP call per poll; it returns -5 on any failure, and an
						// exception from it reaches the outer catch, so no summary is added.
						double overallStatus = getOverallInstanceStatus("GetSystemInstanceList" , tempList1);
						
						summList.add(new Double(overallStatus) );
						// The second summary value comes from index 1 of the dispatcher row, i.e.
						// the Running/Stopped code rather than its colour.
						summList.add(new Double( disp_disp_stat ) );
						summList.add(new Double( disp_trend1 ) );
						summList.add(new Double( disp_mins) );
						printOut("For info SUMMARY : " + summList );
						if( addMeasures ) addNewMeasure( "Summary" , summList );    		    
					}
					else
					{
						// An empty parse result only logs the faultcode and faultstring values
						// held by the base class; no measures are added.
						logToErrorFile("Error","GetProcessListTest","FaultCode="+faultcode+" and FaultString ="+faultstring);
						printOut("DEBUG : FaultCode="+faultcode+" and FaultString ="+faultstring);
					}
			}
		      	
		}
		catch( Exception e )
		{
			// Any exception abandons the rest of the poll; measures already added for earlier rows
			// remain.
			logToErrorFile("Error :","GetProcessListTest:computeMeasures ",e.toString());
			printOut("Error : GetProcessListTest:computeMeasures "+ e.toString());			
			e.printStackTrace();
		}
	} 
	public void freeTest()
	{
		// Replaces the table so detail lines from earlier polls are not shown again.
		ddHash = new Hashtable();
	}
	
	public static void main( String[] args )
	{
		new AsAbapProcessTest( args ).debugComputeMeasures(false );
	}
	/**
	 * Returns the colour code (1 to 4, or -5) of the row whose port token equals sapport exactly;
	 * -5 when the call fails or no row matches, and the last match wins if several do. It has no
	 * catch of its own.
	 */
	public double getOverallInstanceStatus(String function, ArrayList elemList1) {
	    
	    double dStatus = -5;
	    ArrayList  expList      = new ArrayList();
	    
	    int tempFlag = 0;
	    
	    String response1 = invokeOperation( getSoapRequest( function), function, wsdlUrl, os_user, os_pass );
	    if( response1 == null || response1.trim().length() == 0 )
		{
		    printOut("Error AsAbapProcessTest : cannot get soap response from invokeOperation()");
		    logToErrorFile("Error",entity+":"+reportingName," AsAbapProcessTest : cannot get soap response from invokeOperation()");
		    return dStatus;
		}
	    else if( response1.indexOf("faultcode") >= 0 || response1.indexOf("faultstring") >= 0 )
		{
		    errMsg = getFaultMessage( response1 );
		    printOut("Error AsAbapProcessTest : " + errMsg );
		    logToErrorFile("ERROR",entity,"AsAbapProcessTest : " +errMsg);
		    return dStatus;
		}
	    else if( response1.indexOf("httpPort") < 0 || response1.indexOf("dispstatus") < 0)
		{
		    printOut("Error AsAbapProcessTest : " + response1 );
		    logToErrorFile("ERROR",entity,response1);			    			    			    
		    return dStatus;
		}
	    else    {
		printOut("got success response");							
		
		ArrayList ret_parsed_list1 = parseXML(elemList1,response1,delimiter);
		printOut("parsed List is " + ret_parsed_list1);
		//ret_parsed_list1 will have the element's list
		if( ret_parsed_list1.size() > 0 )
		{     
		    
		    ArrayList measList1 = null;
		    String inst1="";
		    String port1 = "";
		    String dispstatus1 = "";
		    
		    for( int i = 0; i < ret_parsed_list1.size(); i++ )
		    {
			StringTokenizer st1 = new StringTokenizer(ret_parsed_list1.get(i).toString(),delimiter);
			// A mismatch is only logged; a row with just a port token makes nextToken below throw
			// if that port matches.
			if(st1.countTokens() != elemList1.size())
			{
			    printOut("ERROR : No of tokens are less than the elements passed for "+ ret_parsed_list1.get(i));	
			    logToErrorFile("ERROR ","No of tokens are less than the elements passed for " , ret_parsed_list1.get(i).toString());
			}
			
			port1    = (String)st1.nextElement();
			
			// Rows with a blank port are skipped rather than compared.
			if(port1 == null || port1.trim().length() == 0)
			    continue; // skip if null:
			
			if(port1.equals(sapport))
			{
			  
			    dispstatus1     = st1.nextToken();
			    if(dispstatus1 == null || dispstatus1.trim().length() == 0)
				dispstatus1  = "Not Available";
			    if(! dispstatus1.equalsIgnoreCase("Not Available"))
				dispstatus1  = replace(dispstatus1, "SAPControl-", "")	;	    
			    dStatus = dispstatus1.equalsIgnoreCase("GREEN")  ? 1 : dispstatus1.equalsIgnoreCase("YELLOW") ? 2 : dispstatus1.equalsIgnoreCase("RED") ? 3 : dispstatus1.equalsIgnoreCase("GRAY") ? 4 : -5 ;    
			}
			 
		    }
		    
		}
	    }      	
	    return dStatus;
	    
	}

	

}
