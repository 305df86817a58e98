/*
 * Turns the observed-protocol statistics text gathered by collectMeasures into four traffic
 * measures per protocol and slot. Each call drops header lines from the report's
 * ObservedProtoList, splits each remaining row on whitespace, parses four byte counters and keys
 * them by protocol:slot. The counters are compared with those kept in prevHash from the previous
 * call, so the reported values are deltas between consecutive calls on the same instance. The
 * first call with data reports -5 for every measure, and -5 also marks any value that could not be
 * parsed or differenced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWObsrvPrStTest extends CitrixSDWANBase{
	/**
	 * Makes the missing-data notice below go to the error log only once per instance.
	 */
	boolean isFirst = true;
	/**
	 * Counter lists per protocol:slot from the last call that produced any rows; while it is
	 * empty, the -5 placeholder branch is taken.
	 */
	private Hashtable prevHash = new Hashtable();
	
	public CtxSDWObsrvPrStTest(String[] args) {
		super(args);
		// Four measures, matching the four entries built per protocol below.
		super.setMeasureCount(4);
		super.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable measureHash) {
		try{
			super.collectMeasures();
			Hashtable hashAllInfo = (Hashtable)totalHash.get(reportingName);
			ArrayList observedProtoList = (ArrayList)hashAllInfo.get("ObservedProtoList");
			ArrayList tempStatList = new ArrayList();
			Hashtable tempStatHash = new Hashtable();


			if(observedProtoList != null && observedProtoList.size() > 0)
			{

				for(int i =0; i <observedProtoList.size(); i++)
				{
					String line = ((String)observedProtoList.get(i)).trim();
					// Keeps only data rows: drops blank lines, the Rule Group and Statistics
					// headers, separator rows starting with == and any line containing command.
					if(line != null && line.trim().length() > 0 && !line.startsWith("Rule Group") && !line.startsWith("Statistics") && !line.startsWith("==") && line.indexOf("command") < 0)
					{
						tempStatList.add(line);
					}
				}

				if(tempStatList != null && tempStatList.size() > 0)
				{
					for(int i =0; i <tempStatList.size(); i++)
					{
						String line = (String)tempStatList.get(i);
						StringTokenizer tokens = new StringTokenizer(line);
						// Columns are counted from 1, and only columns 1 (protocol), 2 (slot), 7,
						// 8, 10 and 11 are kept; a short row leaves the rest empty, so they parse
						// to -5.
						int col = 1;
						String l2c4 = "";
						String l2toc7 = "";
						String l2toc8 = "";
						String l3toc7 = "";
						String l3toc8 = "";
						String protocol = "";
						String slot = "";

						while(tokens.hasMoreTokens())
						{
							String token = tokens.nextToken();
							if(col == 1)
								protocol = token;
							
							if(col == 2)
								slot = token;
							
							if(col == 7)
								l3toc7 = token;
							
							if(col == 8)
								l3toc8 = token;
							
							if(col == 10)
								l2toc7 = token;
							
							if(col == 11)
								l2toc8 = token;
							
							col++;

						}
						String protoinfo = protocol+":"+slot;
						// Column 8 feeds the L3 in counter and column 7 the out counter; columns
						// 11 and 10 do the same for L2, giving the order in, out, in, out.
						double l3totcompbytesin = getDoubleValue(l3toc8);
						double l3totcompbytesout = getDoubleValue(l3toc7);
						double l2totcompbytesin = getDoubleValue(l2toc8);
						double l2totcompbytesout = getDoubleValue(l2toc7);

						ArrayList measureList = new ArrayList();

						measureList.add(new Double(l3totcompbytesin));
						measureList.add(new Double(l3totcompbytesout));
						measureList.add(new Double(l2totcompbytesin));
						measureList.add(new Double(l2totcompbytesout));

						System.out.println(entity + " Info :"+protoinfo+" ValueList :"+measureList);
						// A repeated protocol:slot key overwrites the earlier row.
						tempStatHash.put(protoinfo, measureList);
					}
				}
				else
				{
					super.logToErrorFile("Info :", "CtxSDWObsrvPrStTest No Protocol statistics available for ", targetHost);
				}

				if(tempStatHash != null && tempStatHash.size() > 0)
				{
					Enumeration en = tempStatHash.keys();
					while(en.hasMoreElements())
					{
						String protoinfo = (String)en.nextElement();
						ArrayList valList = (ArrayList)tempStatHash.get(protoinfo);
						if(prevHash != null && prevHash.size() > 0)
						{
							// A key not seen in the previous call is skipped this time; its
							// counters are still saved below, so it reports from the next call.
							if(prevHash.containsKey(protoinfo))
							{
								ArrayList prevlist = (ArrayList)prevHash.get(protoinfo);
								double l3totcompbytesin = ((Double)valList.get(0)).doubleValue();
								double l3totcompbytesout = ((Double)valList.get(1)).doubleValue();
								double l2totcompbytesin = ((Double)valList.get(2)).doubleValue();
								double l2totcompbytesout = ((Double)valList.get(3)).doubleValue();

								double l3preb1 = ((Double)prevlist.get(0)).doubleValue();
								double l3preb2 = ((Double)prevlist.get(1)).doubleValue();
								double l2preb3 = ((Double)prevlist.get(2)).doubleValue();
								double l2preb4 = ((Double)prevlist.get(3)).doubleValue();

								// Each delta is current minus previous, e.g. 3145728 - 1048576 =
								// 2097152 bytes; a smaller current value or a negative previous
								// one gives -5.
								double l3in = getDiffVal(l3totcompbytesin, l3preb1);
								double l3out = getDiffVal(l3totcompbytesout, l3preb2);
								double l2in = getDiffVal(l2totcompbytesin, l2preb3);
								double l2out = getDiffVal(l2totcompbytesout, l2preb4);

								// Only positive in deltas are divided by 1024*1024, so 2097152
								// becomes 2.0 while -5 stays -5; the out deltas are passed on as
								// computed.
								if(l3in > 0)
									l3in = (l3in/(1024 *1024));

								if(l2in > 0)
									l2in = (l2in/(1024 *1024));

								ArrayList bwList = new ArrayList();

								bwList.add(new Double(l3in));
								bwList.add(new Double(l3out));
								bwList.add(new Double(l2in));
								bwList.add(new Double(l2out));

								System.out.println(entity + " MeasureList :"+bwList);
								super.addNewMeasure(protoinfo, bwList);

							}
							else
								continue;
						}
						else
						{
							// No previous counters exist at all, so every key reports -5 for all
							// four measures.
							ArrayList bwList = new ArrayList();

							bwList.add(new Double(-5));
							bwList.add(new Double(-5));
							bwList.add(new Double(-5));
							bwList.add(new Double(-5));

							System.out.println(entity + " MeasureList :"+bwList);
							super.addNewMeasure(protoinfo, bwList);
						}
					}
					// Saved only when this call produced rows, so an empty report keeps the older
					// baseline for the next delta.
					prevHash = (Hashtable)tempStatHash.clone();
				}

			}
			else
			{
				if(isFirst)
				{
					super.logToErrorFile("Info :", "CtxSDWObsrvPrStTest No observed protocol statistics info available for ", targetHost);
					isFirst = false;
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, such as no report stored under reportingName, ends this call before
			// prevHash is updated.
			super.logToErrorFile("Exception :", "CtxSDWObsrvPrStTest Exception occured in computeMeasures() for "+targetHost, e.toString());
		}
	}

	/**
	 * Returns -5 for null, blank, - or N/A, and also, after logging, when the text does not parse,
	 * e.g. abc.
	 */
	private double getDoubleValue(String str)
	{
		double val = -5;
		try
		{
			if(str != null && str.trim().length() > 0 && !str.equals("-") && !str.equalsIgnoreCase("N/A"))
			{
				val = Double.parseDouble(str);
			}
		}
		catch(Exception ex)
		{
			super.logToErrorFile("Exception :", "CtxSDWObsrvPrStTest Exception occured in getDoubleValue() for "+targetHost, ex.toString());
			val = -5;
		}

		return val;
	}
	/**
	 * Returns a - b only when a >= b and b >= 0, e.g. (100, 40) gives 60 while (30, 40) gives -5.
	 */
	private double getDiffVal(double a , double b)
	{
		double val = -5;
		try{
			if(a >= b &&  b >= 0)
				val = a - b;
			else
				val = -5;
		}
		catch(Exception e)
		{
			val = -5;
			super.logToErrorFile("Exception :", "CtxSDWObsrvPrStTest Exception occured in getDiffVal() for "+targetHost, e.toString());
		}

		return val;
	}


	/**
	 * Runs a single call, which can only produce -5 placeholders because no previous counters
	 * exist yet.
	 */
	public static void main(String ss[])
	{
		new CtxSDWObsrvPrStTest(ss).computeMeasures(new Hashtable());
	}


}
