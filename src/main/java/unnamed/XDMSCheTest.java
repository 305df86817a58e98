/*
 * Logs in to a XenMobile server, reads its job schedule page, and reports eight job measures per
 * run. The constructor builds the login URL from the ini file when no parameter is given.
 * computeMeasures uses a new HTTP client each run. It logs in with a form POST, GETs the schedule
 * page with the same client, and parses the HTML table row by row. The run and failure counters on
 * the page are cumulative, so the instance keeps the last sums and the last test timestamp to turn
 * them into per-interval values. The job lists keep growing until freeTest resets them.
 */
package unnamed;

import com.eg.IniFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XDMSCheTest extends GenericTest
{
String ssl;
String Url;
String userName;
String passWord;
ArrayList runningJobList;
ArrayList cancelReqJobList;
ArrayList cancelDoneJobList;
ArrayList failedJobList;
ArrayList laseExecutedJobList;
ArrayList repeatingJobList;
double previousrunCnt;
double previousfailedCnt;
long lastMeasurePeriodTimeStamp;
long eGtimeStamp;
public XDMSCheTest(String args[])
{
super(args);
ssl = "";
Url = "";
userName = "";
passWord = "";
runningJobList = new ArrayList();
cancelReqJobList = new ArrayList();
cancelDoneJobList = new ArrayList();
failedJobList = new ArrayList();
laseExecutedJobList = new ArrayList();
repeatingJobList = new ArrayList();
previousrunCnt = 0.0D;
previousfailedCnt = 0.0D;
lastMeasurePeriodTimeStamp = 0L;
eGtimeStamp = 0L;
setMeasureCount(measureCount);
isNewDynamicInfoTest = true;
userName = getValueForParam("username");
passWord = getValueForParam("password");
ssl = getValueForParam("ssl");
Url = getValueForParam("Login_Url");
// The URL is built only when the parameter is missing and the target host is known. ssl "true" or
// "yes" gives https with port 443 by default; otherwise it gives http with port 80.
if(Url == null || Url.length() == 0 || Url.equalsIgnoreCase("null") || Url.equalsIgnoreCase("none"))
{
IniFile iniFile = new IniFile(new StringBuffer().append(EgInstallInfo.getInstallDir()).append("/agent/config/eg_tests.ini").toString());
String loginVal = iniFile.getValue("XenMobileFields", "login_url");
if(targetHost != null && targetHost.length() > 0)
{
if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
{
if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
portNo = "443";
Url = new StringBuffer().append("https://").append(targetHost).append(":").append(portNo).append("/").append(loginVal).toString();
} else
{
if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
portNo = "80";
Url = new StringBuffer().append("http://").append(targetHost).append(":").append(portNo).append("/").append(loginVal).toString();
}
}
}
if(userName != null && userName.length() != 0 && passWord != null && passWord.length() != 0)
{
return;
}
else
{
logToErrorFile("Error", entity, "XenMobile Jobs - user name or password is not valid");
return;
}
}

public void computeMeasures(Hashtable params)
{
DefaultHttpClient httpClient = new DefaultHttpClient();
DateFormat sdfDateTime1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
try
{
String html = LogintoXenMDM(httpClient);
if(html == null || html.length() == 0)
return;
// "</td>" becomes the marker "!*!", so cell boundaries survive Jsoup's text() and can be split on
// below.
html = replace(html, "</td>", "!*!");
html = replace(html, "&nbsp;", "-");
Document doc = Jsoup.parse(html);
Elements elements = doc.getElementsByTag("tr");
double runningJobCount = 0.0D;
double cancelRequestJobCount = 0.0D;
double cancelDoneJobCount = 0.0D;
double repeatingJobCount = 0.0D;
try
{
// If the test time is missing or fails to parse, eGtimeStamp keeps its previous value.
if(testDateAndTime != null)
{
java.util.Date tDate = sdfDateTime1.parse(testDateAndTime);
eGtimeStamp = tDate.getTime();
}
}
catch(Exception exception) { }
double runCountSum = 0.0D;
double failedCountSum = 0.0D;
double lastExecutedJobCount = 0.0D;
double totalJobCount = 0.0D;
// More than two tr elements are needed, meaning a header and at least two job rows. With exactly
// one job row, no measures are reported.
if(elements != null && elements.size() > 2)
{
// the first row is the table header
totalJobCount = elements.size() - 1;
for(int i = 1; i < elements.size(); i++)
{
Element rows = elements.get(i);
Elements columns = rows.getElementsByTag("tr");
String row = columns.text();
// Splits on any '!' or '*' character. Each row must yield at least fifteen tokens in fixed column
// order, or nextToken throws and the whole run is abandoned.
StringTokenizer strToken = new StringTokenizer(row, "!*!");
String running = strToken.nextToken();
String cancelRequest = strToken.nextToken().trim();
String cancelDone = strToken.nextToken().trim();
// These two columns are cumulative counters summed over all jobs. Their change since the last run
// is computed after the loop.
runCountSum += Double.parseDouble(strToken.nextToken().trim());
failedCountSum += Double.parseDouble(strToken.nextToken().trim());
String last_executed = strToken.nextToken().trim();
// two columns that are not reported
strToken.nextToken().trim();
strToken.nextToken().trim();
String job_field1 = strToken.nextToken().trim();
String job_field2 = strToken.nextToken().trim();
String job_field3 = strToken.nextToken().trim();
String job_field4 = strToken.nextToken().trim();
String job_field5 = strToken.nextToken().trim();
String job_field6 = strToken.nextToken().trim();
String repeatingJob = strToken.nextToken().trim();
String jobInfo = new StringBuffer().append(job_field1).append("~!~").append(job_field2).append("~!~").append(job_field3).append("~!~").append(job_field4).append("~!~").append(job_field5).append("~!~").append(job_field6).toString();
try
{
String date = "E MMM dd hh:mm:ss Z yyyy";
SimpleDateFormat formatter = new SimpleDateFormat(date);
// The executed time is formatted and reparsed through the dd/MM/yyyy HH:mm:ss pattern. This drops
// milliseconds, matching the precision of eGtimeStamp.
java.util.Date result = formatter.parse(last_executed);
String finalDate = sdfDateTime1.format(result);
result = sdfDateTime1.parse(finalDate);
long executedJobTS = result.getTime();
// A job counts as last executed only if it ran after the previous run's timestamp, so the first
// run counts none. A time that fails to parse is silently skipped.
if(lastMeasurePeriodTimeStamp > 0L && executedJobTS > lastMeasurePeriodTimeStamp)
{
laseExecutedJobList.add(jobInfo);
lastExecutedJobCount++;
}
}
catch(Exception e)
{
}
// endsWith is used because the first token is not trimmed and may carry text before the value.
if(running.endsWith("true"))
{
runningJobList.add(jobInfo);
runningJobCount++;
}
if(cancelRequest.equalsIgnoreCase("true"))
{
cancelReqJobList.add(jobInfo);
cancelRequestJobCount++;
}
if(cancelDone.equalsIgnoreCase("true"))
{
cancelDoneJobList.add(jobInfo);
cancelDoneJobCount++;
}
if(repeatingJob.equalsIgnoreCase("true"))
{
repeatingJobList.add(jobInfo);
repeatingJobCount++;
}
}

double runCount = 0.0D;
// Gives the increase since the last run. For example, sums of 40 then 46 give 6. The first run, or
// a sum that falls, gives 0, and the current sum becomes the new baseline.
if(previousrunCnt != 0.0D && runCountSum - previousrunCnt > 0.0D)
{
runCount = runCountSum - previousrunCnt;
}
previousrunCnt = runCountSum;
double failedRunCount = 0.0D;
if(previousfailedCnt != 0.0D && failedCountSum - previousfailedCnt > 0.0D)
{
failedRunCount = failedCountSum - previousfailedCnt;
}
previousfailedCnt = failedCountSum;
// The measure order is: running, cancel requested, cancel done, runs, failed runs, recently
// executed, repeating, total jobs.
ArrayList measureValue = new ArrayList();
measureValue.add(new Double(runningJobCount));
measureValue.add(new Double(cancelRequestJobCount));
measureValue.add(new Double(cancelDoneJobCount));
measureValue.add(new Double(runCount));
measureValue.add(new Double(failedRunCount));
measureValue.add(new Double(lastExecutedJobCount));
measureValue.add(new Double(repeatingJobCount));
measureValue.add(new Double(totalJobCount));
addNewMeasure(measureValue);
}
}
catch(Exception e)
{
String errMsg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error", entity, errMsg);
}
finally
{
// Runs even after a failure, so the next run compares executed times against this run's timestamp.
lastMeasurePeriodTimeStamp = eGtimeStamp;
disconnect(httpClient);
}
}

private String LogintoXenMDM(DefaultHttpClient httpClient)
{
String html = "";
try
{
String login_url = "";
String s = Url.substring(0, Url.indexOf("login"));
login_url = new StringBuffer().append(s).append("cxf/login").toString();
HttpPost post = new HttpPost(login_url);
ArrayList nameValuePairs = new ArrayList();
nameValuePairs.add(new BasicNameValuePair("login", userName));
nameValuePairs.add(new BasicNameValuePair("password", passWord));
post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
try
{
HttpResponse loginResponse = httpClient.execute(post);
// The login response body is read fully so the connection is released before the same client sends
// the GET. The client also keeps any session cookies for that request.
EntityUtils.toString(loginResponse.getEntity());
String url = Url.substring(0, Url.indexOf("login")).trim();
html = getPage(new StringBuffer().append(url).append("help-schedule.jsp").toString(), httpClient);
html = html.trim();
}
catch(HttpHostConnectException e)
{
String errMsg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error", entity, errMsg);
}
}
catch(Exception e)
{
String errMsg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error", entity, errMsg);
}
return html;
}

/**
 * Returns the response body, or "" after logging any failure.
 */
public String getPage(String url, DefaultHttpClient httpClient)
{
String html = "";
try
{
HttpGet get = new HttpGet(url);
HttpResponse response = httpClient.execute(get);
html = EntityUtils.toString(response.getEntity());
}
catch(Exception e)
{
String errMsg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error", entity, errMsg);
html = "";
}
return html;
}

public void disconnect(DefaultHttpClient httpClient)
{
try
{
if(httpClient != null)
{
httpClient.getConnectionManager().shutdown();
}
}
catch(Exception e)
{
logToErrorFile("Error", entity, "unable to close the connection for xenmoble job base class");
}
}

/**
 * Replaces every occurrence from left to right by copying the text before each match plus the
 * replacement. For example, "a</td>b" with "</td>" and "!*!" gives "a!*!b".
 */
private String replace(String requestString, String target, String replacement)
{
StringBuffer sb = new StringBuffer();
for(; requestString.indexOf(target) > -1; requestString = requestString.substring(requestString.indexOf(target) + target.length(), requestString.length()))
sb.append(new StringBuffer().append(requestString.substring(0, requestString.indexOf(target))).append(replacement).toString());

if(requestString.length() > 0)
sb.append(requestString);
return sb.toString();
}

/**
 * Fresh lists stop job entries from piling up across runs, since computeMeasures only appends to
 * them.
 */
public void freeTest()
{
runningJobList = new ArrayList();
cancelReqJobList = new ArrayList();
cancelDoneJobList = new ArrayList();
failedJobList = new ArrayList();
laseExecutedJobList = new ArrayList();
repeatingJobList = new ArrayList();
}
}
