package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Parses the access-interface statistics output into 22 measures per interface, and fills ddHash
 * with a detail line per interface for the detailed-diagnosis class.
 */
public class CtxSDWAccIntStTest extends CitrixSDWANBase
{
    private boolean isFirst = true;
	private static String fieldSep = new String(""); 
	private static String sync0 = new String("x");
	public Hashtable ddHash = new Hashtable();
	private Hashtable prevHash = new Hashtable();

    public CtxSDWAccIntStTest(String entityVal[])
    {
        super(entityVal);
		setMeasureCount(22);
		isNewDynamicInfoTest=true;


		// Double-checked lazy load: the separator is static and shared by all instances, so only
		// the first constructor to see it empty fetches it, under the sync0 lock.
		if(fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				if(fieldSep.length() == 0)
				{
					EgTesterInfo etInfo = new EgTesterInfo("agent");
					fieldSep = etInfo.getDDSeparator1();
					etInfo= null;
				}
			}
		}
    }

	public void computeMeasures(Hashtable outHash)
	{
		try
		{
			collectMeasures();
			// Throws NullPointerException if no table exists for reportingName; the outer catch
			// only logs it, so no measures are added that cycle.
			Hashtable tHash = (Hashtable)totalHash.get(reportingName);
			ArrayList tList	= (ArrayList)tHash.get("AccessIFList");
			ArrayList outList = new ArrayList();	//To collect valid output data only(removed headings and invalid data)
			Hashtable tempHash = new Hashtable();

			if(tList != null && tList.size() > 0)
			{
				for(int i=0; i<tList.size(); i++)
				{
					String str = ((String)tList.get(i)).trim();
					if(str != null && str.trim().length() > 0)
					{
						//Skipping the headers if there are any; need to skip all the unwanted lines here
						if(str.startsWith("Statistics") || str.startsWith("WAN Link") || str.startsWith("Proxy ARP") ||str.startsWith("==")||str.indexOf("command") > -1 || str.startsWith("Access Interface") || str.startsWith("Delta") || str.startsWith("Name"))	
							continue;
						else
							outList.add(str);
					}
				}	//for i ends here

				//=================================================VALUES COLLECTION=================================================================
				int vPathIndex = -1;
				int internetIndex = -1;
				int intranetIndex = -1;
				int total = -1;
				ArrayList accessList = new ArrayList();	//Contains the values for Access interface section
				ArrayList vPathList = new ArrayList();	//Contains the values for VPath data rates section
				ArrayList internetList = new ArrayList();	//Contains the values for Internet data rates section
				ArrayList intranetList = new ArrayList();	//Contains the values for Intranet data rates section

				if(outList != null && outList.size() > 0)
				{
					total = outList.size();
					// Exact match on these header lines, including the two spaces after "VPath".
					// If a header is missing, indexOf gives -1 and the slices around it come out
					// empty or shifted.
					vPathIndex = outList.indexOf("VPath  data rates:");
					internetIndex = outList.indexOf("Internet data rates:");
					intranetIndex = outList.indexOf("Intranet data rates:");

					// Each section runs from just after its header to just before the next header.
					// With all three headers found, e.g. vPath=3, internet=9, intranet=15,
					// total=20, the slices are indexes 0-2, 4-8, 10-14 and 16-19.
					accessList = getRealList(outList,-1,vPathIndex);
					vPathList = getRealList(outList,vPathIndex,internetIndex);
					internetList = getRealList(outList,internetIndex,intranetIndex);
					intranetList = getRealList(outList,intranetIndex,total);

					//Collecting values;
					Hashtable vPathHash = getValueHash(vPathList);		//It will return a Hashtable containg values for Send and Receive against each interface name(key)
					Hashtable internetHash = getValueHash(internetList);	//same as vPathHash
					Hashtable intranetHash = getValueHash(intranetList);	//same as vPathHash

					Hashtable accessHash = new Hashtable();			//Contains values from access list one value per interface

					if(accessList != null && accessList.size() > 0)
					{
						for(int k=0; k < accessList.size() ; k++)
						{
							String dataLine = (String)accessList.get(k);
							if(dataLine != null && dataLine.trim().length() > 0)
							{
								String name = "";
								String type = "";
								String opState = "";
								String MTU = "";
								String PVC = "";
								String FMode = "";
								String Stak = "";
								// Columns are positional: type, name, state, MTU, forwarding mode,
								// PVC, then a seventh token. Anything after the seventh token is
								// ignored.
								int index = 1;
								StringTokenizer stk = new StringTokenizer(dataLine);
								while(stk.hasMoreTokens())
								{
									String tok = stk.nextToken();
									if(index == 1)
										type = tok;
									if(index == 2)
										name = tok;
									if(index == 3)
										opState = tok;
									if(index == 4)
										MTU = tok;
									if(index == 5)
										FMode = tok;
									if(index == 6)
										PVC = tok;
									if(index == 7)
									{
										Stak = tok;
										break;
									}
									index++;
								}	//while stk ends here
								
								// The detail key drops the name, forwarding mode and seventh
								// token. A short line leaves its missing columns empty.
								String key = type + fieldSep + opState + fieldSep + MTU + fieldSep + PVC;	//key for dd
								ArrayList info1 = new ArrayList();
								if(key != null)
								{
									info1.add(key);
									// Keyed by interface name, and ddHash is never cleared, so
									// entries from earlier cycles stay until the same name
									// overwrites them.
									ddHash.put(name,info1);
								}

								ArrayList info2 = new ArrayList();	//ArrayList contains the values from original list(FMode & Stak)
								info2.add(FMode);
								info2.add(Stak);
								accessHash.put(name,info2);
							}	//if ends here
						}	//for k ends here
					}	//if ends here
					//******************************END OF COLLECTION****************************************************************************
					
					if(accessHash != null && accessHash.size() > 0)
					{
						Enumeration keys = accessHash.keys();
						String interfaceName = "";
						while(keys.hasMoreElements())
						{
							interfaceName = (String)keys.nextElement();
							ArrayList values = (ArrayList)accessHash.get(interfaceName);
							ArrayList vpv = new ArrayList();
							ArrayList itv = new ArrayList();
							ArrayList atv = new ArrayList();
							boolean eventcheck1 = false;
							boolean eventcheck2 = false;
							boolean eventcheck3 = false;
							// The eventcheck flags record that an interface has no row in that
							// section, and its measures then stay at -5.
							if(vPathHash != null && vPathHash.containsKey(interfaceName))
								vpv = (ArrayList)vPathHash.get(interfaceName);
							else
								eventcheck1 = true;

							if(internetHash != null && internetHash.containsKey(interfaceName))
								itv = (ArrayList)internetHash.get(interfaceName);
							else
								eventcheck2 = true;

							if(intranetHash != null && intranetHash.containsKey(interfaceName))
								atv = (ArrayList)intranetHash.get(interfaceName);
							else
								eventcheck3 = true;

							// -5.0 is the "no value" marker used throughout; every unit conversion
							// below only touches values above 0, so the marker passes through
							// unchanged.
							double FM = -5.0;
							double StkM = -5.0;
							double vRecVal1 = -5.0;
							double vRecVal2 = -5.0;
							double vRecVal3 = -5.0;
							double vRecVal4 = -5.0;
							double vSendVal1 = -5.0;
							double vSendVal2 = -5.0;
							double vSendVal3 = -5.0;
							double vSendVal4 = -5.0;
							double iRecVal1 = -5.0;
							double iRecVal2 = -5.0;
							double iRecVal3 = -5.0;
							double iSendVal1 = -5.0;
							double iSendVal2 = -5.0;
							double iSendVal3 = -5.0;
							double jRecVal1 = -5.0;
							double jRecVal2 = -5.0;
							double jRecVal3 = -5.0;
							double jSendVal1 = -5.0;
							double jSendVal2 = -5.0;
							double jSendVal3 = -5.0;

							ArrayList finVal = new ArrayList();

							//State: disabled - 0, enabled/active - 1, anything else - -5
							if(values != null && values.size() > 0)
							{
								String temp0 = "";
								String temp1 = "";

								temp0 = (String)values.get(0);
								temp0 = temp0.trim();
								temp1 = (String)values.get(1);
								temp1 = temp1.trim();

								if(temp0.equalsIgnoreCase("disabled"))
									FM = 0.0;
								else if(temp0.equalsIgnoreCase("enabled") || temp0.equalsIgnoreCase("active"))
									FM = 1.0;
								else 
									FM = -5.0;

								StkM = getDoubleValue(temp1);
							}

							if(vpv != null && vpv.size() > 0 && eventcheck1 == false)
							{
								// Needs 8 entries (4 receive then 4 send). A missing ninth token
								// is kept as an empty entry.
								String temp2 = (String)vpv.get(0);
								String temp3 = (String)vpv.get(1);
								String temp4 = (String)vpv.get(2);
								String temp5 = (String)vpv.get(3);
								String temp6 = (String)vpv.get(4);
								String temp7 = (String)vpv.get(5);
								String temp8 = (String)vpv.get(6);
								String temp9 = (String)vpv.get(7);

								vRecVal1 = getDoubleValue(temp2);
								vRecVal2 = getDoubleValue(temp3);
								vRecVal3 = getDoubleValue(temp4);
								vRecVal4 = getDoubleValue(temp5);
								vSendVal1 = getDoubleValue(temp6);
								vSendVal2 = getDoubleValue(temp7);
								vSendVal3 = getDoubleValue(temp8);
								vSendVal4 = getDoubleValue(temp9);
							}

							if(itv != null && itv.size() > 0 && eventcheck2 == false)
							{
								// Internet and intranet rows give 3 receive values and the ninth
								// token entry, then 3 send values and the ninth token entry.
								String temp2 = (String)itv.get(0);
								String temp3 = (String)itv.get(1);
								String temp4 = (String)itv.get(2);
								String temp5 = (String)itv.get(4);
								String temp6 = (String)itv.get(5);
								String temp7 = (String)itv.get(6);

								iRecVal1 = getDoubleValue(temp2);
								iRecVal2 = getDoubleValue(temp3);
								iRecVal3 = getDoubleValue(temp4);
								iSendVal1 = getDoubleValue(temp5);
								iSendVal2 = getDoubleValue(temp6);
								iSendVal3 = getDoubleValue(temp7);
							}

							if(atv != null && atv.size() > 0 && eventcheck3 == false)
							{
								String temp2 = (String)atv.get(0);
								String temp3 = (String)atv.get(1);
								String temp4 = (String)atv.get(2);
								String temp5 = (String)atv.get(4);
								String temp6 = (String)atv.get(5);
								String temp7 = (String)atv.get(6);

								jRecVal1 = getDoubleValue(temp2);
								jRecVal2 = getDoubleValue(temp3);
								jRecVal3 = getDoubleValue(temp4);
								jSendVal1 = getDoubleValue(temp5);
								jSendVal2 = getDoubleValue(temp6);
								jSendVal3 = getDoubleValue(temp7);
							}

							//Converting to required units
							if(vRecVal2 > 0)
								vRecVal2 = vRecVal2/1024;
							if(vRecVal4 > 0)
								vRecVal4 = vRecVal4/(1024*1024);
							if(vSendVal2 > 0)
								vSendVal2 = vSendVal2/1024;
							if(vSendVal4 > 0)
								vSendVal4 = vSendVal4/(1024*1024);

							if(iRecVal2 > 0)
								iRecVal2 = iRecVal2/1024;
							if(iSendVal2 > 0)
								iSendVal2 = iSendVal2/1024;

							if(jRecVal2 > 0)
								jRecVal2 = jRecVal2/1024;
							if(jSendVal2 > 0)
								jSendVal2 = jSendVal2/1024;

							if(vRecVal3 > 0)
								vRecVal3 = vRecVal3/1000;
							if(vSendVal3 > 0)
								vSendVal3 = vSendVal3/1000;
							if(iRecVal3 > 0)
								iRecVal3 = iRecVal3/1000;
							if(iSendVal3 > 0)
								iSendVal3 = iSendVal3/1000;
							if(jRecVal3 > 0)
								jRecVal3 = jRecVal3/1000;
							if(jSendVal3 > 0)
								jSendVal3 = jSendVal3/1000;

							//adding values to arrayList to add to the measures Table
							finVal.add(new Double(FM));
							finVal.add(new Double(StkM));
							finVal.add(new Double(vRecVal1));
							finVal.add(new Double(vRecVal2));
							finVal.add(new Double(vRecVal3));
							finVal.add(new Double(vRecVal4));
							finVal.add(new Double(vSendVal1));
							finVal.add(new Double(vSendVal2));
							finVal.add(new Double(vSendVal3));
							finVal.add(new Double(vSendVal4));
							finVal.add(new Double(iRecVal1));
							finVal.add(new Double(iRecVal2));
							finVal.add(new Double(iRecVal3));
							finVal.add(new Double(iSendVal1));
							finVal.add(new Double(iSendVal2));
							finVal.add(new Double(iSendVal3));
							finVal.add(new Double(jRecVal1));
							finVal.add(new Double(jRecVal2));
							finVal.add(new Double(jRecVal3));
							finVal.add(new Double(jSendVal1));
							finVal.add(new Double(jSendVal2));
							finVal.add(new Double(jSendVal3));

							System.out.println(entity + " Info:" + interfaceName + " MeasureList :" + finVal);

							addNewMeasure(interfaceName, finVal);
						}	//while keys.hasMoreElements ends here
					}	//if accessHash ends here
				}	//if outList ends here
			}
			else
			{
				if(isFirst)
				{
					logToErrorFile("Info :", "CtxSDWAccIntStTest No Site Statistics available for ", targetHost);
					isFirst = false;
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWAccIntStTest Exception occured in computeMeasures() for ", targetHost);
		}
	}

	//This function get the actual list from the original data list which will be used for collecting the values for required format
	private ArrayList getRealList(ArrayList aList, int start, int end)
	{
		ArrayList str = new ArrayList();
		try
		{
			if(aList != null && aList.size() > 0)
			{
				for(int i=start+1; i < end  ;i++)
				{
					String temp = (String)aList.get(i);
					str.add(temp);
				}
			}
			else
				str = null;
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWAccIntStTest Exception occured in getRealList() for "+targetHost, e.toString());
		}
		return str;
	}

	//This function will populate a Hashtable with key - access interface name, and value - arraylist containing its receive values followed by its send values
	private Hashtable getValueHash(ArrayList aList)
	{
		Hashtable valHash = new Hashtable();
		try
		{
			if(aList != null && aList.size() > 0)
			{
				int sendIndex = 0;

				for(int i = 0; i < aList.size(); i++)
				{
					int index = 1;
					String name = "";
					String val5_R = "";
					String val6_R = "";
					String val7_R = "";
					String val8_R = "";
					String line = (String)aList.get(i);
					// The receive loop has no upper bound apart from the "Send" line; without that
					// line, sendIndex stays 0 and the send loop rereads every row from the start.
					if(line != null && line.trim().length() > 0 && !line.startsWith("Recv"))
					{
						if(line.startsWith("Send"))
						{
							sendIndex = i + 1;	//collecting it to use for send list
							break;
						}

						StringTokenizer stk = new StringTokenizer(line);
						while(stk.hasMoreTokens())
						{
							String str = stk.nextToken();
							// Token 2 is the name; tokens 6-9 are the values, and the ninth is
							// optional.
							if(index == 2)
								name = str;
							if(index == 6)
								val5_R = str;
							if(index == 7)
								val6_R = str;
							if(index == 8)
								val7_R = str;
							if(index == 9)
								val8_R = str;
							index++;
						}

						ArrayList vList = new ArrayList();
						vList.add(val5_R);
						vList.add(val6_R);
						vList.add(val7_R);
						vList.add(val8_R);

						valHash.put(name,vList);
					}
				}	//for i ends here

				for(int j = sendIndex; j < aList.size(); j++)
				{
					String temp = (String)aList.get(j);
					int index = 1;
					String name = "";
					String val5_S = "";
					String val6_S = "";
					String val7_S = "";
					String val8_S = "";
					if(temp != null && temp.trim().length() > 0)
					{
						StringTokenizer st = new StringTokenizer(temp);
						while(st.hasMoreTokens())
						{
							String str = st.nextToken();
							if(index == 2)
								name = str;
							if(index == 6)
								val5_S = str;
							if(index == 7)
								val6_S = str;
							if(index == 8)
								val7_S = str;
							if(index == 9)
								val8_S = str;
							index++;
						}

						if(valHash != null && valHash.containsKey(name))
						{
							ArrayList tempVal = (ArrayList)valHash.get(name);
							tempVal.add(val5_S);
							tempVal.add(val6_S);
							tempVal.add(val7_S);
							tempVal.add(val8_S);
							valHash.put(name,tempVal);
						}
					}
				}
			}
			else
				logToErrorFile("Info :", "CtxSDWAccIntStTest No value available for ", targetHost);
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWAccIntStTest Exception occured in getValueHash() for "+targetHost, e.toString());
		}
		return valHash;
	}

	//This fucnction will return the diff value after comparing the currVal and prevVal
	private double getDiffVal(double currVal, double prevVal)
	{
		double ret = -5.0;
		try
		{
			if(currVal >= prevVal && prevVal >= 0)
				ret = (currVal - prevVal);
		}
		catch(Exception e)
		{
			ret = -5.0;
			logToErrorFile("Exception :", "CtxSDWAccIntStTest Exception occured in getDiffVal() for "+targetHost, e.toString());
		}
		return ret;
	}

	//This function will convert String to double value else return a default value
	private double getDoubleValue(String str)
	{
		double ret = -5.0;
		try
		{
			// "-", "N/A" and blank give -5; unparsable text is logged and also gives -5.
			if(str != null && str.trim().length() > 0 && !str.equals("-") && !str.equalsIgnoreCase("N/A"))
				ret = Double.parseDouble(str);
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWAccIntStTest Exception occured in getDoubleValue() for "+targetHost, e.toString());
			ret = -5.0;
		}
		return ret;
	}

	//This function will split the original list by the specified index and return the list having exact value
	private ArrayList getExactList(ArrayList aList, int start, int end)
	{
		ArrayList myList = new ArrayList();
		try
		{
			if(aList != null && aList.size() > 0)
			{
				for(int i=start+1; i < end ;i++)
				{
					String str = (String)aList.get(i);
					myList.add(str);
				}
			}
			else
				myList = null;
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", " CtxSDWAccIntStTest Exception occured in getExactList() for "+targetHost, e.toString());
		}
		return myList;
	}

	public static void main(String arg[])
	{
		CtxSDWAccIntStTest ATest = new CtxSDWAccIntStTest(arg);
        Hashtable h = new Hashtable();
        ATest.computeMeasures(h);
	}
}
