package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Functionality to convert the date formats
 */
class resplog_time
{

	/** Time in string format */
	private String resplog_time = "";

	/** Time in long format */
	private long evttime = -1;



	public resplog_time()
	{

	}



	/**
	 * Functionality to convert the date formats
	 * @param str - time value
	 */
	public void cvtDateToLong(String str)
	{
		try
		{
			String tz = TimeZone.getDefault().getDisplayName();
			String timeZoneSrc = "UTC";
			String timeZoneDest = "PST";
			TimeZone oTZ = TimeZone.getDefault();
			// timeZoneSrc is always "UTC" here, so this branch never runs.
			if(timeZoneSrc != null && timeZoneSrc.equalsIgnoreCase("Custom"))
			{
				timeZoneSrc = oTZ.getDisplayName();
			}
			// Output uses IST on hosts whose default zone name contains "India Standard Time",
			// otherwise PST.
			if(tz.indexOf("India Standard Time") != -1)
			{
				timeZoneDest = "IST";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone(timeZoneSrc));
			// On unparseable input, parse returns null and format throws; the catch resets both
			// fields to their defaults.
			Date dt = sdf.parse(str, new ParsePosition(0));
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
			sdf1.setTimeZone(TimeZone.getTimeZone(timeZoneDest));
			resplog_time = sdf1.format(dt);
			evttime = dt.getTime();

		}
		catch(Exception e)
		{
			System.out.println(e);
			evttime = -1;
			resplog_time = "";
		}
	}



	/**
	 * @return time value
	 */
	public long getTimeInLong()
	{
		return evttime;
	}



	/**
	 * @return time value
	 */
	public String getTimeInString()
	{
		return resplog_time;
	}

}
