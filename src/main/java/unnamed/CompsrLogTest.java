/*
 * Scans the collected log lines for the current reporting name and counts entries whose severity
 * field is FATAL or ERROR. Each such entry is kept as a timestamp plus message for drill-down.
 * computeMeasures first calls collectMeasures, which must fill measureLogLinesHash. It then splits
 * each line on "|" with myTokenizer and uses isValidDate to find where a dated entry starts.
 * Undated lines that follow a FATAL or ERROR entry are joined onto its message. The two public
 * lists keep their records until the next computeMeasures or freeTest call replaces them.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Composer Log test looks into the collected log lines and finds the fatal and error entries
 * 
 */
public class CompsrLogTest extends ComposerLogBase
{
    /**
     * Each record is the entry's timestamp, "~!~", the fourth field, then any joined continuation
     * lines, each preceded by a space.
     */
    public ArrayList fatalList_DD = new ArrayList();
    public ArrayList errorList_DD = new ArrayList();

    public CompsrLogTest(String[] a_args)
    {
	super(a_args);
	setMeasureCount(measureCount);
	isNewDynamicInfoTest = true;
    }

    public void freeTest()
    {
	fatalList_DD = new ArrayList();
	errorList_DD = new ArrayList();
    }

    /**
     * No measure is added when the hash is null or empty, lacks the reporting name, or maps it to
     * null; any exception goes to the error file instead of a measure.
     */
    public void computeMeasures(Hashtable a_slaDefs)
    {
	fatalList_DD = new ArrayList();
	errorList_DD = new ArrayList();
	String l_severity = null;
	String dateTime = "";
	ArrayList valuesAl = null;
	int l_fatal = 0;
	int l_errors = 0;
	String errorMsg = "";
	try
	{
	    collectMeasures();
	    System.out.println("[" + entity + "] measureLogLinesHash --->" + measureLogLinesHash);

	    if (measureLogLinesHash == null || measureLogLinesHash.size() == 0)
		return;
	    if (!measureLogLinesHash.containsKey(reportingName))
		return;
	    ArrayList log_al = (ArrayList) measureLogLinesHash.get(reportingName);
	    if (log_al == null)
		return;

	    int size = log_al.size();
	    int i = 0;
	    for (i = 0; i < size; i++)
	    {
		String lineStr = (String) log_al.get(i);
		if (lineStr == null || lineStr.length() == 0)
		    continue;
		lineStr = lineStr.trim();

		ArrayList al = myTokenizer(lineStr, "|");
		if (al == null || al.size() < 3)
		    continue;
		dateTime = (String) al.get(0);
		// Drops everything from the first comma, so a timestamp followed by a comma and fractional
		// seconds still matches the seconds-only pattern.
		if (dateTime != null && dateTime.indexOf(",") > -1)
		    dateTime = dateTime.substring(0, dateTime.indexOf(","));
		boolean isDate = isValidDate(dateTime);
		if (isDate)
		{
		    String tmpl_severity = (String) al.get(2);
		    if (tmpl_severity == null || tmpl_severity.length() == 0)
			continue;

		    l_severity = tmpl_severity.trim();

		    errorMsg = al.size() > 3 ? (String) al.get(3) : "";
		    String errLine = "";
		    int flag = 0, error_flag = 0;
		    if (isDate && (l_severity.equals("FATAL") || l_severity.equals("ERROR")))
		    {
			if (l_severity.equals("FATAL"))
			    flag = 1;
			else if (l_severity.equals("ERROR"))
			    error_flag = 1;
			// Only a following line with more than three fields and a valid leading date ends the
			// gathering; every other non-empty line, even one with fewer fields, is appended.
			int j = 0;
			// append the following lines until the next dated log entry
			for (j = i + 1; j < size; j++)
			{
			    String str = (String) log_al.get(j);
			    if (str == null || str.length() == 0)
				continue;
			    str = str.trim();
			    ArrayList al1 = myTokenizer(str, "|");
			    if (al1 != null && al1.size() > 3)
			    {
				String showTime = (String) al1.get(0);
				if (showTime != null && showTime.indexOf(",") > -1)
				    showTime = showTime.substring(0, showTime.indexOf(","));
				boolean logsdate = isValidDate(showTime);
				if (logsdate)
				    break;
			    }
			    errLine = errLine + " " + str;
			}

			String tmp_str = dateTime + "~!~" + errorMsg + errLine;
			if (flag != 0)
			{
			    fatalList_DD.add(tmp_str);
			}
			else if (error_flag != 0)
			{
			    errorList_DD.add(tmp_str);
			}
			// Resumes the outer loop at the line that ended the gathering: after i++ it sees index
			// j, or the loop stops when j reached size.
			i = j - 1;
		    }
		}

	    }
	    l_fatal = 0;
	    l_errors = 0;
	    l_fatal = fatalList_DD.size();
	    l_errors = errorList_DD.size();
	    if (isDebugOn)
		System.out.println("[" + entity + "] NoOfFatalErrors-->" + l_fatal + "NoOfErrors ==>" + l_errors);
	    valuesAl = new ArrayList();
	    // Fatal count first, error count second, as the two measure values.
	    valuesAl.add(new Double(l_fatal));
	    valuesAl.add(new Double(l_errors));
	    addNewMeasure(valuesAl);
	}
	catch (Exception e)
	{
	    String errStr1 = EgInstallInfo.getStackTraceAsString(e);
	    logToErrorFile("ERROR", entity, errStr1);
	}

    }

    /**
     * Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
     * over; only a ParseException yields false.
     */
    public boolean isValidDate(String inDate)
    {
	SimpleDateFormat l_simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	l_simpleDateFormat.setLenient(false);

	try
	{
	    l_simpleDateFormat.parse(inDate.trim());

	}

	catch (ParseException pe)
	{
	    return false;
	}
	return true;
    }

    /**
     * Splits on the literal separator, not a pattern, and trims each piece. n separators give n+1
     * fields, so "a | |b" gives "a", "" and "b", and an empty line gives an empty list.
     */
    public ArrayList myTokenizer(String line, String token)
    {
	if (line == null || line.length() == 0)
	    return new ArrayList();
	ArrayList start_tokens = new ArrayList();
	String tmp_str = null;
	int index = 0, start = 0;

	try
	{

	    index = line.indexOf(token);
	    while (index >= 0)
	    {
		tmp_str = line.substring(start, index).trim();
		start_tokens.add(tmp_str);
		start = index + token.length();
		index = line.indexOf(token, start);
	    }
	    tmp_str = line.substring(start).trim();
	    start_tokens.add(tmp_str);

	}
	catch (Exception e)
	{
	    String errStr1 = EgInstallInfo.getStackTraceAsString(e);
	    System.err.println("[" + entity + "] error message ->" + errStr1);
	}
	return start_tokens;
    }

    public static void main(String[] a_args)
    {
	CompsrLogTest tst = new CompsrLogTest(a_args);
	tst.computeMeasures(new Hashtable());
    }

}
