/*
 * Counts syslog messages by severity for each configured filter and keeps per-level detail rows
 * for detailed diagnosis. The constructor reads command-line flags into per-rule strings and
 * splits them with myTokenizer into six maps keyed by rule name: patterns, filter logic,
 * facilities, hosts, levels and exclude patterns. On each computeMeasures call, the new syslog
 * lines pass through filter with those maps. The resulting name#level counts are folded into a
 * nine-slot list per filter and reported with addNewMeasure. Detail lists for the levels named in
 * Provide_Details_For go into DdMap, which getDDContents returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DeviceSyslogMsgs
	extends EgSysLogBase
{
	/**
	 * Holds the output of filter for one computeMeasures call. Keys are expected as filter#level,
	 * and each value holds an Integer count at index 0 and a detail list at index 1. It is cleared
	 * at the end of each call.
	 */
	private Hashtable measuresMap;
	String ruleName = null;

	String rule = null;

	ArrayList ruleList = null;

	/**
	 * Separator between the name=value entries of one flag value, for example r1=a|b^#^r2=c.
	 */
	private String del = "^#^";

	private String position;

	private ArrayList allRuleList = new ArrayList();

	private ArrayList indexPosition = new ArrayList();

	/**
	 * These six maps are keyed by rule name, filled once by the constructor's parse methods, and
	 * handed to filter together on each computeMeasures call.
	 */
	private Hashtable ruleStringMap = new Hashtable();

	private Hashtable rulePositionMap = new Hashtable();

	private Hashtable allFacilityMap = new Hashtable();

	private Hashtable filterHostMap = new Hashtable();

	private Hashtable levelMap = new Hashtable();

	private Hashtable excludeMap = new Hashtable();

	/**
	 * Value of -host. parseHost puts it in place of the host token all, so it must be read before
	 * parseHost runs, which the constructor's order ensures.
	 */
	public String configurehostip = "";

	/**
	 * Detail lists per filter and level from the latest computeMeasures, keyed like name#Error; it
	 * is null until the first call.
	 */
	private Hashtable DdMap;

	/**
	 * Lowercased, trimmed level names from Provide_Details_For; only levels listed here get detail
	 * lists in DdMap.
	 */
	private ArrayList ddmeasurelist;

	public DeviceSyslogMsgs(String[] args)
	{
		super(args);
		// Registers this reporting name in the list only once; trimming both the check and the
		// insert keeps names that differ only by surrounding spaces from being added twice.
		if (!dsysLogRptNamLst.contains(reportingName.trim()))
		{
			dsysLogRptNamLst.add(reportingName.trim());
		}

		// With dd set, getDDContents returns DdMap instead of null.
		dd = true;
		fixedTestPeriod = true;
		int argc = args.length;
		String facility = "";
		String filterHost = "";
		String level = "";
		String excludePattern = "";

		// Flags are read in one pass, and a flag counts only when a value follows it. The first
		// three match case-sensitively and the rest ignore case; a repeated flag keeps its last
		// value.
		for (int i = 0; i < argc; i++)
		{
			if (args[i].equals("-rule_name") && i + 1 < argc)
			{
				rule = new String(args[++i]);
			}
			else if (args[i].equals("-filter_logic") && i + 1 < argc)
			{
				position = new String(args[++i]);

			}
			else if (args[i].equals("-facility") && i + 1 < argc)
			{

				facility = new String(args[++i]);
			}
			else if (args[i].equalsIgnoreCase("-filter_host") && i + 1 < argc)
			{
				filterHost = new String(args[++i]);
			}
			else if (args[i].equalsIgnoreCase("-level") && i + 1 < argc)
			{
				level = new String(args[++i]);
			}
			else if (args[i].equalsIgnoreCase("-exclude_Patterns") && i + 1 < argc)
			{
				excludePattern = new String(args[++i]);
			}
			else if (args[i].equalsIgnoreCase("-host") && i + 1 < argc)
			{
				configurehostip = new String(args[++i]);
			}
		}

		/*
		this is for DD support
		which measures to be shown in DD is parsed here
		*/
		ddmeasurelist = new ArrayList();
		String lvalueForDD = getValueForParam("Provide_Details_For");

		// Example: a value of "Error, Warning" becomes [error, warning], which computeMeasures
		// compares with the lowercased level part of each key.
		if ((lvalueForDD != null) && (lvalueForDD.trim().length() > 0))
		{
			String arr[] = lvalueForDD.split(",");
			for (int index = 0; index < arr.length; index++)
			{
				ddmeasurelist.add(arr[index].toLowerCase().trim());
			}
		}

		// Both rule strings are split on ^#^ into name=value entries before parsing; a null flag
		// gives an empty list and so an empty map.
		allRuleList = myTokenizer(rule, del);
		parseEachRule(allRuleList);

		indexPosition = myTokenizer(position, del);
		parseEquation(indexPosition);

		parseFacility(facility, del);

		parseHost(filterHost, del);

		parseLevel(level, del);

		// Unlike the three parses above, which catch and print their own failures, a non-empty
		// entry without = here throws out of the constructor.
		parseExcludePattern(excludePattern, del);

	}

	/**
	 * Maps each rule name to its |-separated expressions, for example r1=a.*|b to r1 -> [a.*, b].
	 * With loc at -1, substring(0, loc) throws.
	 */
	private void parseExcludePattern(String param, String delimiter)
	{
		ArrayList tokens = myTokenizer(param, delimiter);
		for (int i = 0; i < tokens.size(); i++)
		{
			String token = (String)tokens.get(i);
			int loc = token.indexOf("=");
			String lrule = token.substring(0, loc);
			String regularExpressions = token.substring(loc + 1);
			ArrayList regularExprList = new ArrayList();
			ArrayList arr = myTokenizer(regularExpressions, "|");
			excludeMap.put(lrule, arr);
		}
	}

	/**
	 * Replaces every occurrence of pattern, including inside longer words, by appending the text
	 * before the first match plus the replacement and then cutting the message after the match;
	 * start stays 0 because the consumed prefix is dropped each time. Example: ("1 or 2", "or",
	 * "+") gives "1 + 2".
	 */
	private String replace(String message, String pattern, String replace)
	{
		StringBuffer buffer = new StringBuffer();
		int start = 0;
		int end = 0;
		while ((end = message.indexOf(pattern)) > -1)
		{

			buffer.append(message.substring(start, message.indexOf(pattern))
				+ replace);

			message = message.substring(message.indexOf(pattern)
				+ pattern.length(), message.length());
		}

		if (message.length() > 0)
		{
			buffer.append(message);
		}
		return buffer.toString();
	}

	/**
	 * Maps each rule name to its |-separated levels. An entry without = throws; the failure is
	 * printed, later entries are skipped, and earlier ones are kept.
	 */
	private void parseLevel(String param, String delimiter)
	{
		try
		{
			ArrayList tokens = myTokenizer(param, delimiter);
			for (int i = 0; i < tokens.size(); i++)
			{
				String token = (String)tokens.get(i);
				int loc = token.indexOf("=");
				String lrule = token.substring(0, loc);
				String levelStr = token.substring(loc + 1);
				ArrayList levelList = new ArrayList();
				ArrayList levelAttribute = myTokenizer(levelStr, "|");
				levelMap.put(lrule, levelAttribute);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Maps each rule name to its |-separated hosts, with the same failure handling as parseLevel.
	 */
	private void parseHost(String param, String delimiter)
	{

		try
		{
			ArrayList tokens = myTokenizer(param, delimiter);

			for (int i = 0; i < tokens.size(); i++)
			{
				String token = (String)tokens.get(i);
				int loc = token.indexOf("=");
				String lrule = token.substring(0, loc);
				String hostStr = token.substring(loc + 1);
				ArrayList hostlst = new ArrayList();
				ArrayList hosttokens = myTokenizer(hostStr, "|");
				for (int j = 0; j < hosttokens.size(); j++)
				{
					String website = (String)hosttokens.get(j);
					// The token all, in any case, becomes the -host value, but only when the
					// inherited entity field equals DeviceSyslogMsgs; otherwise the token is kept
					// as written.
					if (website.equalsIgnoreCase("all") && 
						entity.equalsIgnoreCase("DeviceSyslogMsgs"))
						hostlst.add(configurehostip);
					else
					{
						hostlst.add(website);
					}

				}
				filterHostMap.put(lrule, hostlst);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void parseFacility(String param, String delimiter)
	{
		try
		{
			ArrayList tokens = myTokenizer(param, delimiter);
			for (int i = 0; i < tokens.size(); i++)
			{
				String token = (String)tokens.get(i);
				int loc = token.indexOf("=");
				String lrule = token.substring(0, loc);
				String facility = token.substring(loc + 1);
				ArrayList facilityList = new ArrayList();
				ArrayList facilityAttribute = myTokenizer(facility, "|");
				allFacilityMap.put(lrule, facilityAttribute);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Stores each rule's filter-logic expression with or rewritten as + and and as *, so x or y
	 * and z becomes x + y * z. Empty entries and entries without = are skipped.
	 */
	private void parseEquation(ArrayList postionInp)
	{
		try
		{
			for (int poc = 0; poc < postionInp.size(); poc++)
			{
				String rule = (String)postionInp.get(poc);
				if (rule == null || rule.equals(""))
				{
					continue;
				}
				int loc = rule.indexOf("=");
				if (loc == -1)
				{
					continue;
				}
				String lrule = rule.substring(0, loc);
				String path = rule.substring(loc + 1);
				if (path != null)
				{
					try
					{
						path = replace(path, "or", "+");
						path = replace(path, "and", "*");
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				rulePositionMap.put(lrule, path);
			}
		}
		catch (Exception exx)
		{
			exx.printStackTrace();
		}
	}

	/**
	 * Splits on the separator as a literal string, so | and ^#^ need no regex escaping as they
	 * would with String.split. Pieces are trimmed and empty ones kept; for example, "a ^#^^#^ b"
	 * gives [a, "", b]. Null or empty input gives an empty list.
	 */
	private static ArrayList myTokenizer(String str, String sep)
	{
		if (str == null || str.length() == 0)
			return new ArrayList();

		ArrayList ret = new ArrayList();

		String lt = sep;

		int lssind = 0;
		int len = lt.length();
		String lstoken = null;
		int lmind = 0;
		do
		{

			lmind = str.indexOf(lt, lssind);
			if (lmind >= 0)
			{
				lstoken = str.substring(lssind, lmind).trim();
				ret.add(lstoken);
				lssind = lmind + len;
			}

		}
		while (lmind >= 0);

		lstoken = str.substring(lssind).trim();
		ret.add(lstoken);
		return ret;
	}

	/**
	 * Maps each rule name to its |-separated match strings; empty entries and entries without =
	 * are skipped rather than throwing.
	 */
	private void parseEachRule(ArrayList ruleList)
	{

		for (int i = 0; i < ruleList.size(); i++)
		{
			String rule = (String)ruleList.get(i);
			if (rule == null || rule.equals(""))
			{
				continue;
			}
			int loc = rule.indexOf("=");
			if (loc == -1)
			{
				continue;
			}
			String lrule = rule.substring(0, loc);
			String ruleStr = rule.substring(loc + 1);
			ArrayList ruleValues = new ArrayList();
			ArrayList ruleAttribute = myTokenizer(ruleStr, "|");
			ruleStringMap.put(lrule, ruleAttribute);
		}
	}

	@Override
	public void computeMeasures(Hashtable procInfo)
	{
		try
		{
			
			// A new map on each call keeps details from earlier calls out of getDDContents.
			DdMap = new Hashtable();
			double emergeCnt = 0;
			double criticalCnt = 0;
			double alertCnt = 0;
			double noticeCnt = 0;
			double errorCnt = 0;
			double warningCnt = 0;
			double infoCnt = 0;
			double debugCnt = 0;
			double otherCnt = 0;
			
			computeNow();
			ArrayList dlist = getDeviceSyslogNewLines();

			// The fetched lines are filtered with 4 and the six rule maps; dlist is then cleared
			// so the lines are not held after this point.
			measuresMap = filter(dlist, 4, rulePositionMap, allFacilityMap,
				filterHostMap, levelMap,ruleStringMap,excludeMap);
			dlist.clear();
			Hashtable applyFilterMap=new Hashtable();
			Enumeration enu=measuresMap.keys();
			while(enu.hasMoreElements()){
				String ele=(String)enu.nextElement();
				String tk1 = "";
				String tk2 = "";

				// Only keys with # at index 2 or later are used: the part before # names the
				// filter and the part after it names the level. Keys such as a#x, or keys without
				// #, are ignored.
				if(ele.indexOf("#") > 1 ){
					tk1 = ele.split("#")[0].trim();
					tk2 = ele.split("#")[1].trim();
					// Each filter starts with nine zero counts, so levels missing from the filter
					// output report 0. Slots are: 0 error, 1 emergency, 2 critical, 3 debug, 4
					// informational, 5 warning, 6 alert, 7 notice, 8 other.
					if(!applyFilterMap.containsKey(tk1)){
						ArrayList tlist = new ArrayList();
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						tlist.add(new Double (0));
						applyFilterMap.put(tk1,tlist);
					}
					
					// The tests run in this order and the first match wins, so a level matching
					// several patterns fills only the earliest slot. The Integer count becomes a
					// Double in the slot. The detail list is stored under a fixed suffix, with
					// Informational stored as #Info, when the raw lowercased level is in
					// ddmeasurelist.
					if(tk2.equalsIgnoreCase("Error") || isMatch(tk2,"*err*")){
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(0,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Error",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Emergency") || isMatch(tk2,"*emerg*")){
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(1,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Emergency",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Critical") || isMatch(tk2,"*criti*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(2,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Critical",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Debug") || isMatch(tk2,"*debug*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(3,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Debug",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Informational") || isMatch(tk2,"*info*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(4,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Info",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Warning") || isMatch(tk2,"*warning*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(5,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Warning",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Alert") || isMatch(tk2,"*alert*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(6,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Alert",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Notice") || isMatch(tk2,"*notice*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(7,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Notice",(ArrayList)(tlist.get(1)));
					} else if(tk2.equalsIgnoreCase("Other") || isMatch(tk2,"*other*")) {
						ArrayList tlist = (ArrayList)measuresMap.get(ele);
						double val = ((Integer)tlist.get(0)).intValue();
						((ArrayList)applyFilterMap.get(tk1)).set(8,new Double (val));
						if(ddmeasurelist.contains(tk2.toLowerCase()))
						DdMap.put(tk1+"#Other",(ArrayList)(tlist.get(1)));
					} 
				}
			}
			Enumeration enun=applyFilterMap.keys();
			while(enun.hasMoreElements()){
				String ele=(String)enun.nextElement();
				// A single filter named All Messages is reported without a name through the
				// one-argument addNewMeasure. Otherwise each filter is reported under its own
				// name, in Hashtable order.
				if(ele.equalsIgnoreCase("All Messages") && applyFilterMap.size() == 1){
					addNewMeasure((ArrayList)applyFilterMap.get(ele));
				}
				else
					addNewMeasure(ele,(ArrayList)applyFilterMap.get(ele));
			}
			
			// Cleared so filter results from this call are not kept past it.
			measuresMap.clear();
		}
		catch (Exception ex)
		{
			// A failure is only printed, so measures added before it stay reported and DdMap may
			// be partly filled.
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * Returns the detail map from the latest computeMeasures while dd is set; it returns null
	 * before the first call or when dd is false.
	 */
	public Hashtable getDDContents()
	{
		if(dd){
			return DdMap;
		}
		else
		return null;
	}

	
}
