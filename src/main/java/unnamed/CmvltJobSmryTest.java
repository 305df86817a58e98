/*
 * Runs the inherited collectMetrics, takes the SummaryList lines stored under reportingName, and
 * turns one six-number line into six measures passed to addNewMeasure. The constructor's
 * setMeasureCount(6) matches the six values that computeMeasures always builds. Any value that is
 * not found or does not parse is reported as -5. The isFirst flag limits the message for a missing
 * or empty result hash to one log entry per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Commvault Job Summary Test
 * 
 */
public class CmvltJobSmryTest extends CommvaultBase
{
	/**
	 * Set to false after the first empty-hash message, so later empty runs return without logging.
	 */
	private boolean isFirst = true;

	/**
	 * Constructor 
	 * @param targetParamStr test arguments
	 */
	public CmvltJobSmryTest(String[] targetParamStr)
	{
		super(targetParamStr);
		isNewDynamicInfoTest = true;
		setMeasureCount(6);
	}

	/**
	 * Collects the job summary output and reports the six summary measures
	 */
	public void computeMeasures(Hashtable p)
	{
		try
		{
			collectMetrics();
			Hashtable totalHash = (Hashtable)this.totalHash.get(reportingName);

			if(totalHash==null || totalHash.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Info","[CmvltJobSmryTest] No Data available for Job Summary" , targetHost);
					isFirst = false;
				}
				return;
			}

			ArrayList jobsList = (ArrayList)totalHash.get("SummaryList");
			// -5 marks a value not found. If no RUNNING line or no six-token line exists, all six
			// stay -5 and are still reported while the list has lines.
			double jobsRunning = -5;
			double currentQueueSize = -5;
			double mmQueueSize = -5;
			double virtualQueueSize = -5;
			double totalBackupSize = -5;
			double totalMediaSize = -5;

			if(jobsList!=null && jobsList.size()>0)
			{
				String thisLine = "";

				for(int i=0; i < jobsList.size(); i++)
				{
					thisLine = ((String)jobsList.get(i)).trim();
					if(thisLine.startsWith("RUNNING"))
					{
						// The scan always starts at index 2, not just after the RUNNING line. Each
						// six-token line overwrites the values, so the last one wins; e.g. "3 10 0
						// 0 250 400" gives jobsRunning 3 and totalMediaSize 400.
						for(int j=2; j < jobsList.size(); j++)
						{
							thisLine = ((String)jobsList.get(j)).trim();

							if(thisLine!=null && thisLine!="" && thisLine.length()>0)
							{
								StringTokenizer lineTokens = new StringTokenizer(thisLine);
								// Lines with any other token count, such as headers, leave the
								// values untouched.
								if(lineTokens.countTokens()==6)
								{
									String tokenValue1 = lineTokens.nextToken();
									String tokenValue2 = lineTokens.nextToken();
									String tokenValue3 = lineTokens.nextToken();
									String tokenValue4 = lineTokens.nextToken();
									String tokenValue5 = lineTokens.nextToken();
									String tokenValue6 = lineTokens.nextToken();
									jobsRunning = getDoubleValue(tokenValue1);
									currentQueueSize = getDoubleValue(tokenValue2);
									mmQueueSize = getDoubleValue(tokenValue3);
									virtualQueueSize = getDoubleValue(tokenValue4);
									totalBackupSize = getDoubleValue(tokenValue5);
									totalMediaSize = getDoubleValue(tokenValue6);
								}
							}
						}
					}
				}

				ArrayList measuresList = new ArrayList();
				measuresList.add(new Double(jobsRunning));
				measuresList.add(new Double(currentQueueSize));
				measuresList.add(new Double(mmQueueSize));
				measuresList.add(new Double(virtualQueueSize));
				measuresList.add(new Double(totalBackupSize));
				measuresList.add(new Double(totalMediaSize));
				System.out.println("["+entity+"] " +"MeasureList :"+measuresList);
				addNewMeasure(measuresList);
			}
			else
			{
				// Unlike the empty-hash case, this message is logged on every run.
				logToErrorFile("Info","[CmvltJobSmryTest] No data available for job summary " , targetHost);
			}
		}
		catch(Exception e)
		{			
			logToErrorFile("Exception","[CmvltJobSmryTest] Exception occured in computeMeasures for" , targetHost);
		}
	}

	/**
	 * Returns the parsed number, or -5 for a null, blank or non-numeric token.
	 */
	private double getDoubleValue(String token)
	{
		double value = -5;
		try
		{
			if(token!=null && token.trim().length()>0)
				value = Double.parseDouble(token.trim());
			else
				value = -5;
		}
		catch(Exception e)
		{
			value = -5;
		}
		return value;
	}
	public static void main(String[] args)
	{
		CmvltJobSmryTest s = new CmvltJobSmryTest(args);
		s.computeMeasures(new Hashtable());
	}

}
