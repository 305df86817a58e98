/*
 * Turns each four-field entry in the detail list of an XDMLicenTest into one detailed-diagnosis
 * line, then uploads the collected lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class XDMLicenTest_DD extends EgTest_DD
{
boolean uploadStatus = false;
public XDMLicenTest_DD(String name)
{
super(name);
}

public void exp_date_dd(String testName, String host, String notUsed, String port, String site, String component, String info, String measure, String time, String extra, 
EgTest egtest)
{
try
{
ArrayList ddList = ((XDMLicenTest)egtest).ddList;
if(ddList != null && ddList.size() >= 0)
{
int i = ddList.size();
for(int j = 0; j < i; j++)
{
String entry = (String)ddList.get(j);
// StringTokenizer splits on any '~' or '@' character, not on the three-character string, and skips
// empty fields. Entries that do not yield exactly four tokens are dropped without a log entry.
StringTokenizer stringtokenizer = new StringTokenizer(entry, "~@~");
if(stringtokenizer.countTokens() == 4)
{
String column1 = stringtokenizer.nextToken();
String column2 = stringtokenizer.nextToken();
String column3 = stringtokenizer.nextToken();
String column4 = stringtokenizer.nextToken();
String line = column1 + fieldSep + column2 + fieldSep + column3 + fieldSep + column4;
addLine(line);
}
}
}
}
catch(Exception e)
{
logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
}
// The upload runs even when building the lines failed part way, so whatever lines were added are
// still sent; the outcome is kept in uploadStatus.
try
{
uploadStatus = uploadResults(testName, host, port, site, component, info, measure, time, extra);
}
catch(Exception e)
{
logToErrorFile("Error", "Exception while uploading XDMLicenTest_DD Test");
}
}
}
