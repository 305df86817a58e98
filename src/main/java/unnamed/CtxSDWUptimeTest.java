/*
 * Reports a reset flag, an interval and an uptime for the appliance and for its service, taken
 * from the first two filtered "UptimeList" lines. computeMeasures takes the text after "=" on each
 * line. getUptimeVal converts phrases such as "2 days, 3 hours" into seconds, with getExactValue
 * reading each number. The result is compared with the value kept from the previous call. Because
 * prevApplianceUptime and prevServiceUptime persist between calls, reset detection works only when
 * the same instance runs repeatedly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWUptimeTest extends CitrixSDWANBase
{
	private boolean isFirst = true;
	/**
	 * Seconds seen on the previous call; 0 means no earlier sample, so the next call reports no
	 * interval.
	 */
	private double  prevApplianceUptime = 0;
	private double  prevServiceUptime = 0;
	
	public CtxSDWUptimeTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
		isNewDynamicInfoTest=true;
	}
	
	/**
	  * Reads the appliance and service uptime lines and reports reset flag,
	  * down interval and uptime for each.
	  * 
	  * @param  params unused
	  */

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMeasures();
			String fileName = reportingName;
			Hashtable basicInfo = (Hashtable)totalHash.get(fileName);
			ArrayList generalOutputList = (ArrayList)basicInfo.get("UptimeList");
			
			ArrayList filteredList = new ArrayList();
			// Checking list size
			if(generalOutputList != null && generalOutputList.size() > 0)
			{
				for(int i = 0; i < generalOutputList.size(); i++)
				{
					String line = (String)generalOutputList.get(i);
					line = line.trim();
					if(line != null && line.trim().length() > 0 && !line.startsWith("Statistics") && !line.startsWith("==") && line.indexOf("command") < 0)
					{
						filteredList.add(line);	
					}
				}
				
				
				if(filteredList != null && filteredList.size() > 0)
				{
					// The first kept line is read as appliance uptime and the second as service
					// uptime; with only one line get(1) throws, and the catch below logs it with
					// no measures reported.
					String applianceInfo = (String)filteredList.get(0);
					String serviceInfo   = (String)filteredList.get(1);;
					
					// Without "=", indexOf gives -1, so the whole line is parsed.
					String applianceString = applianceInfo.substring(applianceInfo.indexOf("=")+1,applianceInfo.length());
					String serciveString = serviceInfo.substring(serviceInfo.indexOf("=")+1,serviceInfo.length());
					
					double applaincheUptime = getUptimeVal(applianceString);
					double serviceUptime = getUptimeVal(serciveString);
						
					ArrayList appUptimeList = new ArrayList();
					ArrayList serUptimeList = new ArrayList();
					
					// A negative result means getUptimeVal failed, so all three values become -5.
					if(applaincheUptime < 0)
					{
						appUptimeList.add(new Double(-5)); //Reset Occurred
						appUptimeList.add(new Double(-5)); //Down Interval
						appUptimeList.add(new Double(-5)); //Up TIme
					}
					else
					{
						if(prevApplianceUptime == 0)
						{
							appUptimeList.add(new Double(0)); //Reset Occurred
							appUptimeList.add(new Double(-5)); //Down Interval
							// Uptime is reported in minutes from the seconds value, for example
							// 900 seconds gives 15.
							appUptimeList.add(new Double(applaincheUptime/60)); //Up TIme	
							prevApplianceUptime = applaincheUptime;
						}
						else
						{
							// A smaller value than last time means a restart: previous 900 and
							// current 120 give flag 1, interval 120 and uptime 2. Otherwise the
							// interval is the growth, so previous 600 and current 900 give 0, 300
							// and 15.
							if(applaincheUptime < prevApplianceUptime)
							{
								appUptimeList.add(new Double(1)); //Reset Flag on
								appUptimeList.add(new Double(applaincheUptime)); //Down Interval
								appUptimeList.add(new Double(applaincheUptime/60)); //Up TIme	
								prevApplianceUptime = applaincheUptime;
							}
							else
							{
								appUptimeList.add(new Double(0)); //Reset Flag off
								appUptimeList.add(new Double(applaincheUptime - prevApplianceUptime)); //Down Interval
								appUptimeList.add(new Double(applaincheUptime/60)); //Up TIme	
								prevApplianceUptime = applaincheUptime;
							}
						}
					}
					
					// The service line follows the same rules with its own previous value.
					if(serviceUptime < 0)
					{
						serUptimeList.add(new Double(-5)); //Reset Occurred
						serUptimeList.add(new Double(-5)); //Down Interval
						serUptimeList.add(new Double(-5)); //Up TIme
					}
					else
					{
						if(prevServiceUptime == 0)
						{
							serUptimeList.add(new Double(0)); //Reset Occurred
							serUptimeList.add(new Double(-5)); //Down Interval
							serUptimeList.add(new Double(serviceUptime/60)); //Up TIme	
							prevServiceUptime = serviceUptime;
						}
						else
						{
							if(serviceUptime < prevServiceUptime)
							{
								serUptimeList.add(new Double(1)); //Reset Flag on
								serUptimeList.add(new Double(serviceUptime)); //Down Interval
								serUptimeList.add(new Double(serviceUptime/60)); //Up TIme	
								prevServiceUptime = serviceUptime;
							}
							else
							{
								serUptimeList.add(new Double(0)); //Reset Flag off
								serUptimeList.add(new Double(serviceUptime - prevServiceUptime)); //Down Interval
								serUptimeList.add(new Double(serviceUptime/60)); //Up TIme	
								prevServiceUptime = serviceUptime;
							}
						}
					}
					
					// Six values, appliance then service, each as flag, interval, uptime; they are
					// added without a per-item name.
					ArrayList resultList = new ArrayList();
					resultList.add(appUptimeList.get(0));
					resultList.add(appUptimeList.get(1));
					resultList.add(appUptimeList.get(2));
					resultList.add(serUptimeList.get(0));
					resultList.add(serUptimeList.get(1));
					resultList.add(serUptimeList.get(2));
					
					System.out.println(entity +" MeasureList :"+ resultList);
					addNewMeasure(resultList);					
				}
				
			}
			else
			{
				if(isFirst)
				{
					logToErrorFile("Info :", "CtxSDWUptimeTest Uptime not available for " , targetHost);
					isFirst = false;
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWUptimeTest Exception occured in computeMeasures() for " , targetHost);	
		}
	}
	
	/*
	 * @return uptime in seconds
	 * 
	 */
	private double getUptimeVal(String trgString)
	{
		double rValue = -5;
		
		try
		{
			
			if(trgString != null && trgString.trim().length() > 0)
			{
				double days = 0;
				double hours = 0;
				double min = 0;
				double sec = 0;
				double mil = 0;
				double weeks = 0;
				double month = 0;
				double year = 0;
				
				// Parts are split on commas and matched by unit words in lower case; a part naming
				// no known unit is ignored, and a repeated unit keeps only its last value.
				StringTokenizer stz = new StringTokenizer(trgString,",");
				while(stz.hasMoreTokens())
				{
					String temp = stz.nextToken();
					temp = temp.toLowerCase();
					if(temp.indexOf("month")> -1)
					{
						month = getExactValue(temp);
						// Months count as 30 days and weeks as 7; year is never set, so it adds
						// nothing.
						month = month * 30;
					}
						
					// Both singular and plural forms of week, day, hour, minute and second are
					// matched.
					if(temp.indexOf("week")> -1)
					{
						weeks = getExactValue(temp);
						weeks = weeks * 7;
					}
					
					if(temp.indexOf("day")> -1)
					{
							days = getExactValue(temp);
					}
					
					if(temp.indexOf("hour")> -1)
					{
							hours = getExactValue(temp);
					}
					
					if(temp.indexOf("minute")> -1)
					{
							min = getExactValue(temp);
					}
					
					if(temp.indexOf("second")> -1)
					{
							sec = getExactValue(temp);
					}
					
					
					
				}
				
				double totalDays = weeks+month+year+days;
				// Example: "1 week, 2 days, 3 hours, 4 minutes, 5 seconds" gives 9 days, so 777600
				// + 10800 + 240 + 5 = 788645 seconds.
				double secTotal = (totalDays * 86400) + (hours * 3600) + (min * 60) + sec;
				rValue = secTotal;
			}
			else
			{
				// Blank text gives 0 seconds, not the -5 failure value, so it is compared with the
				// previous sample like any reading.
				rValue = 0;
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWUptimeTest Exception occured in getUptimeVal() for " + targetHost, e.toString());
		}
	
		return rValue;
		
	}
	
	
	private double getExactValue(String token)
	{
		double rValue = 0;
		try
		{
			
			if(token != null && token.trim().length()  > 0)
			{
				// The first space-separated token is the number; " 3 hours" yields 3 because
				// leading spaces are skipped, and a non-numeric token such as "a" is logged and
				// gives 0.
				StringTokenizer st = new StringTokenizer(token," ");
				String digit = st.nextToken();
				if(digit != null)
					rValue = Double.parseDouble(digit);
				else
					rValue = 0;
			}
		}
		catch(Exception e)
		{
			rValue = 0;	
			logToErrorFile("Exception :", "CtxSDWUptimeTest Exception occured in getExactValue() for " + targetHost, e.toString());
		}
		
		return rValue;
	}
	
	/**
	 * Main method
	 * 
	 */
	public static void main(String[] args) 
	{
		CtxSDWUptimeTest obj = new CtxSDWUptimeTest(args);
		Hashtable params = new Hashtable();
		obj.computeMeasures(params);
	}
}
