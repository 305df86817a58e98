package unnamed;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class LicenDetailsTest extends VMwareViewBase
{
	/** Calls the <code>VMwareViewBase</code>'s constructor and set the number of measurement values to 3.
	 */
	public LicenDetailsTest(String[] args)
	{
		super(args);
		setMeasureCount(3);
	}

	@Override
	public void computeMeasures(Hashtable envBindings)
	{
		// measure1 = Days Remaining
		// measure2 = if 1 then Local Mode Enabled else if 0 then Local Mode Disabled
		// measure3 = if 1 then Composer Enabled else if 0 then Composer Disabled
		double measure1 = -5.0;
		double measure2 = -5.0;
		double measure3 = -5.0;
		try
		{
			computeValues();
			ArrayList attr = getData("license");
			if (attr != null && attr.size() > 0)
			{
				String str = "";
				String localMode = "";
				String composer = "";
				int attrSize = attr.size();
				for (int count = 0; count < attrSize; count++)
				{
					// data format: "<name> : <value>", e.g.
					// Expiry Date           : <date>
					// Local Desktop Enabled : false
					// View Composer Enabled : false
					// Local Mode Enabled    : true
					// Downloading Enabled   : true

					String data = (String)attr.get(count);
					if (data != null)
					{
						data = data.trim();

						int delim = data.indexOf(":");
						// Lines without a ':' are skipped. A key that appears twice keeps its last
						// value.
						if (delim >= 0)
						{
							if (data.startsWith("Expiry Date"))
							{
								str = data.substring(delim + 1).trim();
							}
							else if (data.startsWith("Local Desktop Enabled") || data.startsWith("Local Mode Enabled"))
							{
								localMode = data.substring(delim + 1).trim();
							}
							else if (data.startsWith("View Composer Enabled"))
							{
								composer = data.substring(delim + 1).trim();
							}
						}
					}
				}

				// A missing expiry line leaves str empty, and convertLicenseDate then fails and
				// returns -5.
				if (str.equalsIgnoreCase("Non-expiring")) {measure1 = -2.0;} // TimeLine: Infinity (Non-expiring)
				else {measure1 = Double.parseDouble(Integer.toString(convertLicenseDate(str)));}

				if (localMode.equalsIgnoreCase("true")) {measure2 = 1;}
				else if (localMode.equalsIgnoreCase("false")) {measure2 = 0;}

				if (composer.equalsIgnoreCase("true")) {measure3 = 1;}
				else if (composer.equalsIgnoreCase("false")) {measure3 = 0;}

				ArrayList arr = new ArrayList();
				arr.add(new Double(measure1));
				arr.add(new Double(measure2));
				arr.add(new Double(measure3));
				addNewMeasure(arr);
			}
		}
		catch (Exception e)
		{
			String errdat = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",errdat);
		}
	}

	// converts the license expiry date to the number of days remaining
	private int convertLicenseDate(String licenseDateString) {
		int result = -5;
		try{
		String dateString = licenseDateString.trim();
		SimpleDateFormat fromUser = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
		ParsePosition pos = new ParsePosition(0);
		// Throws ParseException on text that does not match the pattern, and the catch returns -5.
		// Other runtime exceptions reach the caller's catch.
		Date date1 = fromUser.parse(dateString);
		SimpleDateFormat myday = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String newDateString = myday.format(date1);
		// Reformats the date and parses it again with the deprecated Date(String) constructor,
		// which reads it in the local time zone.
		Date d = new Date(newDateString);
		long daysRemaining;
		long date = d.getTime()/ 1000;
		long date1now = System.currentTimeMillis()/1000;
		// The difference is in seconds. Integer division truncates toward zero, so 1.5 days gives
		// 1 and an expired license gives 0 or a negative number.
		daysRemaining = (int)(date-date1now);
		daysRemaining = daysRemaining/(24*60*60);
		return (int)daysRemaining;
		} catch(ParseException ecx) {
		System.out.println(ecx);
		return result;
		}
	}
	public static void main(String[] argv)
	{
		LicenDetailsTest test = new LicenDetailsTest(argv);
		System.out.println("LicenDetailsTest");
		test.computeMeasures(new Hashtable());
	}
}
