/*
 * Reads the license lines that collectMeasures stores under "LicenseInfoList" and takes the
 * trimmed value after the colon on the first ten kept lines. From these it reports three numbers:
 * a license status code, the aggregate bandwidth scaled by its unit, and the whole days until the
 * end date. It also rebuilds ddList with one separator-joined line of details and dates, which
 * CtxSDWLicInfoTest_DD uploads. Any failure, such as too few lines or an unparsable date, ends the
 * call silently with no measure.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 *This class is coded to monitor the license Information of CitrixSDWAN , 
 *like License Status, Licensed Aggregate Bandwidth, Days left till License Expiry.
 */
public class CtxSDWLicInfoTest extends CitrixSDWANBase
{

	private boolean isFirst = true;

	/**
	 * Separator between the fields of each ddList line; it is shared by all instances and filled
	 * by the first constructor that finds it empty.
	 */
	private static String fieldSep = new String ("");

	/**
	 * Lock object guarding that one-time fill.
	 */
	private static String sync0 = new String ("x");

	/**
	 * Rebuilt on each call that gets past date parsing; CtxSDWLicInfoTest_DD adds each non-empty
	 * entry as a line before uploading.
	 */
	public ArrayList ddList = new ArrayList ();

	/**
	 * Parses the appliance's date text with English day and month names, whatever the default
	 * locale is.
	 */
	SimpleDateFormat CitrixFormat = new SimpleDateFormat ("E MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

	SimpleDateFormat eGFormat = new SimpleDateFormat ("MM/dd/yyyy");

	/**
	 * Constructor
	 * @param args String[]
	 */
	public CtxSDWLicInfoTest (String[] args)
	{
		super (args);
		setMeasureCount (3);
		isNewDynamicInfoTest = true;

		// The check is repeated inside the lock so that constructors racing here fetch the
		// separator only once.
		if (fieldSep.length () == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length () == 0)
					fieldSep = (new EgTesterInfo ("agent")).getDDSeparator1 ();
			}
		}
	}

	/** Run method to execute test
	 * @param hashTab : Hashtable
	 */
	@Override
	public void computeMeasures (Hashtable hashTab)
	{
		try
		{
			collectMeasures ();

			ArrayList licList = null;

			licList = (ArrayList)( (Hashtable)totalHash.get (reportingName)).get ("LicenseInfoList");

			ArrayList realLicList = new ArrayList ();

			String tempMeasStr = null;

			Hashtable tempHash = new Hashtable ();

			if (licList != null && licList.size () > 0)
			{
				for (int i = 0; i < licList.size (); i++)
				{
					tempMeasStr = ((String)licList.get (i)).trim ();

					// Keeps non-blank lines that neither start with "==" nor contain "command";
					// the positions read below count only these kept lines.
					if (tempMeasStr != null &&
							tempMeasStr.trim ().length () > 0 &&
							!tempMeasStr.startsWith ("==") &&
							! (tempMeasStr.indexOf ("command") >= 0))
					{
						realLicList.add (tempMeasStr);
					}

				}

				if (realLicList != null && realLicList.size () > 0)
				{
					// At least ten kept lines are needed and index 7 is never read; a shorter list
					// throws into the outer catch, leaving the previous ddList in place.
					String s1 = (String)realLicList.get (0);
					String s2 = (String)realLicList.get (1);
					String s3 = (String)realLicList.get (2);
					String s4 = (String)realLicList.get (3);
					String s5 = (String)realLicList.get (4);
					String s6 = (String)realLicList.get (5);
					String s7 = (String)realLicList.get (6);
					String s9 = (String)realLicList.get (8);
					String s10 = (String)realLicList.get (9);

					s1 = getRealValue (s1);
					s2 = getRealValue (s2);
					s3 = getRealValue (s3);
					s4 = getRealValue (s4);
					s5 = getRealValue (s5);
					s6 = getRealValue (s6);
					s7 = getRealValue (s7);
					s9 = getRealValue (s9);
					s10 = getRealValue (s10);

					Date sd = CitrixFormat.parse (s9);
					Date ed = CitrixFormat.parse (s10);
					// convert these in to MM/dd/yyyy  format .. for the DD screen.. 
					String new_sd = "";
					String new_ed = "";
					new_sd = eGFormat.format (sd);
					new_ed = eGFormat.format (ed);

					Object multsep = null;

					ddList = new ArrayList ();

					// The status (s1) and bandwidth (s6) are reported as measures rather than
					// being joined into this line.
					String ddStr = s2 + fieldSep + s3 + fieldSep + s4 + fieldSep + s5 + fieldSep + s7 + fieldSep + new_sd + fieldSep + new_ed;

					if (ddStr != null)
						ddList.add (ddStr);

					double lic_status = -5;

					// Get the lic status
					if (s1 != null && s1.trim ().length () > 0)
					{
						if (s1.equalsIgnoreCase ("licensed"))
							lic_status = 0;
						else if (s1.equalsIgnoreCase ("unlicensed"))
							lic_status = 1;
						else
							lic_status = -5;
					}

					double agg_bw = -5;

					// Get the aggregate BW

					if (s6 != null && s6.trim ().length () > 0)
					{
						// Splits a "<number> <unit>" value at the first space; a value with no
						// space throws StringIndexOutOfBoundsException, which only the outer catch
						// handles, so no measure is sent.
						String s6_n = s6.substring (0, s6.indexOf (" "));
						String s6_u = s6.substring (s6.indexOf (" ") + 1, s6.length ());

						try
						{
							agg_bw = Double.parseDouble (s6_n);

							// Example: 500 Kbps gives 0.5 and 2 Gbps gives 2000; any other unit is
							// kept as read.
							if (s6_u.equalsIgnoreCase ("kbps"))
								agg_bw = agg_bw / 1000;

							if (s6_u.equalsIgnoreCase ("gbps"))
								agg_bw = agg_bw * 1000;

							if (s6_u.equalsIgnoreCase ("tbps"))
								agg_bw = agg_bw * 1000 * 1000;
						}
						catch (NumberFormatException e)
						{
							logToErrorFile ("Exception :", "Exception occured while double conversion in " + targetHost, e.toString ());
						}
					}

					// now compute for the left day left..

					Date sysDate = CitrixFormat.parse (s10);
					Date currDate = new Date ();

					// Integer division truncates, so 129600000 ms left gives 1 day; an end date at
					// or before now gives -5.
					Date daysLeftDate = new Date (sysDate.getTime () - currDate.getTime ());
					long timeDiff = daysLeftDate.getTime ();
					long daysDiff = -5;

					if (timeDiff > 0)
						daysDiff = timeDiff / (24 * 60 * 60 * 1000);
					else
						daysDiff = -5;

					ArrayList tempList = new ArrayList ();

					tempList.add (new Double (lic_status));
					tempList.add (new Double (agg_bw));
					tempList.add (new Double (daysDiff));

					System.out.println (entity + " MeasureList :" + tempList);

					// Sent as a single unnamed row of three values.
					addNewMeasure (tempList);
				}

			}

		}
		catch (Exception e)
		{
			// errors are ignored
		}

	} // End of the computeMeasures()

	/**
	 * Returns the trimmed text after the first colon, e.g. "Status: Licensed" gives "Licensed"; a
	 * line without a colon is returned whole, and null or blank input gives "".
	 */
	private String getRealValue (String currentStr)
	{
		String innerStr = "";

		try
		{
			if (currentStr != null && currentStr.trim ().length () > 0)
			{
				int colPos = currentStr.indexOf (":");

				innerStr = currentStr.substring (colPos + 1, currentStr.length ());

				if (innerStr != null && innerStr.trim ().length () > 0)
					innerStr = innerStr.trim ();
			}

		}
		catch (Exception e)
		{
			// ignored, the empty value is returned
		}

		return innerStr;

	}

	/**
	 * main method
	 * @param args
	 *          String[]
	 */
	public static void main (String[] args)
	{
		// Runs a single collection; computeMeasures does not read the table it is given.
		CtxSDWLicInfoTest lit = new CtxSDWLicInfoTest (args);
		lit.computeMeasures (new Hashtable ());

	} //end of the main()

}
