/*
 * Reads the passthrough traffic row from the site statistics text collected by collectMeasures and
 * reports six measures for it. Header and separator lines are dropped, and getExactList cuts out
 * the rows after the Passthrough stats: line. Only the first of those rows is split, and
 * whitespace columns 7 to 12 are read from it. Byte counts and transmit errors are divided by 1000
 * when positive. The values are reported as one list with no instance key, and -5 marks values
 * that are missing or unparsable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWPasSiteStTest extends CitrixSDWANBase {

	/**
	 * Limits the no-data notice to one log entry per instance.
	 */
	boolean isFirst = true;
	public CtxSDWPasSiteStTest(String args[])
	{
		super(args);
		super.setMeasureCount(6);
		super.isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable measureHash)
	{
		try
		{

			super.collectMeasures();
			Hashtable hashAllInfo = (Hashtable)totalHash.get(reportingName);
			ArrayList siteList = (ArrayList)hashAllInfo.get("SiteList");
			ArrayList tempStatList = new ArrayList();
			if(siteList != null && siteList.size() > 0){
				for(int i =0; i <siteList.size(); i++)
				{
					String line = ((String)siteList.get(i)).trim();
					// Drops blank lines, lines starting with Statistics, Service, PktsRcvd or ==,
					// and any line containing command.
					if(line != null && line.trim().length() > 0 && !line.startsWith("Statistics") && !line.startsWith("Service") && !line.startsWith("PktsRcvd") && !line.startsWith("==") && line.indexOf("command") < 0)
					{
						tempStatList.add(line);
					}
				}
				int indexval = 0;
				// indexOf must match the whole trimmed line; if there is no match it returns -1,
				// so getExactList starts at index 0 and the first filtered row is used.
				indexval = tempStatList.indexOf("Passthrough stats:");
				ArrayList pasSiteList = getExactList(tempStatList, indexval,tempStatList.size());

				if(pasSiteList != null && pasSiteList.size() > 0){

					// Only the first row after the marker is read; any later rows are ignored.
					String line = (String)pasSiteList.get(0);
					StringTokenizer tokens = new StringTokenizer(line);
					int col = 1;
					String l1toc7 = "";
					String l1toc8 = "";
					String l1toc9 = "";
					String l1toc10 = "";
					String l1toc11 = "";
					String l1toc12 = "";

					while(tokens.hasMoreTokens()){
						String token = tokens.nextToken();
						if(col == 7)
							l1toc7 = token;

						if(col == 8)
							l1toc8 = token;

						if(col == 9)
							l1toc9 = token;

						if(col == 10)
							l1toc10 = token;

						if(col == 11)
							l1toc11 = token;

						if(col == 12)
							l1toc12 = token;

						col++;

					}

					// Columns 7, 8 and 9 are receive packets, bytes and errors; column 10 is
					// transmit bytes, 11 transmit packets and 12 transmit errors.
					double rxpkt = getDoubleValue(l1toc7);
					double rxbytes = getDoubleValue(l1toc8);
					double rxerrs = getDoubleValue(l1toc9);
					double txpkt = getDoubleValue(l1toc11);
					double txbytes = getDoubleValue(l1toc10);
					double txerrs = getDoubleValue(l1toc12);


					// Positive values are divided by 1000, e.g. 2500 bytes becomes 2.5; -5
					// placeholders are left as they are.
					if(rxbytes > 0)
						rxbytes = (rxbytes/1000);

					if(txbytes > 0)
						txbytes = (txbytes/1000);
					
					if(txerrs > 0)
						txerrs = (txerrs/1000);

					// The measure order is rx bytes, tx bytes, tx errors, rx packets, rx errors,
					// tx packets, six entries to match setMeasureCount(6).
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(rxbytes));
					measureList.add(new Double(txbytes));
					measureList.add(new Double(txerrs));
					measureList.add(new Double(rxpkt));
					measureList.add(new Double(rxerrs));
					measureList.add(new Double(txpkt));
					
					System.out.println(entity + " MeasureList :"+measureList);
					super.addNewMeasure(measureList);

				}

			}

			else{
				if(isFirst)
				{
					super.logToErrorFile("Info :", "CtxSDWSiteStTest No Site Statistics available for ", targetHost);
					isFirst = false;
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
			super.logToErrorFile("Exception :", "CtxSDWPasSiteStTest Exception occured in computeMeasures() for ", targetHost);
		}

	}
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
			super.logToErrorFile("Exception :", "CtxSDWPasSiteStTest Exception occured in getDoubleValue() for "+targetHost, ex.toString());
			val = -5;
		}

		return val;
	}

	/**
	 * Copies elements from startindx+1 up to endindx-1. Returns null for an empty input, and on an
	 * exception returns whatever was copied so far.
	 */
	private ArrayList getExactList(ArrayList templist, int startindx, int endindx)
	{
		ArrayList finalList = new ArrayList();
		try
		{
			if(templist != null && templist.size() > 0)
			{
				for(int i =startindx +1; i <endindx; i++)
				{
					String line = (String)templist.get(i);
					finalList.add(line);
				}
			}
			else
				finalList = null;
		}
		catch(Exception e)
		{
			super.logToErrorFile("Exception :", " CtxSDWPasSiteStTest Exception occured in getExactList() for "+targetHost, e.toString());
		}

		return finalList;
	}

	public static void main(String p2pstest[])
	{
		new CtxSDWPasSiteStTest(p2pstest).computeMeasures(new Hashtable());
	}


}
