/*
 * Parses a timestamp with fractional seconds into epoch milliseconds and into an "MM/dd/yyyy
 * HH:mm:ss" string, both read through the getters; after a parse failure they are -1 and "".
 */
package unnamed;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

class eventlog_time
{
	private String eventlog_time = "";
	private long evttime = -1;

	public eventlog_time()
	{
	}	

	public void cvtDateToLong(String emptime)
	{
		try{
			// Null input throws NullPointerException here, which the ParseException handler does
			// not catch.
			String dd = emptime.trim();
			SimpleDateFormat vmDef = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
			ParsePosition pp  = new ParsePosition(0);
			Date date = vmDef.parse(dd);
			SimpleDateFormat vmCust = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			eventlog_time = vmCust.format(date);
			evttime = date.getTime();
		}catch(ParseException e)
		{
			System.out.println(e);
			evttime = -1;
			eventlog_time = "";
		}
	}

	public long getTimeInLong() { return evttime; }
	public String getTimeInString() { return eventlog_time; }
}
