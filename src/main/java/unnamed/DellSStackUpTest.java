/*
 * Turns one SNMP walk into an uptime in seconds for each unit, then into three measures per unit
 * by comparing it with the previous poll. getMeasure maps each walked row index to its text value.
 * computeMeasures parses that text from either a worded form or a colon-separated form into whole
 * seconds, or sets -5 when neither form matches. The field preHash carries the last poll's seconds
 * from one call to the next, so each call depends on the one before: the first call reports -5
 * three times per unit, and later calls report a flag, a seconds value and the uptime in minutes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DellSStackUpTest extends EgSnmpGenericTest
{

    /**
     * Maps each "Unit-<index>" key to a one-element list holding that unit's seconds from the last
     * poll that produced any entries; while it is empty, every unit reports only -5 values.
     */
    public Hashtable preHash =  new Hashtable();
	public DellSStackUpTest(String[] args1)
	{
		super(args1);
		setMeasureCount(DELLSSTACKUPTIMETEST_MEASURECOUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	
	}

	public void computeMeasures(Hashtable targMap)
	{
		Hashtable measureHashTable = new Hashtable();
		try
		{
		    Object obj = null;
		    String fractionalpart = null;
		    String unusedToken = null;
			Hashtable prehashtable = getMeasure(".1.3.6.1.4.1.6027.3.26.1.3.4.1.12");
			// An empty walk logs an info line and returns before preHash is touched, so the next
			// poll still compares against older values; any later exception also ends the call
			// with preHash unchanged.
			if (prehashtable == null || prehashtable.isEmpty() || prehashtable.size() == 0)
			{
				logToErrorFile("Info:", entity + ",Error occur for get Info Value", targetHost);
				return;
			}
			Enumeration keys = prehashtable.keys();
			double uptime = 0.0;
			for (; (keys != null) && (keys.hasMoreElements());)
			{
				String oidinfo = "";
				String oidindex = (String) keys.nextElement();
				// Rows with a blank index or a blank value are skipped and get no measure at all
				// in this poll.
				if ((oidindex == null) || (oidindex.trim().length() == 0))
					continue;
				String unitid = "Unit-" + oidindex;
				String info = (String)prehashtable.get(oidindex);
				if ((info == null) || (info.trim().length() == 0))
					continue;
				// Uptime given as words, e.g. "1 day 2 hours 3 minutes 4 seconds"
				if ((info.trim().indexOf("day") > -1)||(info.trim().indexOf("days") > -1)||(info.trim().indexOf("hour") > -1)||(info.trim().indexOf("hours") > -1)
						||(info.trim().indexOf("minute") > -1)||(info.trim().indexOf("minutes") > -1)||(info.trim().indexOf("second") > -1)||(info.trim().indexOf("seconds") > -1)||
						(info.trim().indexOf("millisecond") > -1)||(info.trim().indexOf("milliseconds") > -1))
				{
					   uptime = 0;
					int days = 0;
					int hours = 0;
					int minutes = 0;
					int seconds = 0;
					int millis = 0;
					StringTokenizer objst = new StringTokenizer(info);
					ArrayList arrayList = new ArrayList();
					while (objst.hasMoreTokens())
					{
						String poolname = objst.nextToken();
						arrayList.add(poolname);
					}
					// Each number must be followed by its unit word; when the word after token i
					// matches a unit, token i is parsed and i skips past the word. "1 day 2 hours
					// 3 minutes 4 seconds" gives 86400 + 7200 + 180 + 4 = 93784 seconds; a number
					// that fails to parse is printed and left at 0.
					for (int i = 0; i + 1 < arrayList.size(); i++)
					{
						String filterpoolname2 = "";
						filterpoolname2 = (String) arrayList.get(i+1);
						if (filterpoolname2.startsWith("day") || filterpoolname2.startsWith("days"))
						{
							try
							{
								days = Integer.parseInt((String) arrayList.get(i));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							i++;
						}
						else
						if (filterpoolname2.startsWith("hour") || filterpoolname2.startsWith("hours"))
						{
							try
							{
								hours = Integer.parseInt((String) arrayList.get(i));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							i++;
						}
						else
						if (filterpoolname2.startsWith("minute") || filterpoolname2.startsWith("minutes"))
						{
							try
							{
								minutes = Integer.parseInt((String) arrayList.get(i));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							i++;
						}
						else
						if (filterpoolname2.startsWith("second") || filterpoolname2.startsWith("seconds"))
						{
							try
							{
								seconds = Integer.parseInt((String) arrayList.get(i));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							i++;
						}
						else
						if (filterpoolname2.startsWith("millisecond") || filterpoolname2.startsWith("milliseconds"))
						{
							try
							{
								millis = Integer.parseInt((String) arrayList.get(i));
							} catch (Exception e) {
								e.printStackTrace();
							}
							i++;
						}
					}
					uptime =(double) (days * 86400 + hours * 3600 + minutes * 60 + seconds);
				}
				// Uptime given as days:hours:minutes:seconds.fraction
				else if ((info != null) && (info.length() > 0) && (info.indexOf(".") > -1) && (info.indexOf(":") > -1))
				{
					int fraction = 0;
					double totalSeconds = 0.0D;
					int[] arr = new int[4];
				    // The value must split on "." into exactly two parts, and the part before the
				    // dot on ":" into exactly four; "1:02:03:04.50" gives 1, 2, 3, 4 and again
				    // 93784 seconds, while any other count of ":" parts leaves arr all zero,
				    // giving 0 seconds.
				    StringTokenizer st = new StringTokenizer(info,".");
					int totTokens=st.countTokens();
					if(totTokens==2)
					{
						obj=st.nextToken();
						fractionalpart=st.nextToken();
					}
					if(obj!=null)
					{
						StringTokenizer st1 =new StringTokenizer((String) obj,":");
						totTokens=st1.countTokens();
						if(totTokens==4)
						{
						 String day=st1.nextToken();
						 String hour=st1.nextToken();
						 String minute=st1.nextToken();
						 String second=st1.nextToken();
						 arr[0]=changeMyValue(day);
                         arr[1]=changeMyValue(hour);
						 arr[2]=changeMyValue(minute);
						 arr[3]=changeMyValue(second);
						}
                      totalSeconds=arr[0]*86400+arr[1]*3600+arr[2]*60+arr[3];
					}
					if(fractionalpart!=null)
					{
						fraction = changeMyValue(fractionalpart);
					}
					 uptime =totalSeconds;
				}
				else
				{
					// A value in neither form gets -5, the placeholder used here for every unknown
					// value.
					uptime = -5.0;
				}
				// Negative results are clamped, so every stored uptime is either -5 or at least 0.
				if (uptime < 0)
					uptime = -5;
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(uptime));
				measureHashTable.put(unitid, measureList);
			}	
			
			if(measureHashTable!=null && measureHashTable.size()>0)
			{
				Enumeration newkeys = measureHashTable.keys();
				for (; (newkeys != null) && (newkeys.hasMoreElements());)
				{
					String key = (String)newkeys.nextElement();
					//Check for previous hashtable is having any elements or not..
							if (preHash == null || preHash.size() <= 0)
							{
								ArrayList measureList = new ArrayList();
								double firstValue = -5;
								double thirdValue = -5;
								double fourthvalue = -5;
								measureList.add(new Double(firstValue));
								measureList.add(new Double(thirdValue));
								measureList.add(new Double(fourthvalue));
								System.out.println(entity + ",info_final2==>" + key
										+ ",measureList_2==>" + measureList);
								addNewMeasure(key, measureList);
							} else {
								
								ArrayList newmeasureList = (ArrayList)measureHashTable.get(key);
								// A unit missing from the previous poll makes preMeasureList null;
								// its previous uptime is then taken as -5, so it reports -5 values.
								ArrayList preMeasureList = (ArrayList)preHash.get(key);
								double newvalue = ((Double)newmeasureList.get(0)).doubleValue();
							    double preValue = (preMeasureList == null) ? -5 : ((Double)preMeasureList.get(0)).doubleValue();
							    double difference = -5;
							    double firstvalue = -5;
								double secondvalue = -5;
								double thirdvalue = -5;
								if(preValue > 0)
								{
									difference = newvalue - preValue;
								}
								// A lower uptime than before means the unit was rebooted
								if (newvalue > 0 && preValue > 0) {
									if (newvalue < preValue) {
										firstvalue = 0;
										secondvalue = newvalue;
										thirdvalue = Math.round(newvalue / 60);
										System.out.println(entity + ",reboot yes");
									} else {
										firstvalue = 1;
										secondvalue = difference;
										thirdvalue = Math.round(newvalue / 60);
										System.out.println(entity + ",reboot no");
									}
								} 								
								ArrayList measureList_1 = new ArrayList();
								measureList_1.add(new Double(firstvalue));
								measureList_1.add(new Double(secondvalue));
								measureList_1.add(new Double(thirdvalue));
								System.out.println(entity + ",info_final1==>" + key+ ",measureList_1==>" + measureList_1);
								addNewMeasure(key, measureList_1);
							}
							
				}
				// The copy becomes the baseline for the next call; Hashtable.clone shares the
				// lists, which are created afresh on each poll.
				preHash = (Hashtable)measureHashTable.clone(); 				
			}			
		}
		catch (Exception fe)
		{
			logToErrorFile("Error :", entity + ",Error occured in computeMeasures", fe.toString());
			fe.printStackTrace();
		}
	}

	/**
	 * Returns 0 for null, blank or unparsable input, logging a parse failure, so one bad part
	 * never fails the whole row.
	 */
	private int changeMyValue(String poolname)
	{
		int filterValue = 0;
		try
		{
			if ((poolname != null) && (poolname.trim().length() > 0))
			{
				filterValue = Integer.parseInt(poolname);
			}
		}
		catch (Exception fe)
		{
			logToErrorFile("Error :", entity + ",Error occured in changeMyValue", fe.toString());
			fe.printStackTrace();
		}
		return filterValue;
	}

	
	/**
	 * Keeps only rows whose lhs doesn't start with ".", keyed by lhs with the rhs at the same
	 * position as the value. The table is empty when runSnmpCmdForOid returns false; an exception,
	 * such as Hashtable rejecting a null value, is logged and the rows put so far are returned.
	 */
	public Hashtable getMeasure(String oid){
		
	
		
		boolean oidval = runSnmpCmdForOid(oid);
		String oidinfo = "";
		String oidindex = "";
		Hashtable property_table = new Hashtable();
		try
		{
			if (oidval)
			{
		
				for (int i = 0; i < lhs.length; i++)
				{
					oidinfo = lhs[i];
					if (!oidinfo.startsWith("."))
					{
						oidindex =rhs[i];

						property_table.put(oidinfo, oidindex);

					}
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity + ",Error occured in getMeasures", e.toString());
			e.printStackTrace();
		}
		return property_table;
	}
	
	/**
	 * Runs one poll with a fixed argument array; as preHash is still empty, each unit reports
	 * three -5 values.
	 */
	public static void main(String[] args)
	{
		 
		String[] args1 = {"-host","192.168.8.206", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1",
                "-snmpCommunity", "public"};

		DellSStackUpTest test = new DellSStackUpTest(args1);
		
		try {
			test.computeMeasures(new Hashtable());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	private static final int DELLSSTACKUPTIMETEST_MEASURECOUNT = 3;
}
