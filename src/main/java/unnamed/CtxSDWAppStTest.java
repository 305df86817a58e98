/*
 * Turns per-application byte counters from the collected "ApplicationList" output into three
 * measures per application: received, sent and total. computeMeasures drops banner lines, takes
 * column widths from the header line, cuts each data row from its right end and parses the counts
 * with getDoubleValue. The counts are kept in prevHash between calls, so each measure is the
 * change since the previous call, found by getDiffVal and divided by 1024*1024. The first call
 * that has data reports -5 for every measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDWAppStTest extends CitrixSDWANBase
{
    private boolean isFirst = true;
	private Hashtable prevHash = new Hashtable();

    public CtxSDWAppStTest(String entityVal[])
    {
        super(entityVal);
		setMeasureCount(3);
		isNewDynamicInfoTest=true;
    }

	public void computeMeasures(Hashtable outHash)
	{
		try
		{
			collectMeasures();
			Hashtable tHash = (Hashtable)totalHash.get(reportingName);
			// If totalHash has no entry for reportingName, tHash is null and the lookup throws
			// into the outer catch, so nothing is reported this cycle.
			ArrayList tList	= (ArrayList)tHash.get("ApplicationList");
			ArrayList outList = new ArrayList();	//To collect valid output data only(removed headings and invalid data)
			Hashtable tempHash = new Hashtable();	//key-application name, value-arrayList of received, sent and total values

			if(tList != null && tList.size() > 0)
			{
				for(int i=0; i<tList.size(); i++)
				{
					String str = ((String)tList.get(i)).trim();
					if(str != null && str.trim().length() > 0)
					{
						//Skipping the headers if there are any; need to skip all the unwanted lines here
						if(str.startsWith("Statistics") || str.startsWith("==")||str.indexOf("command") > -1)	
							continue;
						else
							outList.add(str);
					}
				}	//for i ends here
				String name = "";
				int b4 = 0;
				int by = 0;

				if(outList != null && outList.size() > 0)
				{
					// The first kept line must be the column header. If it does not start with
					// "application", no rows are parsed and nothing is reported or logged this
					// cycle.
					String headLine = (String)outList.get(0);
					
					if(headLine != null && headLine.trim().length() > 0 && headLine.toLowerCase().startsWith("application"))
					{
						b4 = headLine.toLowerCase().indexOf("family");
						int star = headLine.toLowerCase().indexOf("received");
						int end1 = headLine.toLowerCase().indexOf("sent");
						int end2 = headLine.toLowerCase().indexOf("total");

						// Received spans from six characters before "Received" to six before
						// "Sent", sent runs on to "Total", and total runs to the end of the line.
						// A missing label gives -1 and substring throws into the outer catch.
						String temp1 = headLine.substring(star-6, end1-6);
						String temp2 = headLine.substring(end1-6, end2);
						String temp3 = headLine.substring(end2, headLine.length());
						
						//Column widths of the received, sent and total columns
						star = temp1.length();
						end1 = temp2.length();
						end2 = temp3.length();
						
						for(int k = 1 ; k < outList.size(); k++)	
						{
							String dataLine = (String)outList.get(k);
						
							if(dataLine != null && dataLine.trim().length() > 0)
							{
								//Columns are taken from the end of the line using the header widths
								int length = dataLine.length();
								by = length - end2;
								// Example: widths 12, 10 and 8 on a 50-character line give by=42,
								// by2=32 and by1=20, so received is characters 20-31, sent 32-41
								// and total 42-49. A line shorter than the widths makes substring
								// throw, which ends the whole cycle.
								int by2 = by - end1;
								int by1 = by2 - star;
								
								String strRec = dataLine.substring(by1,by2);
								String strSent = dataLine.substring(by2,by);
								String strTotal = dataLine.substring(by,dataLine.length());
								// The name is the text before the Family column, cut at any "("
								// and trimmed. Rows that give the same name overwrite each other
								// in tempHash.
								name = dataLine.substring(0,b4);
								if(name != null && name.indexOf("(")>-1)
								{
									int index = name.indexOf("(");
									name = name.substring(0,index);
								}
								if(name != null && name.trim().length() > 0)
									name = name.trim();

								double recValue = getDoubleValue(strRec);
								double sValue = getDoubleValue(strSent);
								double tValue = getDoubleValue(strTotal);
								
								ArrayList tempList = new ArrayList();
								tempList.add(new Double(recValue));
								tempList.add(new Double(sValue));
								tempList.add(new Double(tValue));
								System.out.println(entity + " Info:" + name + " ValueList :" + tempList);
								tempHash.put(name,tempList);
							}
						}
					}
					if(tempHash != null && tempHash.size() > 0)
					{
						Enumeration keys	= tempHash.keys();
						while(keys.hasMoreElements())
						{
							String name1 = (String)keys.nextElement();
							ArrayList tList1 = (ArrayList)tempHash.get(name1);
							// Once prevHash holds data, an application missing from the previous
							// cycle gets no measure now and is reported only from the next call
							// on.
							if(prevHash != null && prevHash.size() > 0)
							{
								if(prevHash.containsKey(name1))
								{
									ArrayList tempVal = (ArrayList)prevHash.get(name1);
									double curVal1 = ((Double)tList1.get(0));
									double curVal2 = ((Double)tList1.get(1));
									double curVal3 = ((Double)tList1.get(2));
									double prevVal1 = ((Double)tempVal.get(0));
									double prevVal2 = ((Double)tempVal.get(1));
									double prevVal3 = ((Double)tempVal.get(2));

									// Example: a count going from 1048576 to 3145728 gives
									// 2097152, reported as 2.0. A drop, or a -5 previous value,
									// stays -5 and is not scaled.
									double value1 = getDiffVal(curVal1,prevVal1);
									double value2 = getDiffVal(curVal2,prevVal2);
									double value3 = getDiffVal(curVal3,prevVal3);

									//converting for Mb
									if(value1 > 0) value1 = value1/(1024*1024);
									if(value2 > 0) value2 = value2/(1024*1024);
									if(value3 > 0) value3 = value3/(1024*1024);

									ArrayList finVal = new ArrayList();
									finVal.add(new Double(value1));
									finVal.add(new Double(value2));
									finVal.add(new Double(value3));
									System.out.println(entity + " Info:" + name1 + " MeasureList1:" + finVal);
									addNewMeasure(name1, finVal);
								}
							}
							else
							{
								// No earlier sample exists to diff against, so each application
								// gets -5 for all three measures.
								ArrayList tmpList = new ArrayList();
								for(int i=0; i < 3 ;i++)
								{
									tmpList.add(new Double(-5.0));
								}
								System.out.println(entity + " Info:" + name1 + " MeasureList2:" + tmpList);
								addNewMeasure(name1, tmpList);
							}
						}

						// A copy is kept so the next call compares against this sample.
						// Applications no longer in the output drop out of prevHash.
						prevHash = (Hashtable)tempHash.clone();
					}	//if tempHash ends here
				}	//if outlist ends here
				else
					logToErrorFile("Info :", "CtxSDWAppStTest No specific application statistics available for ", targetHost);
			}
			else
			{
				if(isFirst)
				{
					logToErrorFile("Info :", "CtxSDWAppStTest No application statistics available for ", targetHost);
					isFirst = false;
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWAppStTest Exception occured in computeMeasures() for "+targetHost, e.toString());
		}
	}

	private double getDiffVal(double currVal, double prevVal)
	{
		double ret = -5.0;
		try
		{
			// A negative previous value, which means it could not be parsed, or a decrease such as
			// a counter reset gives -5 instead of a negative delta.
			if(currVal >= prevVal && prevVal >= 0)
				ret = (currVal - prevVal);
		}
		catch(Exception e)
		{
			ret = -5.0;
			logToErrorFile("Exception :", "CtxSDWAppStTest Exception occured in getDiffVal() for "+targetHost, e.toString());
		}
		return ret;
	}

	private double getDoubleValue(String str)
	{
		double ret = -5.0;
		try
		{
			// Blank text, "-" and "N/A" give -5 without logging. Other text that fails to parse is
			// logged and also gives -5.
			if(str != null && str.trim().length() > 0 && !str.equals("-") && !str.equalsIgnoreCase("N/A"))
				ret = Double.parseDouble(str.trim());
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWAppStTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
			ret = -5.0;
		}
		return ret;
	}

	public static void main(String arg[])
	{
		CtxSDWAppStTest ATest = new CtxSDWAppStTest(arg);
        Hashtable h = new Hashtable();
        ATest.computeMeasures(h);
	}
}
