/*
 * Turns per-site transaction counters into fifteen measures for one host and port. The constructor
 * reads -host, -port, -name, -pattern and -threshold_value, builds urlPattern from the
 * pipe-separated lists and reads the hide-error setting. Each cycle, setTransResult must run
 * before executeTest, because without a slice for this host:port executeTest fails. executeTest
 * then parses the '#'-separated counters in each site's first sample and adds the derived values
 * under a composite name. It also keeps each site's second sample list in dd_Table, which
 * executeTest and freeTest reset.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SlowTransTest extends EgTest
{
	/**
	 * Site name to a two-element list: the patterns split on ~#~ and the matching threshold
	 * string.
	 */
	Hashtable urlPattern = null;
	Hashtable resultTable = null;
	/**
	 * Result-table key to that key's raw detail lines; rebuilt by each executeTest and read by
	 * SlowTransTest_DD.
	 */
	public Hashtable dd_Table = new Hashtable();
	/**
	 * When true, the four request-percentage measures are reported as -5 instead of their computed
	 * values.
	 */
	boolean hide = false;	
	
	public SlowTransTest(String[] parameterList)
	{
		super(parameterList);
		// Matches the fifteen values collectMeasures adds per site.
		numOutputFields = 15;
		String urlname = "";
		String pattern = "";
		String threshold = "";
		for(int i = 0; i < parameterList.length; i++)
		{
			if(parameterList[i].equalsIgnoreCase("-host"))
			{
				// ++i consumes the next entry as this flag's value, so the loop skips over it.
				targetHost = parameterList[++i];
			}
			else if(parameterList[i].equalsIgnoreCase("-port"))
			{
				portNo = parameterList[++i];
			}
			else if(parameterList[i].equalsIgnoreCase("-name"))
			{
				urlname = parameterList[++i];
			}
			else if(parameterList[i].equalsIgnoreCase("-pattern"))
			{
				pattern = parameterList[++i];
			}
			else if(parameterList[i].equalsIgnoreCase("-threshold_value"))
			{
				threshold = parameterList[++i];
			}
		
		}
		getPatternType(urlname,pattern,threshold);
		HideError();
	}
	/**
	 * Pairs up the three pipe-separated lists by position; name s1|s2, pattern a~#~b|c and
	 * threshold 5|10 store s1 -> [[a, b], 5] and s2 -> [[c], 10].
	 */
	private void getPatternType(String name,String pattern,String threshold)
	{
		urlPattern = new Hashtable();
		StringTokenizer pairs = new StringTokenizer(name,"|");
		StringTokenizer values = new StringTokenizer(pattern,"|");
		StringTokenizer thresholds = new StringTokenizer(threshold,"|");
		// Lists of different lengths store nothing, leaving urlPattern empty, so the tester does
		// not register this test.
		if( (pairs.countTokens() != values.countTokens()) ||
				(pairs.countTokens() != thresholds.countTokens()) ||
				(values.countTokens() != thresholds.countTokens()))
		{
			return;
		}
		String key = "";
		String value = "";
		String threshval = "";
		while (pairs.hasMoreTokens())
		{
			key = pairs.nextToken();
			value = values.nextToken();
			threshval = thresholds.nextToken();
			ArrayList pattlist = myTokenizer(value,"~#~");//only the ~#~ separated format is handled
			ArrayList urlValues = new ArrayList();
			urlValues.add(pattlist);
			urlValues.add(threshval);
			if (key != null && key.length() > 0 && urlValues.size() > 0)
			{
				urlPattern.put(key, urlValues);
			}
		}
	}
	/**
	 * Splits on a multi-character separator and trims each part, keeping empty parts: a~#~~#~b
	 * gives [a, "", b], and text without the separator gives one element.
	 */
	private ArrayList myTokenizer(String valuelist, String separator)
	{
		// Null or empty input yields an empty list rather than one empty string.
		if (valuelist == null || valuelist.length() == 0)
		{
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		String instanceName = null;
		int from = 0;
		int to = valuelist.indexOf(separator);
		int skip = separator.length();
		while (to >= 0)
		{
			instanceName = valuelist.substring (from, to);
			list.add (instanceName.trim());
			from = to + skip;
			to = valuelist.indexOf (separator, from);
		}
		instanceName = valuelist.substring (from);
		list.add (instanceName.trim());
		return list;
	}
	public Hashtable geturlPattern()
	{
		return urlPattern;
	}
	public boolean executeTest()
	{
		initTest();
		if(resultTable == null)
		{
			updateAllResultSets();
			errorMsg = new String("SlowTransTest could not be executed");
			return false;
		}
		// Cleared each run so detail lines from sites no longer reported are dropped.
		dd_Table = new Hashtable();
		Enumeration list = resultTable.keys();
		String key = null;
		ArrayList result = null;
		while(list.hasMoreElements())
		{
			key = (String)list.nextElement();
			result = (ArrayList)resultTable.get(key);
			collectMeasures(key,result);			
		}
		updateAllResultSets();
		return true;
	}
	public void setTransResult(Hashtable ddAndresultTable)
	{
		// The host:port key matches the one the tester registers patterns under; a missing key
		// leaves resultTable null.
		resultTable = (Hashtable)ddAndresultTable.get(targetHost + ":" + portNo);	
	}
	/**
	 * Expects measurelist as [samples, ddSamples], with the first sample reading site#=#n0#n1#...;
	 * shop#=#200#10 gives site shop, 200 requests and 10 bad-source requests, i.e. 5.0 percent.
	 */
	private void collectMeasures(String siteName, ArrayList measurelist)
	{
		ArrayList temp = new ArrayList();
		ArrayList samples =null;
		ArrayList ddSamples = null;
		if( measurelist == null || measurelist.size() < 2)
		{
			return;
		}
		samples = (ArrayList) measurelist.get(0);
		ddSamples = (ArrayList) measurelist.get(1);
		if (samples == null || samples.size() == 0)
		{
			return;
		}
		int count = samples.size();
		String curSite = (String) samples.get(0);
		int pos = curSite.indexOf("#=#");
		// A missing separator (-1), or one at position 0 that would leave an empty site name,
		// skips the site.
		if (pos <= 0)
		{
			return;
		}
		String actualSite = curSite.substring(0,pos);
		String values = curSite.substring(pos + "#=#".length());
		StringTokenizer tokenizer = new StringTokenizer(values,"#");
		int cnt = tokenizer.countTokens();
		double numSlowAndBadRequests = 0;
		double numSlowRequests = 0;
		double numBadRequests = 0;
		double numBadSourceRequests = 0;
		double numBadDestinationRequests = 0;
		double numNoSpace = 0;
		double totalNumRequests = 0;
		double totalTimeSpentInExecution = 0;
		double maximumTime = 0;
		double averageTime = 0;
		double netTime=0;
		double largeHeaderError=0;
		// Tokens map to counters by position; missing tokens leave counters at 0, and tokens past
		// the twelfth are ignored.
		for (int i = 0; i < cnt; i++)
		{
			double value = convertDouble(tokenizer.nextToken().trim());
			switch (i)
			{
				case 0:
					totalNumRequests = value;
					break;
				case 1:
					numBadSourceRequests = value;
					break;
				case 2:
					numBadDestinationRequests = value;
					break;
				case 3:
					numSlowAndBadRequests = value;
					break;
				case 4:
					numSlowRequests = value;
					break;
				case 5:
					numNoSpace = (value/1024.0);//kilobytes to megabytes
					break;
				case 6:
					numBadRequests = value;
					break;
				case 7:
					totalTimeSpentInExecution = (value/1000.0);//milliseconds to seconds
					break;
				case 8:
					maximumTime = (value/1000.0);//milliseconds to seconds
					break;
				case 9:
					averageTime = (value/1000.0);//milliseconds to seconds
					break;
				case 10:
					netTime = (value/1000.0);//milliseconds to seconds
					break;
				case 11:
					largeHeaderError =  value;
					break;
				default:
					break;	
			}
		}
		// calculate returns 0 for a zero denominator; e.g. 10 bad requests out of 200 gives a rate
		// of 5.0.
		double badUrlPercent = calculate(numNoSpace, totalNumRequests);
		double badRequestRate = calculate(numBadRequests, totalNumRequests) * 100.0;
		double maxAvgRatio = calculate(maximumTime, numBadRequests);
		double avgMinRatio = calculate(totalTimeSpentInExecution, totalNumRequests);
		double totalTimeToPeriod = calculate(totalNumRequests, timeSinceLastTest);
		// Stored under the result-table key, not the parsed site name, so lookups must use that
		// key.
		dd_Table.put(siteName,ddSamples);
		// -5 marks a hidden value; otherwise each count becomes a percentage of totalNumRequests.
		numBadSourceRequests = (hide)?-5:(( calculate(numBadSourceRequests, totalNumRequests) * 100.0));
		numBadDestinationRequests = (hide)?-5:(( calculate(numBadDestinationRequests, totalNumRequests) * 100.0));
		numSlowRequests = (hide)?-5:(( calculate(numSlowRequests, totalNumRequests) * 100.0));
		numSlowAndBadRequests = (hide)?-5:(( calculate(numSlowAndBadRequests, totalNumRequests) * 100.0));
		// With no requests, these time and ratio measures report -5 rather than the 0 that
		// calculate would give.
		if(totalNumRequests == 0)
		{
			averageTime = -5.0;
			netTime = -5.0;
			avgMinRatio = -5.0;
			maxAvgRatio = -5.0;
			totalTimeToPeriod = -5.0;
		}
		// this.siteName is the inherited field, not the parameter; the parsed actualSite becomes
		// the info part.
		String compositename = this.siteName + siteAndInfoSeparator
		+ infoFieldSeparator + actualSite;
		// The order of these calls fixes each measure's output index and must stay in step with
		// numOutputFields.
		int index = 0;
		addValueToResultSet(compositename, index++, totalTimeToPeriod);
		addValueToResultSet(compositename, index++, totalNumRequests);
		addValueToResultSet(compositename, index++, numBadSourceRequests);
		addValueToResultSet(compositename, index++, numBadDestinationRequests);
		addValueToResultSet(compositename, index++, numSlowAndBadRequests);
		addValueToResultSet(compositename, index++, numSlowRequests);
		addValueToResultSet(compositename, index++, averageTime);
		addValueToResultSet(compositename, index++, netTime);
		addValueToResultSet(compositename, index++, avgMinRatio);
		addValueToResultSet(compositename, index++, numNoSpace);
		addValueToResultSet(compositename, index++, badUrlPercent);
		addValueToResultSet(compositename, index++, numBadRequests);
		addValueToResultSet(compositename, index++, badRequestRate);
		addValueToResultSet(compositename, index++, maxAvgRatio);
		addValueToResultSet(compositename, index++, largeHeaderError);
	}
	/**
	 * Any parse failure, including an empty token, yields 0.
	 */
	private double convertDouble(String value)
	{
		double ret  = 0.0D;
		try
		{
			ret = Double.parseDouble(value);
		}
		catch(Exception e)
		{
			ret = 0;
		}
		return ret;
	}
	private double calculate(double numerator, double denominator)
	{
		double retValue = 0.0;
		if (denominator > 0)
		{
			retValue = (numerator / denominator);
		}
		return retValue;
	}
	/**
	 * Reads HideError from AGENT_SETTINGS in eg_tests.ini under the install directory; "true" or
	 * "yes", in any case, sets hide, and any other value leaves it unchanged.
	 */
	public void HideError()
	{
		IniFile configFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		if (configFile == null)
		{
			hide = false;
		}
		String input = configFile.getValue ("AGENT_SETTINGS", "HideError").trim();
		try
		{
			if( input.equalsIgnoreCase("true") || input.equalsIgnoreCase("yes") )
			{
				hide= true;
			}
		}
		catch(Exception ex){
			hide= false;
		}
	}
	@Override
	public void freeTest() {
		dd_Table=new Hashtable();
		
	}
}
