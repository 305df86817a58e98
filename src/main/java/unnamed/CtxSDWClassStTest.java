/*
 * Reads the class statistics lines that collectMeasures stores under "ClassList" for the reporting
 * name, parses each data row into eight numbers keyed by class name, and sends each list to
 * addNewMeasure. The priority code and the rate are reported as read, while the other six values
 * are reported as the growth since the previous call, using the lists that prevHash keeps between
 * calls. On the first call those six are sent as -5, and a class missing from the previous call is
 * skipped until the call after. A value of -5 marks anything that could not be read or
 * differenced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class monitors the class statistics of a Citrix SD WAN appliance.
 */

public class CtxSDWClassStTest extends CitrixSDWANBase
{

	/**
	 * Makes the "no class statistics" message be logged only once per instance.
	 */
	private boolean isFirst = true;

	/**
	 * Maps class name to its eight-value list from the last call that parsed rows; computeMeasures
	 * differences against it and then replaces it with a copy of the current map.
	 */
	public Hashtable prevHash = new Hashtable();

	/**
	 * Constructor
	 * @param args String[] given from the command line.
	 */
	public CtxSDWClassStTest (String[] args)
	{
		super (args);
		// Eight matches the size of each list passed to addNewMeasure.
		setMeasureCount (8);
		isNewDynamicInfoTest = true;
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

			ArrayList classList = null;

			// A missing entry for reportingName throws NullPointerException here, which the outer
			// catch logs.
			classList = (ArrayList)( (Hashtable)totalHash.get (reportingName)).get ("ClassList");

			ArrayList realClassList = new ArrayList ();

			String tempMeasStr = null;

			Hashtable tempHash = new Hashtable ();

			String name = "";

			if (classList != null && classList.size () > 0)
			{
				for (int i = 0; i < classList.size (); i++)
				{
					tempMeasStr = ((String)classList.get (i)).trim ();

					// Keeps only data rows: blank lines, lines starting with the listed header
					// words or "==", and any line containing "command" are dropped.
					if (tempMeasStr != null &&
							tempMeasStr.trim ().length () > 0 &&
							!tempMeasStr.startsWith ("Wait") &&
							!tempMeasStr.startsWith ("Class") &&
							!tempMeasStr.startsWith ("Statistics") &&
							!tempMeasStr.startsWith ("==") &&
							!tempMeasStr.startsWith ("VPath") &&
							! (tempMeasStr.indexOf ("command") >= 0))
					{
						realClassList.add (tempMeasStr);
					}

				}

				if (realClassList != null && realClassList.size () > 0)
				{
					for (int i = 0; i < realClassList.size (); i++)
					{
						tempMeasStr = (String)realClassList.get (i);

						int wf = 1;
						name = "";
						String s1 = "";
						String priority = "";
						String s3 = "";
						String s4 = "";
						String s5 = "";
						String s6 = "";
						String s7 = "";
						String s8 = "";
						String s9 = "";
						double priorityVal = -5;

						// Tokens are split on whitespace; the first is skipped, the second is the
						// class name, the third is the priority and the fourth to tenth are seven
						// numbers, so a name containing a space shifts every column, extra tokens
						// are ignored and missing ones stay "" and parse to -5.
						StringTokenizer st = new StringTokenizer (tempMeasStr);

						while (st.hasMoreTokens ())
						{
							s1 = st.nextToken ();

							if (wf == 2)
								name = s1;
							if (wf == 3)
								priority = s1;
							if (wf == 4)
								s3 = s1;
							if (wf == 5)
								s4 = s1;
							if (wf == 6)
								s5 = s1;
							if (wf == 7)
								s6 = s1;
							if (wf == 8)
								s7 = s1;
							if (wf == 9)
								s8 = s1;
							if (wf == 10)
								s9 = s1;
							wf++;
						}

						// Get the priority of the class
						if (priority != null && priority.trim ().length () > 0)
						{
							// Example: "bulk" gives 3, any other non-empty word gives 4, and an
							// empty column leaves -5.
							if (priority.equalsIgnoreCase ("realtime"))
								priorityVal = 0;
							else if (priority.equalsIgnoreCase ("interact"))
								priorityVal = 1;
							else if (priority.equalsIgnoreCase ("bulk"))
								priorityVal = 3;
							else
								priorityVal = 4;
						}

						double rate_bps = getDoubleValue (s3);
						double pcts_sent = getDoubleValue (s4);
						double pcts_queued = getDoubleValue (s5);
						double bytes_sent = getDoubleValue (s6);
						double gross_bps = getDoubleValue (s7);
						double qdepth_peak = getDoubleValue (s8);
						double qdepth_curr = getDoubleValue (s9);

						// Example: 1500 becomes 1.5; zero and the -5 marker are left unchanged.
						if (rate_bps > 0)
							rate_bps = rate_bps / 1000;

						ArrayList tempList = new ArrayList ();
						tempList.add (new Double (priorityVal));
						tempList.add (new Double (rate_bps));
						tempList.add (new Double (bytes_sent));
						tempList.add (new Double (pcts_sent));
						tempList.add (new Double (qdepth_peak));
						tempList.add (new Double (gross_bps));
						tempList.add (new Double (pcts_queued));
						tempList.add (new Double (qdepth_curr));

						// A later row with the same name replaces the earlier one, and a row with
						// a single token is stored under the empty name.
						tempHash.put (name, tempList);
					}

					if (tempHash != null && tempHash.size () > 0)
					{
						Enumeration enu = tempHash.keys ();
						while (enu.hasMoreElements ())
						{
							name = (String)enu.nextElement ();

							ArrayList tempList = (ArrayList)tempHash.get (name);

							// prevHash is replaced only after this loop, so on the first call
							// every class takes this branch.
							if (prevHash == null || prevHash.size () <= 0)
							{
								ArrayList errList = new ArrayList ();
								errList.add (tempList.get (0));
								errList.add (tempList.get (1));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));

								System.out.println (entity + " MeasureList :" + errList);
								addNewMeasure (name, errList);
								continue;
							}

							// classes not seen in the previous run are reported from the next run on
							if (! (prevHash.containsKey (name)))
								continue;

							ArrayList prevList = (ArrayList)prevHash.get (name);

							// Indexes 2 to 7 are read from the current and previous lists in
							// pairs, so each value is differenced against the same position from
							// the last call.
							double bytes_sent = ( (Double)tempList.get (2)).doubleValue ();
							double pcts_sent = ( (Double)tempList.get (3)).doubleValue ();
							double gross_bps = ( (Double)tempList.get (4)).doubleValue ();
							double pcts_queued = ( (Double)tempList.get (5)).doubleValue ();
							double qdepth_peak = ( (Double)tempList.get (6)).doubleValue ();
							double qdepth_curr = ( (Double)tempList.get (7)).doubleValue ();

							double pre_bytes_sent = ( (Double)prevList.get (2)).doubleValue ();
							double pre_pcts_sent = ( (Double)prevList.get (3)).doubleValue ();
							double pre_gross_bps = ( (Double)prevList.get (4)).doubleValue ();
							double pre_pcts_queued = ( (Double)prevList.get (5)).doubleValue ();
							double pre_qdepth_peak = ( (Double)prevList.get (6)).doubleValue ();
							double pre_qdepth_curr = ( (Double)prevList.get (7)).doubleValue ();

							double diff_bytes_sent = getDiffVal (bytes_sent, pre_bytes_sent);
							double diff_pcts_sent = getDiffVal (pcts_sent, pre_pcts_sent);
							double diff_gross_bps = getDiffVal (gross_bps, pre_gross_bps);
							double diff_pcts_queued = getDiffVal (pcts_queued, pre_pcts_queued);
							double diff_qdepth_peak = getDiffVal (qdepth_peak, pre_qdepth_peak);
							double diff_qdepth_curr = getDiffVal (qdepth_curr, pre_qdepth_curr);

							// Positive differences at indexes 2 to 4 are divided by 1024, e.g.
							// 2048 becomes 2.0; the -5 marker passes through.
							if (diff_bytes_sent > 0)
								diff_bytes_sent = diff_bytes_sent / (1024);

							if (diff_pcts_sent > 0)
								diff_pcts_sent = diff_pcts_sent / (1024);

							if (diff_gross_bps > 0)
								diff_gross_bps = diff_gross_bps / (1024);

							ArrayList finalList = new ArrayList ();
							finalList.add (tempList.get (0));
							finalList.add (tempList.get (1));
							finalList.add (new Double (diff_bytes_sent));
							finalList.add (new Double (diff_pcts_sent));
							finalList.add (new Double (diff_gross_bps));
							finalList.add (new Double (diff_pcts_queued));
							finalList.add (new Double (diff_qdepth_peak));
							finalList.add (new Double (diff_qdepth_curr));

							System.out.println (entity + " MeasureList :" + finalList);
							addNewMeasure (name, finalList);

						}

						// Runs only when at least one row was parsed, so a call with no rows keeps
						// the older baseline.
						prevHash = (Hashtable)tempHash.clone ();

					}
				}
				else
				{
					// Reached when ClassList had lines but all of them were filtered out; an empty
					// or missing ClassList logs nothing.
					if (isFirst)
					{
						logToErrorFile ("Info :", "CtxSDWClassStTest No class statistics info available for ", targetHost);
						isFirst = false;
					}

				}
			}

		}
		catch (Exception e)
		{
			logToErrorFile ("Exception :", "CtxSDWClassStTest Exception occured in computeMeasures() for " + targetHost, e.toString ());
		}

	} // End of the computeMeasures()

	/**
	 * Returns currentVal - prevVal only when the value did not fall and the previous one is not
	 * negative: 5000 after 3000 gives 2000, 100 after 200 gives -5, and a previous -5 marker gives
	 * -5.
	 */
	private double getDiffVal (double currentVal, double prevVal)
	{
		double diff = -5;

		try
		{
			if (currentVal >= prevVal)
			{
				// might be valid to do the difference

				if (prevVal >= 0)
					diff = currentVal - prevVal;
				else
					diff = -5;
			}
			else
				diff = -5;
		}
		catch (Exception e)
		{
			diff = -5;
			logToErrorFile ("Exception :", "CtxSDWClassStTest Exception occured in getDiffVal() for " + targetHost, e.toString ());

		}

		return diff;

	}

	/**
	 * Returns -5 for null, blank, "-" or "N/A", and for text that Double.parseDouble rejects,
	 * which is also logged; "12.5" gives 12.5.
	 */
	private double getDoubleValue (String currentStr)
	{
		double innerVal = -5;

		try
		{
			if (currentStr != null &&
					currentStr.trim ().length () > 0 &&
			!currentStr.equals ("-") && !currentStr.equalsIgnoreCase ("N/A"))
			{
				innerVal = Double.parseDouble (currentStr);
			}

		}
		catch (Exception e)
		{
			logToErrorFile ("Exception :", "CtxSDWClassStTest Exception occured in getDoubleValue() for " + targetHost, e.toString ());
			innerVal = -5;
		}

		return innerVal;

	}

	/**
	 * main method
	 * @param args
	 *          String[]
	 */
	public static void main (String[] args)
	{
		// Runs a single collection; computeMeasures does not read the table it is given.
		CtxSDWClassStTest cst = new CtxSDWClassStTest (args);
		cst.computeMeasures (new Hashtable ());

	} //end of the main()

}
