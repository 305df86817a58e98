/*
 * Writes detailed-diagnosis lines for one package from the success or failure map of an
 * XDMPackagesTest, then uploads them. The package key is the info value without its leading '+'.
 * Each stored entry becomes "item, date, message", with the timestamp shortened to whole seconds
 * and its 'T' replaced by a space.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XDMPackagesTest_DD extends EgTest_DD
{
boolean uploadStatus = false;
public XDMPackagesTest_DD(String name)
{
super(name);
}

public void success_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, 
EgTest egtest)
{
try
{
Hashtable successdd = ((XDMPackagesTest)egtest).packageSuccessDD;
String pkgkey = null;
if(successdd == null || successdd.size() == 0)
return;
// Info without a leading '+' leaves the key null. Hashtable.get(null) then throws
// NullPointerException, which is logged, and the upload below still runs.
if(info.startsWith("+"))
pkgkey = info.substring(1);
ArrayList ddList = (ArrayList)successdd.get(pkgkey);
if(ddList != null && ddList.size() >= 0)
{
int i = ddList.size();
for(int j = 0; j < i; j++)
{
String entry = (String)ddList.get(j);
// Entries are split on any '~' or '#' character, so a field that contains either character shifts
// the later fields.
StringTokenizer stringtokenizer = new StringTokenizer(entry, "~#~");
String item = stringtokenizer.nextToken();
String date = stringtokenizer.nextToken();
String msg = stringtokenizer.nextToken();
// drop the fraction of seconds and replace the 'T' separator with a space
String report_date = date.substring(0, date.indexOf('.'));
int tIndex = report_date.indexOf('T');
String final_report_date = report_date.substring(0, tIndex) + " " + report_date.substring(tIndex + 1);
String line = item + fieldSep + final_report_date + fieldSep + msg;
addLine(line);
}
}
}
catch(Exception e)
{
logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
}
// The upload always follows, even when no lines were added.
try
{
uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
}
catch(Exception e)
{
logToErrorFile("Error", "Exception while uploading XDMPackagesTest Test");
}
}

/**
 * Same as success_dd but reads packageFailedDD. Here the empty-map check comes before the key is
 * derived.
 */
public void failure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, 
EgTest egtest)
{
try
{
Hashtable failuredd = ((XDMPackagesTest)egtest).packageFailedDD;
if(failuredd == null || failuredd.size() == 0)
return;
String pkgkey = null;
if(info.startsWith("+"))
pkgkey = info.substring(1);
ArrayList ddList = (ArrayList)failuredd.get(pkgkey);
if(ddList != null && ddList.size() >= 0)
{
int i = ddList.size();
for(int j = 0; j < i; j++)
{
String entry = (String)ddList.get(j);
StringTokenizer stringtokenizer = new StringTokenizer(entry, "~#~");
String item = stringtokenizer.nextToken();
String date = stringtokenizer.nextToken();
String msg = stringtokenizer.nextToken();
// drop the fraction of seconds and replace the 'T' separator with a space
String report_date = date.substring(0, date.indexOf('.'));
int tIndex = report_date.indexOf('T');
String final_report_date = report_date.substring(0, tIndex) + " " + report_date.substring(tIndex + 1);
String line = item + fieldSep + final_report_date + fieldSep + msg;
addLine(line);
}
}
}
catch(Exception e)
{
logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
}
try
{
uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
}
catch(Exception e)
{
logToErrorFile("Error", "Exception while uploading XDMPackagesTest Test");
}
}

}
