/*
 * Collects per-package deployment results from a XenMobile server and reports, for each package,
 * four numeric measures that include its success and failure counts. The constructor settles the
 * WSDL URL, building it from the ini file when no parameter is given, and derives baseUrl from it.
 * computeMeasures then tests the URL, fetches the groups and the package data, and fills
 * packageSuccessDD and packageFailedDD. These two maps map a package key to a list of
 * "date~#~site~#~extra" strings. XDMPackagesTest_DD reads them through the test object, and
 * freeTest replaces them with empty maps.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class XDMPackagesTest extends GenericTest
{
String wsdlUrl;
String userName;
String passWord;
String baseUrl;
String ssl;
public XDMGetDeviceBase getDeviceBaseObj;
Hashtable packageSuccessDD;
Hashtable packageFailedDD;
public XDMPackagesTest(String args[])
{
super(args);
wsdlUrl = "";
userName = "";
passWord = "";
baseUrl = "";
ssl = "true";
getDeviceBaseObj = null;
packageSuccessDD = new Hashtable();
packageFailedDD = new Hashtable();
setMeasureCount(measureCount);
isNewDynamicInfoTest = true;
userName = getValueForParam("username");
passWord = getValueForParam("password");
ssl = getValueForParam("ssl");
wsdlUrl = getValueForParam("WSDL_URL");
// A WSDL URL is built only when the parameter is missing and the target host is known. ssl "true"
// or "yes" gives https with port 443 by default; otherwise it gives http with port 80.
if(wsdlUrl == null || wsdlUrl.length() == 0 || wsdlUrl.equalsIgnoreCase("null") || wsdlUrl.equalsIgnoreCase("none"))
{
IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
String wsdlVal = iniFile.getValue("XenMobileFields", "wsdl_url");
if(targetHost != null && targetHost.length() > 0)
{
if(ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
{
if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
portNo = "443";
wsdlUrl = "https://" + targetHost + ":" + portNo + "/" + wsdlVal;
} else
{
if(portNo == null || portNo.equalsIgnoreCase("NULL") || portNo.length() == 0)
portNo = "80";
wsdlUrl = "http://" + targetHost + ":" + portNo + "/" + wsdlVal;
}
}
}
// Any path that breaks out of this block leaves baseUrl empty and logs the error below; a usable
// URL returns before that.
label0:
{
if(wsdlUrl == null || wsdlUrl.length() <= 0)
break label0;
if((wsdlUrl = wsdlUrl.trim()).length() <= 0)
break label0;
// the base URL is the WSDL URL without its last path segment
int i = wsdlUrl.lastIndexOf('/');
if(i < 0)
i = wsdlUrl.lastIndexOf("\\");
if(i > 0)
baseUrl = wsdlUrl.substring(0, i);
else
baseUrl = wsdlUrl;
return;
}
logToErrorFile(entity, "Error", "WSDL URL is not valid");
}
public void computeMeasures(Hashtable htDeviceConfig)
{
try
{
getDeviceBaseObj = new XDMGetDeviceBase();
if(getDeviceBaseObj.XDMGetURLTest(wsdlUrl, userName, passWord, baseUrl))
{
Set set = getDeviceBaseObj.getGroup(baseUrl, userName, passWord);
// The result is expected to hold the keys "allPackages" (a list), "successPackages" and
// "FailedPackages" (maps from a package key to a site value).
Hashtable pkgInfoHt = getDeviceBaseObj.getPackageDD(set, baseUrl, userName, passWord);
if(pkgInfoHt != null && pkgInfoHt.size() != 0)
{
ArrayList allPkgInfoList = (ArrayList)pkgInfoHt.get("allPackages");
Hashtable successPackages = (Hashtable)pkgInfoHt.get("successPackages");
Hashtable failedPackages = (Hashtable)pkgInfoHt.get("FailedPackages");
if(successPackages != null && successPackages.size() != 0)
{
for(Enumeration eSuccessPKGObj = successPackages.keys(); eSuccessPKGObj.hasMoreElements();)
{
String pkgObjKey = (String)eSuccessPKGObj.nextElement();
String siteObjVal = (String)successPackages.get(pkgObjKey);
// The key splits on any '~' or '#' character. Its first token loses its leading character to
// become the package key, and the next two tokens are rebuilt, with the site value between them,
// into one list entry.
StringTokenizer strToken = new StringTokenizer(pkgObjKey, "~#~");
if(strToken.countTokens() >= 2)
{
String pkgKey = strToken.nextToken();
pkgKey = pkgKey.substring(1);
String date = strToken.nextToken();
String temp = strToken.nextToken();
String parentPkgVal = date + "~#~" + siteObjVal + "~#~" + temp;
// Several results for the same package collect in one list, whose size later becomes that
// package's count.
if(packageSuccessDD.containsKey(pkgKey))
{
ArrayList pkgList = (ArrayList)packageSuccessDD.get(pkgKey);
if(pkgList == null || pkgList.size() == 0)
pkgList = new ArrayList();
pkgList.add(parentPkgVal);
packageSuccessDD.put(pkgKey, pkgList);
} else
{
ArrayList pkgList = new ArrayList();
pkgList.add(parentPkgVal);
packageSuccessDD.put(pkgKey, pkgList);
}
}
}

}
// Mirrors the success loop for failed results, which go into packageFailedDD.
for(Enumeration eFailedPKGObj = failedPackages.keys(); eFailedPKGObj.hasMoreElements();)
{
String pkgObjKey = (String)eFailedPKGObj.nextElement();
String siteObjVal = (String)failedPackages.get(pkgObjKey);
StringTokenizer strToken = new StringTokenizer(pkgObjKey, "~#~");
ArrayList infoList = new ArrayList();
if(strToken.countTokens() >= 2)
{
String pkgKey = strToken.nextToken();
pkgKey = pkgKey.substring(1);
String date = strToken.nextToken();
String temp = strToken.nextToken();
String parentPkgVal = date + "~#~" + siteObjVal + "~#~" + temp;
if(packageFailedDD.containsKey(pkgKey))
{
ArrayList pkgList = (ArrayList)packageFailedDD.get(pkgKey);
if(pkgList == null || pkgList.size() == 0)
pkgList = new ArrayList();
pkgList.add(parentPkgVal);
packageFailedDD.put(pkgKey, pkgList);
} else
{
ArrayList pkgList = new ArrayList();
pkgList.add(parentPkgVal);
packageFailedDD.put(pkgKey, pkgList);
}
}
}

ArrayList succList = null;
ArrayList failList = null;
if(allPkgInfoList != null && allPkgInfoList.size() != 0)
{
for(int count = 0; count < allPkgInfoList.size(); count++)
{
String pkgInfo = (String)allPkgInfoList.get(count);
if(pkgInfo != null && pkgInfo.length() != 0)
{
// Each package entry splits on '~' or '!'. The first token, minus its leading character, is the
// key used to look up both count maps.
StringTokenizer strToken = new StringTokenizer(pkgInfo, "~!~");
String uid_name = strToken.nextToken();
uid_name = uid_name.substring(1);
String pkgName = strToken.nextToken();
succList = (ArrayList)packageSuccessDD.get(uid_name);
if(succList != null && succList.size() != 0)
{
int succSize = succList.size();
// The string grows to "<name>@#@<successes>@#@<failures>", with 0 for a package that has no
// entries.
pkgName = pkgName + "@#@" + succSize;
} else
{
pkgName = pkgName + "@#@" + 0;
}
failList = (ArrayList)packageFailedDD.get(uid_name);
if(failList != null && failList.size() != 0)
{
int failSize = failList.size();
pkgName = pkgName + "@#@" + failSize;
} else
{
pkgName = pkgName + "@#@" + 0;
}
ArrayList measureValue = new ArrayList();
// A measure is added only when this string parses into four numbers, so the package token must
// supply two numeric fields itself. For example, "5@#@1" gives "5@#@1@#@3@#@0", which becomes
// [5.0, 1.0, 3.0, 0.0]. Any other shape throws, and the outer catch then stops the remaining
// packages.
measureValue = convertStringToArrayList(pkgName);
addNewMeasure(uid_name, measureValue);
}
}

}
}
}
}
catch(Exception e)
{
String errMsg = EgInstallInfo.getStackTraceAsString(e);
logToErrorFile("Error", entity, errMsg);
}
}
/**
 * Splits on any '@' or '#' character and reads exactly four tokens as Doubles. Fewer tokens throw
 * NoSuchElementException, a non-numeric token throws NumberFormatException, and extra tokens are
 * ignored.
 */
public ArrayList convertStringToArrayList(String pkgName)
{
ArrayList measureValue = new ArrayList();
StringTokenizer strToken = new StringTokenizer(pkgName, "@#@");
measureValue.add(new Double(strToken.nextToken()));
measureValue.add(new Double(strToken.nextToken()));
measureValue.add(new Double(strToken.nextToken()));
measureValue.add(new Double(strToken.nextToken()));
return measureValue;
}
/**
 * Fresh maps keep the counts from one run from adding to the next, since computeMeasures only
 * appends.
 */
public void freeTest()
{
packageSuccessDD = new Hashtable();
packageFailedDD = new Hashtable();
}
}
