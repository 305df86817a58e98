/*
 * Polls a device's event table over SNMP and counts, per severity level, the events logged since
 * the previous poll for the same reporting name. computeMeasures reads the device clock and looks
 * up the last poll time in the static ht_lastTime map. On each poll after the first, it reads the
 * index, level, time and description columns and keeps events whose parsed time lies between the
 * last poll and the device clock. Each kept event bumps one of five counters and appends index,
 * description and time to the matching detail list, which FaEventStatusTest_DD reads. The counts
 * go out through addNewMeasure, and the device time is stored as the next poll's start.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class FaEventStatusTest extends EgSnmpGenericTest
{
        
    /**
     * Columns of the event table; the lhs entries returned by each walk are the keys that join
     * these columns to each other.
     */
    private static String eventIndexOid =   ".1.3.6.1.4.1.1588.2.1.1.1.8.5.1.1";
    private static String eventLevelOid     =    ".1.3.6.1.4.1.1588.2.1.1.1.8.5.1.3";
    private static String eventDescOid     =    ".1.3.6.1.4.1.1588.2.1.1.1.8.5.1.5";
    private static String eventDateTimeOid       =  ".1.3.6.1.4.1.1588.2.1.1.1.8.5.1.2";
    /**
     * Scalar whose value is the device's current date and time as text, parsed by getCurrentTime.
     */
    private static String currDateOid    = ".1.3.6.1.4.1.1588.2.1.1.1.1.1.0"; 
 
    /**
     * Per-severity detail lists; each event adds three entries in the order index, description,
     * time, so their sizes are multiples of three.
     */
    ArrayList critical_eventDD = new ArrayList();   
    ArrayList error_eventDD = new ArrayList();    
    ArrayList warn_eventDD = new ArrayList();
    ArrayList info_eventDD = new ArrayList();
    ArrayList debug_eventDD = new ArrayList();

    String rptName ="xx";
    boolean start =false;    

    /**
     * Last device time seen per reporting name, in milliseconds; being static, it is shared by
     * every instance and carries over between polls.
     */
    public static Hashtable ht_lastTime = new Hashtable();

    public FaEventStatusTest (String[] argv)
    {
        super(argv);

        // number of measurements = 5
        setMeasureCount (5);
    }

    /**
     * Replaces the lists with new ones rather than clearing them, so a reference taken earlier
     * still sees the old contents.
     */
    public void freeTest()
    {
         critical_eventDD = new ArrayList();   
    	 error_eventDD    = new ArrayList();    
    	 warn_eventDD     = new ArrayList();            
         info_eventDD     = new ArrayList();     
         debug_eventDD    = new ArrayList(); 
    }
    
    public void computeMeasures (Hashtable beansTable)
    {       

	int critical_eventCount =0, error_eventCount=0, warn_eventCount=0, info_eventCount=0, debug_eventCount=0;    
	Hashtable ht_eventStatusOid = new Hashtable(); 
        Hashtable ht_eventIndex = new Hashtable();
        Hashtable ht_time = new Hashtable();
		Hashtable ht_descOid = new Hashtable();
        long tempTime=0,firstTime = 0;
        freeTest();

        rptName = reportingName;

        // The clock walk must return at least one entry; rhs[0] is the clock string parsed next.
        if (! runSnmpCmdForOid(currDateOid) || lhs == null || lhs.length == 0) return;

        String CurrTime = rhs[0].trim();
	long CurrTimeOid = 0;


	// A value of five characters or fewer is not parsed and leaves CurrTimeOid at 0, which passes
	// the negative check below.
	if (CurrTime != null && CurrTime.length() > 5)
	{
		CurrTimeOid = getCurrentTime(CurrTime);
	}

        // getCurrentTime returns -5 when parsing fails, so this ends the poll without publishing
        // measures or updating ht_lastTime.
        if  (CurrTimeOid < 0)
	{
		return;
	}

        System.out.println("[FaEventStatusTest] ===> System(SAN Switch) current time ==>" + CurrTime);
        System.out.println("[FaEventStatusTest] ===> System(SAN Switch) current time in millisecs ==>" + CurrTimeOid);

	try
	{
	  // On the first poll for a reporting name there is no entry, start stays false, the event
	  // walk is skipped and all five counts are published as zero.
	  Long ll_spollTime = (Long) FaEventStatusTest.ht_lastTime.get(rptName);
	  if (ll_spollTime != null)
	  {
		firstTime = ll_spollTime.longValue();
		start =true;
	  }
          else
		start =false;
	}
	catch ( Exception e)
	{
	  	return;
	}

	if (start)
	{		
		// The index column is copied out first because each later runSnmpCmdForOid call refills
		// lhs and rhs.
		if (! runSnmpCmdForOid(eventIndexOid) || lhs == null || lhs.length == 0) return;
	
		for(int i=0; i< lhs.length; i++)
		{
			ht_eventIndex.put(lhs[i],rhs[i]);
		}

		// The level column comes back as Doubles, with -5 for unparsable text, and the time and
		// description columns come back as strings, all keyed like ht_eventIndex.
		ht_eventStatusOid = getFromSnmp(eventLevelOid);        
        	ht_time = getDateTimeFromSnmp(eventDateTimeOid);
        	ht_descOid = getDDInfoFromSnmp(eventDescOid);
	

		System.out.println("Event Status Hash : " + ht_eventStatusOid);
                System.out.println("Event time hash : " + ht_time);
                System.out.println("Event Desc hash : " + ht_descOid);

		for(Enumeration e_index = ht_eventIndex.keys() ; e_index.hasMoreElements();)
		{
		  String index = (String) e_index.nextElement();
			
		  String timeData =  (String) ht_time.get(index); 

		  if (timeData != null && timeData.length() > 5)
		  {	
			 tempTime = getEventTime(timeData);
		  }
		
			// Keeps events in the closed window from the previous device time to the current one:
			// with 1000 stored and a current time of 5000, events at 1000 and 5000 count and one
			// at 999 does not. getEventTime's -5 failure value lies below any stored time.
			if (tempTime >= firstTime && tempTime <= CurrTimeOid)
			{
				System.out.println("FaEventStatusTest ==> Event Occurence Time : "+ tempTime);
				System.out.println("FaEventStatusTest ==> Previous Time : " + firstTime);
				System.out.println("FaEventStatusTest ==> Current Time : " + CurrTimeOid);
				
				String timeString = "";
				// A missing level defaults to -5, which matches none of the branches below, so
				// such an event is counted nowhere.
				Double eventId = ht_eventStatusOid.get(index) != null ? (Double) ht_eventStatusOid.get(index) : new Double(-5);
				String eventDesc = (String) ht_descOid.get(index);
				timeString = (String)ht_time.get(index); 

                          
				// Double.toString gives "1.0" for a level of 1, so levels 1 to 5 map to critical,
				// error, warning, info and debug; any other value is ignored.
				if ( eventId.toString().equals("1.0"))
				{
					critical_eventCount++;
					critical_eventDD.add(index);
					critical_eventDD.add(eventDesc);
					critical_eventDD.add(timeString);
				}
				else if (   eventId.toString().equals("2.0")) 
				{
					error_eventCount++;
					error_eventDD.add(index);
					error_eventDD.add(eventDesc);
					error_eventDD.add(timeString);
				}
				else if (   eventId.toString().equals("3.0")) 
				{
					warn_eventCount++;
					warn_eventDD.add(index);
					warn_eventDD.add(eventDesc);
					warn_eventDD.add(timeString);
				}
				else if (   eventId.toString().equals("4.0")) 
				{
					info_eventCount++;
					info_eventDD.add(index);
					info_eventDD.add(eventDesc);
					info_eventDD.add(timeString);
				}
				else if (   eventId.toString().equals("5.0")) 
				{
					debug_eventCount++;
					debug_eventDD.add(index);
					debug_eventDD.add(eventDesc);
					debug_eventDD.add(timeString);
				}

			}	
		  }	
	}

		// Measure order is critical, error, warning, info, debug, matching the five measures set
		// in the constructor.
		ArrayList list_hDouble = new ArrayList();
		list_hDouble.add(new Double(critical_eventCount));
		list_hDouble.add(new Double(error_eventCount));
		list_hDouble.add(new Double(warn_eventCount));
		list_hDouble.add(new Double(info_eventCount));
		list_hDouble.add(new Double(debug_eventCount));

		System.out.println("No of Critical Events : " + critical_eventCount);
		System.out.println("No of Error Events : " + error_eventCount);
		System.out.println("No of Warning Events : " + warn_eventCount);
		System.out.println("No of Information Events : " + info_eventCount);
		System.out.println("No of Debug Events : " + debug_eventCount);
		System.out.println("Critical DD Contents :" + critical_eventDD);
		System.out.println("Error DD Contents :" + error_eventDD);
		System.out.println("Warning DD Contents :" + warn_eventDD);
		System.out.println("Info DD Contents :" + info_eventDD);
		System.out.println("Debug DD Contents :" + debug_eventDD);
		System.out.println("Measures  : " + list_hDouble);
	   		

		addNewMeasure(list_hDouble); 

		// Stored only after the measures are added, so the next poll starts its window at this
		// device time.
		FaEventStatusTest.ht_lastTime.put(rptName, new Long(CurrTimeOid));
		return;
    }
    
    /**
     * Turns an event time string into epoch milliseconds: replace is called to put spaces where
     * hyphens are, Date(String) parses the result, and the format-then-parse round trip through
     * the pattern keeps whole seconds only. Any failure prints the stack trace and returns -5.
     */
    private long getEventTime(String timestamp)
    {
		try 
		{

     			String str_date = replace(timestamp,"-", " ");
     
     			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");

     			Date date = formatter.parse (formatter.format (new Date (str_date)));

                        return date.getTime();
		}
		catch ( Exception exp)
		{
			 exp.printStackTrace();
			 return -5;
		}
  }

  /**
   * Parses the device clock string the same way after removing one trailing period, using a
   * weekday-first pattern for the round trip; returns -5 on failure.
   */
  private long getCurrentTime(String timestamp)
  {
		if ( timestamp.endsWith(".") == true)
		{
			timestamp = timestamp.substring(0,timestamp.length()-1);
		}
		try
		{
                	SimpleDateFormat formatter = new SimpleDateFormat ("EEE MMM d HH:mm:ss yyyy");
                	Date date = formatter.parse (formatter.format (new Date (timestamp)));
                	return date.getTime();
		}
		catch (Exception e)
		{
			e.printStackTrace() ;
			return -5;
		}
  }

  /**
   * Walks one column and maps each lhs key to its rhs value as a Double; values that do not parse
   * are stored as -5, and a failed or empty walk yields an empty table.
   */
  private Hashtable getFromSnmp(String oid) 
  {
	Hashtable ht_getSnmpData=new Hashtable();
	
  	if (! runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0) return ht_getSnmpData;
        
	for(int i=0; i< lhs.length; i++) 
	{
		try 
		{
        		double getValue = Double.parseDouble(rhs[i]);
			ht_getSnmpData.put(lhs[i],new Double(getValue));
		}
		catch(Exception e) 
		{
			ht_getSnmpData.put(lhs[i],new Double(-5));
		}
	}

	return  ht_getSnmpData;	
    }
    
  /**
   * Copies one column as strings; when an rhs value is null or absent, the put throws and "0" is
   * stored for that key instead.
   */
  private Hashtable getDateTimeFromSnmp(String oid) 
  {
	Hashtable ht_getDateTimeFromSnmp=new Hashtable();

	if (! runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0) return ht_getDateTimeFromSnmp;  
        
        for(int i=0; i< lhs.length; i++) 
	{
		try 
		{
			ht_getDateTimeFromSnmp.put(lhs[i],rhs[i]);
        }
		catch(Exception e) 
		{
			ht_getDateTimeFromSnmp.put(lhs[i],"0");
		}
	}	
	return  ht_getDateTimeFromSnmp;	
   }


  /**
   * Same copy as getDateTimeFromSnmp, but an entry whose value cannot be stored is left out of the
   * table.
   */
  private Hashtable getDDInfoFromSnmp(String oid) 
  {
        Hashtable ht_getDDInfoFromSnmp=new Hashtable();

        if (! runSnmpCmdForOid(oid) || lhs == null || lhs.length == 0) return ht_getDDInfoFromSnmp;

        for(int i=0; i< lhs.length; i++)
        {
                try
                {
                        ht_getDDInfoFromSnmp.put(lhs[i],rhs[i]);
        		}
                catch(Exception e)
                {
        		}
	}
        return  ht_getDDInfoFromSnmp;
   }

    // Unit test main
    public static void main(String argv[])
    {
        // Runs two polls two seconds apart, because the first only records the device time and the
        // second is the one that collects events.
        FaEventStatusTest instance = new FaEventStatusTest(argv);
	instance.computeMeasures(new Hashtable());
	try
	{
		Thread.sleep(2000);
		instance.computeMeasures(new Hashtable());
	}
	catch(Exception ewe)
	{
	}
    }
    
}
