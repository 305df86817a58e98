/*
 * Reads event-log records through EventQueryParser and returns them as normalized eight-field
 * rows. readLogs keeps lastRunTime and lastRecord between calls, so each query resumes where the
 * previous one stopped; the first call only records the start time and returns null. The
 * constructor picks an encoding from the install's language ini files, which selects the parser
 * charset. A rolling window of recent record counts sets how many events the next query asks for.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class EventLogRecordBase extends GenericTest
{
	private String encodingFormat = null;
	private boolean isHandleError = true;
	private String lang_code = null;

	private String sidName = null;
	private boolean useWmi = true;
	/**
	 * Holds up to six recent record counts as Doubles, oldest first.
	 */
	ArrayList countList = new ArrayList();
	/**
	 * Stays -1 until the first readLogs call; after that it is the time the next query starts
	 * from.
	 */
	long lastRunTime = -1;
	private String lastRecord = "";
	
	public EventLogRecordBase(String[] args)
	{
		super(args);
		encodingFormat = getEncodingFormat();
		String sidValue = getValueForParam("info");
        
        if (sidValue!=null && !sidValue.equals("") && sidValue.trim().length()>0 )
        {
        	sidName = sidValue.trim();
        	setSid(sidName);
        }
	}

	public ArrayList readLogs(String query)
	{
		Hashtable htable=new Hashtable();
        	ArrayList errList = new ArrayList();

	    	// The first call only sets the baseline time and returns null, so later queries start
	    	// from the moment of the first run.
	    	if (firstTime && lastRunTime < 0)
	    	{
	    		firstTime = false;
	    		if ( lastRunTime < 0 )
	    			lastRunTime = System.currentTimeMillis();

                return null;
	    	}

		long currentRunTime  = System.currentTimeMillis();

		EventQueryParser eventParser = new EventQueryParser(query,lastRunTime, lastRecord);		
		eventParser.setNumberOfEvents(getCountValue());
		
		if (encodingFormat != null && encodingFormat.length() > 0 )
		{
			if (encodingFormat.equalsIgnoreCase("cp850"))
        	{
        		if (lang_code.equalsIgnoreCase("ITA"))
        			eventParser.setEncodingFormat("ISO8859_3");
        		else
        			eventParser.setEncodingFormat("ISO-8859-1");
        	}
			
			if (encodingFormat.equalsIgnoreCase("Cp737"))
				eventParser.setEncodingFormat("ISO8859_7");
			
			if (encodingFormat.equalsIgnoreCase("Cp866"))
				eventParser.setEncodingFormat("ISO-8859-5");
		}

		eventParser.executeQuery();
		lastRunTime = eventParser.getLastRunTime();
		lastRecord = eventParser.getLastRecord();

		ArrayList records = null;
		records = eventParser.getRecordList();

		// With no records, the start time moves to now (isHandleError is never cleared in this
		// class). A zero count is recorded, which setCountValue stores as the default event count.
		if (records == null )
       	{
       		if ( isHandleError )
	    		lastRunTime = currentRunTime;

       		setCountValue(0);
	    return errList;
       	}

       	int cnt = records.size();
		
	    if (cnt == 0 )
	    {
	    	if ( isHandleError )
	    		lastRunTime = currentRunTime;

	    		setCountValue(0);
	    	return errList;
        }
        
        setCountValue(cnt);	
       	for (int i=0; i< cnt; i++)
       	{
        	String   row = (String)records.get(i);
        	ArrayList columns = new ArrayList();
        	// Each row must split into at least eight fields; get throws for shorter rows, and the
        	// exception leaves readLogs.
        	columns = myTokenizer(row,"~*~");
        	int col_cnt=columns.size();
        	String evtDate=(String)columns.get(0);
        	String evtTime=(String)columns.get(1);
        	String evtSrc=(String)columns.get(2);
        	String evtType=(String)columns.get(3);
        	String evtID=(String)columns.get(4);
        	String evtDesc=((String)columns.get(5)).trim();
        	String Custid=(String)columns.get(6);        	
        	String workOrder=(String)columns.get(7);
        	  
        	// Drops everything up to and including the prefix, so "Microsoft-Windows-Kernel-Power"
        	// becomes "Kernel-Power".
        	if (evtSrc.indexOf("Microsoft-Windows-") >=0)
        		evtSrc = evtSrc.substring(evtSrc.indexOf("Microsoft-Windows-")+("Microsoft-Windows-".length()-1)+1,evtSrc.length());
        	if(evtType.equalsIgnoreCase("N/A"))
        		evtType = "None";        	
        	        	
        	if (Custid == null || Custid.length() == 0)
			Custid = "N/A";
        	
        	if (workOrder == null || workOrder.length() == 0)
			workOrder = "N/A";
        	
        	// Customer ids and work orders are cut to 127 characters, the description to 1999, the
        	// source to 255 and the type to 31. Each cut applies only when the value exceeds 127,
        	// 2000, 256 or 32 characters respectively.
        	if(Custid.length() > 127)
        		Custid = Custid.substring(0,127);
        	
        	if(workOrder.length() > 127)
        		workOrder = workOrder.substring(0,127);
        	
        	if (evtDesc.length() > 2000)
        		evtDesc = evtDesc.substring(0,1999);
        	
        	if (evtSrc.length() > 256)
        		evtSrc = evtSrc.substring(0,255);
        			
		if ( evtType.length() > 32 )
			evtType = evtType.substring(0,31);

		if (evtDesc == null || evtDesc.length() == 0)
			evtDesc = "N/A";
		
		evtID = evtID.trim();
		evtSrc = evtSrc.trim();
		
		ArrayList comp = new ArrayList();
		comp.add(evtDate);
		comp.add(evtTime);						
		comp.add(evtSrc);
		comp.add(evtType);
		comp.add(evtID);	
		comp.add(evtDesc);
		comp.add(Custid);
		comp.add(workOrder);
		errList.add(comp);
	}

	return errList;
}
	


	private String getEncodingFormat()
	{		
		IniFile iniFile1 = new IniFile(EgInstallInfo.getInstallDir() +"/lib/eg_lang_info.ini", false);
		IniFile iniFile2 = new IniFile(EgInstallInfo.getInstallDir() +"/lib/eg_encode.ini", false);
		
		String langSection = "OS_INFO";
		String encodingFormatSection = "ENCODING_FORMAT";
		String primaryCodeKey = "Primary Language Code";
		
		String userLocale = iniFile1.getValue(langSection, "User Locale");
		String uiLanguageCode = iniFile1.getValue(langSection, "UI Language code");
		
		if ( userLocale == null || userLocale.equalsIgnoreCase("-") )
			userLocale = "";
		
		String langCode = iniFile1.getValue(langSection, primaryCodeKey);
		
		if ((langCode != null && langCode.length() > 0) && (encodingFormatSection != null && encodingFormatSection.length() > 0))
		{
			langCode = langCode.trim();
			
			if ( userLocale != null && userLocale.length() > 0 )
				userLocale = userLocale.trim();
			
			String encodingFormat = "";			
			
			// An English primary language defers to the UI language code when one is set. If that
			// is still English but the user locale differs, the locale picks the encoding.
			// Whichever code is used is kept in lang_code for the cp850 choice in readLogs.
			if ( langCode.equalsIgnoreCase("ENU") && uiLanguageCode != null )
				langCode = uiLanguageCode;
			
			if ( langCode.equalsIgnoreCase("ENU") && !userLocale.equalsIgnoreCase("ENU") )
			{
				encodingFormat = iniFile2.getValue(encodingFormatSection, userLocale);
				lang_code = userLocale;
			}
			else
			{
				encodingFormat = iniFile2.getValue(encodingFormatSection, langCode);
				lang_code = langCode;
			}

			if (encodingFormat != null && encodingFormat.length() > 0)
				return encodingFormat.trim();
			
			return null;
		} //end if

		return null;
	} //end getEncodingFormat()


	/**
	 * Returns the default event count or the integer average of the stored counts, whichever is
	 * larger; e.g. counts 10, 20 and 30 average 20, so a default of 15 yields 20.
	 */
	private int getCountValue()
	{
		int averageCount = 0;
		int countValue = EgMainAgent.evtCount;

		if (countList.size() <= 0 )
		return (countValue);

		for(int i=0; i < countList.size(); i++)
		averageCount = averageCount + (int)(((Double)countList.get(i)).doubleValue() );

		averageCount = averageCount / countList.size();
		if (countValue < averageCount)
		countValue = averageCount;

		return (countValue);		
	}

	private void setCountValue(int recordCount)
	{
		// A zero count is stored as the default count; once six values are held, the oldest is
		// removed before the new one is added.
		int datasize = (recordCount > 0? recordCount:EgMainAgent.evtCount);

		if (countList.size() < 6 )
			countList.add(new Double(datasize));
		else
		{
		countList.remove(0);
		countList.add(new Double(datasize));
		}
	}

	/**
	 * Splits on the literal delimiter and trims each piece; "a ~*~ b ~*~" gives ["a", "b", ""],
	 * and null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String line,String DELIMETER)
	{
        if ( line == null || line.length() == 0 )
            return (new ArrayList());

        ArrayList ret = new ArrayList();
        String elem = null;
        int delPos = -1;
        int end_pos = 0;
        
        int DELIMETERLEN = DELIMETER.length();
        
        delPos = line.indexOf(DELIMETER);
        while ((delPos >= 0))
        {			
        	elem = line.substring(end_pos,delPos);
        	elem = elem.trim();
        	ret.add(elem);
        	end_pos = delPos + DELIMETERLEN;
        	delPos = line.indexOf(DELIMETER,end_pos);
        }

        elem = line.substring(end_pos);
        if(elem != null )
            elem = elem.trim();
        ret.add(elem);
        return ret;			
    }//end myTokenizer function	
	
}//end EventLogRecordBase class
