/*
 * Reports ten health and quality measures per WAN virtual path from the WANPathList text collected
 * by collectMeasures. Each call drops header lines, splits each row on whitespace and keys it by
 * columns 2 and 3 joined with a colon. Text states become numbers (dead 0, bad 1, good or active
 * 2; no 0, yes 1), numeric columns are parsed, and anything missing or unrecognised becomes -5.
 * The same call rebuilds ddHash with a detail line per path, which CtxSDWPathStTest_DD reads, so
 * computeMeasures has to run before those detail handlers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWPathStTest extends CitrixSDWANBase {
	private boolean isFirst = true;
	/**
	 * Separator placed between the fields of each detail line; shared by all instances and loaded
	 * once.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object used only to guard the one-time loading of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Detail lines per path from the latest call, each stored as a one-element list; replaced at
	 * the start of every call.
	 */
	public Hashtable ddHash = new Hashtable();
	private Hashtable measureHash  = new Hashtable();

	public CtxSDWPathStTest(String args[])
	{
		super(args);
		super.setMeasureCount(10);
		super.isNewDynamicInfoTest = true;
		// The length test is repeated inside the lock, so only the first instance to reach it
		// loads the separator.
		if (fieldSep.length() == 0) { // initialize this only once from within the block below
			synchronized (sync0) {
				if (fieldSep.length() == 0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable hashtable){
		try{

			super.collectMeasures();
			Hashtable allInfoHash = (Hashtable)totalHash.get(reportingName);
			ArrayList WANPathList = (ArrayList)allInfoHash.get("WANPathList");
			ArrayList tempList = new ArrayList();
			// A fresh table on each call keeps paths from earlier runs out of the detail data.
			ddHash = new Hashtable();
		

			if(WANPathList != null && WANPathList.size() > 0)
			{
				for(int i =0; i <WANPathList.size(); i++)
				{
					String line = ((String)WANPathList.get(i)).trim();
					// Keeps only data rows: drops blanks, lines starting with Path, Num,
					// Statistics, Link or ==, and any line containing command.
					if(line != null && line.trim().length() > 0 && !line.startsWith("Path") && !line.startsWith("Num") && !line.startsWith("Statistics") && !line.startsWith("Link") && !line.startsWith("==") && line.indexOf("command") < 0)
					{
						tempList.add(line);
					}
				}

				if(tempList != null && tempList.size() > 0)
				{
					for(int i =0; i <tempList.size(); i++)
					{
						String line = (String)tempList.get(i);
						StringTokenizer tokens = new StringTokenizer(line);
						// Columns are counted from 1, and columns 2 to 8 and 11 to 18 are kept;
						// any column a short row lacks stays empty and maps to -5.
						int col = 1;
						String l2toc2 = "";
						String l2toc3 = "";
						String l2toc4  = "";
						String l2toc5  = "";
						String l2toc6  = "";
						String l2toc7  = "";
						String l2toc8  = "";
						String l2toc11  = "";
						String l2toc12  = "";
						String l2toc13  = "";
						String l2toc14  = "";
						String l2toc16  = "";
						String l2toc15  = "";
						String l2toc17  = "";
						String l2toc18  = "";
						String l2toc9  = "";


						while(tokens.hasMoreTokens())
						{
							String token = tokens.nextToken();
							if(col == 2)
								l2toc2 = token;

							if(col == 3)
								l2toc3 = token;

							if(col == 4)
								l2toc4 = token;

							if(col == 5)
								l2toc5 = token;

							if(col == 6)
								l2toc6 = token;

							if(col == 7)
								l2toc7 = token;

							if(col == 8)
								l2toc8 = token;


							if(col == 11)
								l2toc11 = token;

							if(col == 12)
								l2toc12 = token;

							if(col == 13)
								l2toc13 = token;

							if(col == 14)
								l2toc14 = token;

							if(col == 15)
								l2toc15 = token;

							if(col == 16)
								l2toc16 = token;

							if(col == 17)
								l2toc17 = token;

							if(col == 18)
								l2toc18 = token;




							col++;

						}

						// Path key from columns 2 and 3; a repeated key replaces the earlier
						// detail line, but each row still adds its own measures.
						String virtualsitepath = l2toc2+":"+l2toc3;
						String dd = null;
						ArrayList ddList = new ArrayList();

						// Detail line from columns 6, 7 and 18 joined by fieldSep.
						dd = l2toc6+fieldSep+l2toc7+fieldSep+l2toc18;
						if(dd != null)
						{
							ddList.add(dd);
							ddHash.put(virtualsitepath, ddList);
						}

						

						double up = -5;

						double down = -5;

	

						double conflib = -5;

						// Numeric columns 11 to 17 feed the seven measures that follow the three
						// state values.
						double rxjitter = getDoubleValue(l2toc11);
						double rxlossp = getDoubleValue(l2toc12);
						double rxmaxburstloss = getDoubleValue(l2toc13);
						double txmaxburstonwire = getDoubleValue(l2toc14);
						double rxmaxburstgoodput = getDoubleValue(l2toc15);
						double conflib2 = getDoubleValue(l2toc16);
						double rxavgburstgoodput = getDoubleValue(l2toc17);

						// Positive values from columns 12, 13 and 17 are divided by 1000, e.g.
						// 1500 becomes 1.5; -5 stays -5.
						if(rxlossp > 0)
							rxlossp = rxlossp/1000;

						if(rxmaxburstloss > 0)
							rxmaxburstloss = rxmaxburstloss/1000;

						if(rxavgburstgoodput > 0)
							rxavgburstgoodput = rxavgburstgoodput/1000;

						// Column 5 holds the path state and is matched ignoring case: Active gives
						// 2, BAD gives 1, dead gives 0, and any other word or - gives -5.
						double state = -5;
						if(l2toc5 != null && l2toc5.trim().length() > 0 && !l2toc5.equals("-"))
						{
							if(l2toc5.equalsIgnoreCase("dead"))
								state = 0;
							else if(l2toc5.equalsIgnoreCase("bad"))
								state = 1;
							else if(l2toc5.equalsIgnoreCase("good") || l2toc5.equalsIgnoreCase("active"))
								state = 2;
							else
								state = -5;
						}
						else
							state = -5;

						// Column 8 uses the same state mapping as column 5.
						double vstate = -5;
						if(l2toc8 != null && l2toc8.trim().length() > 0 && !l2toc8.equals("-"))
						{
							if(l2toc8.equalsIgnoreCase("dead"))
								vstate = 0;
							else if(l2toc8.equalsIgnoreCase("bad"))
								vstate = 1;
							else if(l2toc8.equalsIgnoreCase("good") || l2toc8.equalsIgnoreCase("active"))
								vstate = 2;
							else
								vstate = -5;
						}
						else
							vstate = -5;

						// Column 4 holds yes or no: yes gives 1, no gives 0, anything else -5.
						double vusable = -5;
						if(l2toc4 != null && l2toc4.trim().length() > 0 && !l2toc4.equals("-"))
						{
							if(l2toc4.equalsIgnoreCase("no"))
								vusable = 0;
							else if(l2toc4.equalsIgnoreCase("yes"))
								vusable = 1;
							else
								vusable = -5;
						}
						else
							vusable = -5;

						// Ten values in a fixed order, matching setMeasureCount(10).
						ArrayList pathList = new ArrayList();
						pathList.add(new Double(state));
						pathList.add(new Double(vusable));
						pathList.add(new Double(vstate));
						pathList.add(new Double(rxjitter));
						pathList.add(new Double(rxlossp));
						pathList.add(new Double(rxmaxburstloss));
						pathList.add(new Double(txmaxburstonwire));
						pathList.add(new Double(rxmaxburstgoodput));
						pathList.add(new Double(conflib2));
						pathList.add(new Double(rxavgburstgoodput));

						System.out.println(entity+" Info :"+virtualsitepath+" MeasureList ::"+pathList);
						super.addNewMeasure(virtualsitepath, pathList);

					}
				}
				else
				{
					// Logged on every call that has data but no rows, unlike the once-only notice
					// below.
					super.logToErrorFile("Info :", "CtxSDWPathStTest Virtual path not configured for ", targetHost);
				}
			}
			else
			{
				if(isFirst)
				{
					super.logToErrorFile("Info :", "CtxSDWPathStTest Virtual path statistics not available for ", targetHost);
					isFirst = false;
				}
			}
		}
		catch(Exception e)
		{
			super.logToErrorFile("Exception :", "CtxSDWPathStTest Exception occured in computeMeasures() for "+targetHost, e.toString());
		}
	}

	/**
	 * Returns -5 for null, blank, - or N/A; when the text is not a number it logs the error and
	 * returns -5.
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
			super.logToErrorFile("Exception :", "CtxSDWClassStTest Exception occured in getDoubleValue() for "+targetHost, ex.toString());
			val = -5;
		}

		return val;
	}

	public static void main(String ss[])
	{
		new CtxSDWPathStTest(ss).computeMeasures(new Hashtable());
	}
}
