/*
 * Reports status, latency, jitter, loss, score and one further value for each virtual path row of
 * the "VPathList" output, naming each path "from-to". Rows are split on whitespace into eleven
 * positional fields. The last three form a location string stored in the public ddHash, which
 * CtxSDWVPathStTest_DD reads when results are uploaded. getDoubleValue converts the numeric
 * fields, using -5 for missing ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxSDWVPathStTest extends CitrixSDWANBase
{
	private boolean isFirst      = true;
	/**
	 * Separator shared by all instances for joining location parts, loaded once by the first
	 * constructor.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	public  Hashtable ddHash = new Hashtable();
	private Hashtable measureHash = new Hashtable();
	
	public CtxSDWVPathStTest(String[] args)
	{
		super(args);
		setMeasureCount(6);
		isNewDynamicInfoTest=true;
		
		if (fieldSep.length() == 0) {
			// The second length check inside the lock stops a thread that waited on sync0 from
			// loading the separator again.
			synchronized (sync0) {
				if (fieldSep.length() == 0)
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
			}
		}

	}
	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMeasures();
			String fileName = reportingName;
			Hashtable basicInfo = (Hashtable)totalHash.get(fileName);
			ArrayList generalOutputList = (ArrayList)basicInfo.get("VPathList");	
			ArrayList filteredList = new ArrayList();
			if(generalOutputList != null && generalOutputList.size() > 0)
			{
				for(int i = 0; i < generalOutputList.size(); i++)
				{
					String line = (String)generalOutputList.get(i);
					line = line.trim();
					// Header rows beginning "VPath", "Latency" or "From", separators and command
					// echoes are dropped, so every remaining line is treated as one path.
					if(line != null && line.trim().length() > 0 && !line.startsWith("VPath") && !line.startsWith("Latency") && !line.startsWith("From") && !line.startsWith("==") && line.indexOf("command") < 0)
					{
						filteredList.add(line);	
					}
				}
				
				if(filteredList != null && filteredList.size() > 0)
				{
					for(int i = 0; i < filteredList.size(); i++)
					{
						String line = (String)filteredList.get(i);
						int countWords = 1;
						
						String fromWord = "";
						String toWord = "";
						String status = "";
						String latency = "";
						String jitter = "";
						String loss = "";
						String score = "";
						String extraValue = "";
						String region = "";
						String country = "";
						String city = "";
						
						// Tokens are taken by position: from, to, status, latency, jitter, loss,
						// score, extra, region, country, city. A short row leaves later fields
						// empty, and words past the eleventh are ignored.
						StringTokenizer stz = new StringTokenizer(line);
						while(stz.hasMoreTokens())
						{
							String word = stz.nextToken();
							if(countWords == 1) fromWord = word;
							if(countWords == 2) toWord   = word;
							if(countWords == 3) status   = word;
							if(countWords == 4) latency  = word;
							if(countWords == 5) jitter   = word;
							if(countWords == 6) loss     = word;
							if(countWords == 7) score = word;
							if(countWords == 8) extraValue = word;
							if(countWords == 9) region = word;
							if(countWords == 10) country = word;
							if(countWords == 11) city = word;
							
							countWords++;
						}
						
						String fro = fromWord + "-"+ toWord;
						String serviceName = null;
						
						serviceName = fro;	
						
						ArrayList ddArrayL = new ArrayList();
						
						// Concatenation never yields null, so every row stores a one-item location
						// list; a later row with the same from-to key replaces it.
						String ddLocation = region +fieldSep+ country + fieldSep+ city;
						if(ddLocation != null)
						{
							ddArrayL.add(ddLocation);
							ddHash.put(serviceName,ddArrayL);
						}
						
						double lLatency   = -5;
						double lJitter   = -5;
						double lLoss   = -5;
						double lscore   = -5;
						double lExtra   = -5;
						
						lLatency   = getDoubleValue(latency);
						lJitter   = getDoubleValue(jitter);
						lLoss   = getDoubleValue(loss);
						lscore   = getDoubleValue(score);
						lExtra   = getDoubleValue(extraValue);
						
						double statVal = -5;
						// Status maps DEAD to 0, BAD to 1, and ACTIVE or GOOD to 2, in any case;
						// anything else, including "-", stays -5.
						if(status != null && status.trim().length() > 0 && !status.equals("-"))
						{
								if(status.equalsIgnoreCase("DEAD"))
								{
									statVal = 0;
								}
								else if(status.equalsIgnoreCase("BAD"))
								{
									statVal = 1;
								}
								else if(status.equalsIgnoreCase("ACTIVE") || status.equalsIgnoreCase("GOOD"))
								{
									statVal = 2;
								}
						}
						
						// Negative jitter, loss, score and extra values become -5, then positive
						// ones are divided by 1000, so a jitter of 1500 becomes 1.5; latency is
						// neither normalized nor scaled.
						if(lJitter < 0) lJitter = -5;
						if(lLoss < 0) lLoss = -5;
						if(lscore < 0) lscore = -5;
						if(lExtra < 0) lExtra = -5;
						
						if(lJitter > 0) lJitter = lJitter / 1000;
						if(lLoss > 0) lLoss = lLoss / 1000;
						if(lscore > 0) lscore = lscore / 1000;
						if(lExtra > 0) lExtra = lExtra / 1000;
						
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(statVal));//Status
						measureList.add(new Double(lLatency));//latency
						measureList.add(new Double(lJitter));//jitter
						measureList.add(new Double(lLoss));//loss
						measureList.add(new Double(lscore));//score
						measureList.add(new Double(lExtra));
					
						System.out.println(entity +" Info :"+ serviceName +" MeasureList ::"+ measureList);
						measureHash.put(serviceName,measureList);
						addNewMeasure(serviceName,measureList);	
					}
				}
				else
				{
					// Unlike the message below, this one is logged on every call where all rows
					// were filtered out.
					logToErrorFile("Info :", "CtxSDWVPathStTest Virtual path not configured for " , targetHost);
				}
			}
			else
			{
				if(isFirst)
				{
					logToErrorFile("Info :", "CtxSDWVPathStTest Virtual path statistics not available for " , targetHost);
					isFirst = false;
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWVPathStTest Exception occured in computeMeasures() for " + targetHost, e.toString());	
		}
	}
	
	private double getDoubleValue(String trgValue)
	{
		double value = -5;
		try
		{
			
			// Null, blank, "-", "N/A" in any case, or unparsable text gives -5, so "3.2" yields
			// 3.2 and "x" yields -5.
			if(trgValue != null && trgValue.trim().length() > 0 && !trgValue.equals("-") && !trgValue.equalsIgnoreCase("N/A"))
				value = Double.parseDouble(trgValue);
		}
		catch(Exception e)
		{
			logToErrorFile("Exception :", "CtxSDWClassStTest Exception occured in getDoubleValue() for " + targetHost, e.toString());
			value = -5;
		}
		
		return value;		
	}
	
	public static void main(String[] args) 
	{
		CtxSDWVPathStTest obj = new CtxSDWVPathStTest(args);
		Hashtable params = new Hashtable();
		obj.computeMeasures(params);
	}
}
