/*
 * Reads the ethernet port lines that collectMeasures stores under "EthernetList" for the reporting
 * name, parses each data row into a state code and five numbers keyed by port name, and sends six
 * values per port to addNewMeasure. The state is reported as read, and the five numbers are
 * reported as the growth since the previous call, using the lists that prevHash keeps between
 * calls. On the first call all five are -5, and a port absent from the previous call is skipped
 * until the call after.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class monitors the ethernet statistics of a Citrix SD WAN appliance.
 */

public class CtxSDWEtherntStTest extends CitrixSDWANBase
{
	/**
	 * Makes the "no ethernet statistics" message be logged only once per instance.
	 */
	private boolean isFirst = true;

	/**
	 * Maps port name to its six-value list from the last call that parsed rows; it is replaced by
	 * a copy of the current map at the end of each such call.
	 */
	public Hashtable prevHash = new Hashtable ();

	/**
	 * Constructor
	 * @param args String[]
	 */
	public CtxSDWEtherntStTest (String[] args)
	{
		super (args);
		// Six matches the size of each list passed to addNewMeasure.
		setMeasureCount (6);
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

			ArrayList ethList = null;

			// A missing entry for reportingName throws NullPointerException here, which the outer
			// catch logs.
			ethList = (ArrayList)( (Hashtable)totalHash.get (reportingName)).get ("EthernetList");

			ArrayList realEthList = new ArrayList ();

			String tempMeasStr = null;

			Hashtable tempHash = new Hashtable ();

			String name = "";

			if (ethList != null && ethList.size () > 0)
			{
				for (int i = 0; i < ethList.size (); i++)
				{
					tempMeasStr = ((String)ethList.get (i)).trim ();

					// Keeps only data rows: blank lines, lines starting with the listed header
					// words or "==", and any line containing "command" are dropped.
					if (tempMeasStr != null &&
							tempMeasStr.trim ().length () > 0 &&
							!tempMeasStr.startsWith ("State") &&
							!tempMeasStr.startsWith ("Statistics") &&
							!tempMeasStr.startsWith ("==") &&
							!tempMeasStr.startsWith ("Port") &&
							! (tempMeasStr.indexOf ("command") >= 0))
					{
						realEthList.add (tempMeasStr);
					}

				}

				if (realEthList != null && realEthList.size () > 0)
				{
					for (int i = 0; i < realEthList.size (); i++)
					{
						tempMeasStr = (String)realEthList.get (i);

						int wf = 1;
						name = "";
						String s1 = "";
						String stateStr = "";
						String s3 = "";
						String s4 = "";
						String s5 = "";
						String s6 = "";
						String s7 = "";
						double stateVal = -5;

						// The first token is the port name, the second the state and the third to
						// seventh five numbers; extra tokens are ignored and missing ones stay ""
						// and parse to -5.
						StringTokenizer st = new StringTokenizer (tempMeasStr);

						while (st.hasMoreTokens ())
						{
							s1 = st.nextToken ();

							if (wf == 1)
								name = s1;
							if (wf == 2)
								stateStr = s1;
							if (wf == 3)
								s3 = s1;
							if (wf == 4)
								s4 = s1;
							if (wf == 5)
								s5 = s1;
							if (wf == 6)
								s6 = s1;
							if (wf == 7)
								s7 = s1;
							wf++;
						}

						// Get the state of the port
						if (stateStr != null && stateStr.trim ().length () > 0)
						{
							// "down" and "unknown" both give 0, "up" gives 1, and any other word
							// or an empty column gives -5.
							if (stateStr.equalsIgnoreCase ("down") || stateStr.equalsIgnoreCase ("unknown"))
								stateVal = 0;
							else if (stateStr.equalsIgnoreCase ("up"))
								stateVal = 1;
							else
								stateVal = -5;
						}

						double rate = getDoubleValue (s3);
						double dropped = getDoubleValue (s4);
						double tx_bytes = getDoubleValue (s5);
						double tx_drop_bps = getDoubleValue (s6);
						double tx_flushed = getDoubleValue (s7);

						ArrayList tempList = new ArrayList ();
						tempList.add (new Double (stateVal));
						tempList.add (new Double (rate));
						tempList.add (new Double (tx_bytes));
						tempList.add (new Double (dropped));
						tempList.add (new Double (tx_drop_bps));
						tempList.add (new Double (tx_flushed));

						System.out.println (entity + " Info :" + name + " Value List :" + tempList);

						// A later row with the same port name replaces the earlier one.
						tempHash.put (name, tempList);
					}

					// process the data present in the Hash

					if (tempHash != null && tempHash.size () > 0)
					{
						Enumeration enu = tempHash.keys ();
						while (enu.hasMoreElements ())
						{
							name = (String)enu.nextElement ();

							ArrayList tempList = (ArrayList)tempHash.get (name);

							// prevHash is replaced only after this loop, so on the first call
							// every port takes this branch and keeps only its state.
							if (prevHash == null || prevHash.size () <= 0)
							{
								ArrayList errList = new ArrayList ();
								errList.add (tempList.get (0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));
								errList.add (new Double ( -5.0));

								System.out.println (entity + " MeasureList :" + errList);
								addNewMeasure (name, errList);
								continue;
							}

							// ports not seen in the previous run are reported from the next run on
							if (! (prevHash.containsKey (name)))
								continue;

							ArrayList prevList = (ArrayList)prevHash.get (name);

							// Indexes 1 to 5 are read from the current and previous lists in
							// pairs, so each value is differenced against the same position from
							// the last call.
							double rate = ( (Double)tempList.get (1)).doubleValue ();
							double dropped = ( (Double)tempList.get (2)).doubleValue ();
							double tx_bytes = ( (Double)tempList.get (3)).doubleValue ();
							double tx_drop_bps = ( (Double)tempList.get (4)).doubleValue ();
							double tx_flushed = ( (Double)tempList.get (5)).doubleValue ();

							double pre_rate = ( (Double)prevList.get (1)).doubleValue ();
							double pre_dropped = ( (Double)prevList.get (2)).doubleValue ();
							double pre_tx_bytes = ( (Double)prevList.get (3)).doubleValue ();
							double pre_tx_drop_bps = ( (Double)prevList.get (4)).doubleValue ();
							double pre_tx_flushed = ( (Double)prevList.get (5)).doubleValue ();

							// A value that fell since the last call, or a -5 on either side,
							// yields -5.
							double diff_rate = getDiffVal (rate, pre_rate);
							double diff_dropped = getDiffVal (dropped, pre_dropped);
							double diff_tx_bytes = getDiffVal (tx_bytes, pre_tx_bytes);
							double diff_tx_drop_bps = getDiffVal (tx_drop_bps, pre_tx_drop_bps);
							double diff_tx_flushed = getDiffVal (tx_flushed, pre_tx_flushed);

							// Positive differences at indexes 3 and 4 are divided by 1048576, e.g.
							// 2097152 becomes 2.0; the -5 marker passes through.
							if (diff_tx_bytes > 0)
								diff_tx_bytes = diff_tx_bytes / (1024 * 1024);

							if (diff_tx_drop_bps > 0)
								diff_tx_drop_bps = diff_tx_drop_bps / (1024 * 1024);

							ArrayList finalList = new ArrayList ();
							finalList.add (tempList.get (0));
							finalList.add (new Double (diff_rate));
							finalList.add (new Double (diff_dropped));
							finalList.add (new Double (diff_tx_bytes));
							finalList.add (new Double (diff_tx_drop_bps));
							finalList.add (new Double (diff_tx_flushed));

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
					// Reached when EthernetList had lines but all of them were filtered out; an
					// empty or missing list logs nothing.
					if (isFirst)
					{
						logToErrorFile ("Info :", "CtxSDWEtherntStTest No ethernet statistics info available for ", targetHost);
						isFirst = false;
					}

				}

			}

		}
		catch (Exception e)
		{
			logToErrorFile ("Exception :", "CtxSDWEtherntStTest Exception occured in computeMeasures() for " + targetHost, e.toString ());
		}

	} // End of the computeMeasures()

	/**
	 * Returns currentVal - prevVal only when the value did not fall and the previous one is not
	 * negative: 5000 after 3000 gives 2000, 100 after 200 gives -5.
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
			logToErrorFile ("Exception :", "CtxSDWEtherntStTest Exception occured in getDiffVal() for " + targetHost, e.toString ());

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
			logToErrorFile ("Exception :", "CtxSDWEtherntStTest Exception occured in getDoubleValue() for " + targetHost, e.toString ());
			innerVal = -5;
		}

		return innerVal;

	}

	/**
	 * main method
	 * @param args String[]
	 */
	public static void main (String[] args)
	{
		// Runs a single collection; computeMeasures does not read the table it is given.
		CtxSDWEtherntStTest cst = new CtxSDWEtherntStTest (args);
		cst.computeMeasures (new Hashtable ());

	} //end of the main()

}
