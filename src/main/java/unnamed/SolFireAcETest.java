/*
 * Reports per-account statistics from a storage cluster's JSON API, one measure per account
 * username with seven values. debugComputeMeasures first sends ListAccounts and keeps each
 * account's username, status and volume count, keyed by 'accountID:<id>'. It then sends
 * GetAccountEfficiency per account and adds the missing-volume count, compression, deduplication,
 * thin provisioning and their product. Requests go through the inherited request-building,
 * executeAPIRequest and checkForError helpers. The instance fields methodName, requestString and
 * responseString are overwritten on every request, and values that can't be fetched are reported
 * as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolFireAcETest extends SolidFireBase {
  /**
   * These three fields hold the state of the latest API call and are reassigned on each request.
   */
  private String methodName = null;
  private String requestString = null;
  private String responseString = null;
  /**
   * Shared by all instances and filled from the agent's tester info by the first constructor that
   * finds it empty.
   */
  private static String fieldSep = new String("");
  /**
   * A distinct String instance, not an interned literal, so no other code holding the literal "x"
   * synchronizes on the same object.
   */
  private static String lock = new String("x");
  /**
   * Matches the seven values added per account: status, volumes, missing volumes, compression,
   * deduplication, thin provisioning and overall efficiency.
   */
  private final static int  SOLIDFIRE_USER_ACCOUNTS_MEASURE_COUNT = 7;
  
 

  // Description: SolFireAcETest constructor
  // Input Param: String array
  // Output Param: N/A
  public SolFireAcETest(String[] args) {
    super(args);
    setMeasureCount(SOLIDFIRE_USER_ACCOUNTS_MEASURE_COUNT);
    // Checked again inside the lock so a constructor that waited behind another doesn't fetch the
    // separator a second time.
    if (fieldSep.length() == 0) {
      synchronized(lock) {
        if (fieldSep.length() == 0) {
          EgTesterInfo testInfo = new EgTesterInfo("agent");
          fieldSep = testInfo.getDDSeparator1();
        }
      }
    }
  }

  // Description: computeMeasures
  // Input Param: Hashtable
  // Output Param: N/A
  public void computeMeasures(Hashtable allArgsHT) {
    // Regular cycle: the same logic with debug off, so measures are actually added.
    debugComputeMeasures(allArgsHT,false);
  }

  // Description: debugComputeMeasures
  // Input Param: Hashtable, Boolean
  // Output Param: N/A
  public void debugComputeMeasures(Hashtable allArgsHT, boolean debug) {
    // With debug true everything is computed and printed, but addNewMeasure is not called. An
    // empty or unparsable ListAccounts reply leaves the account table empty, so the cycle ends
    // with a warning and no measures.
    long startTime = System.currentTimeMillis();
    Hashtable userAccount_Table = new Hashtable();
    Hashtable measureHT = new Hashtable();
    Hashtable totalHT = null;
    int tmpInt = -1;
    methodName = "ListAccounts";
    requestString = generateRequestStringForListAccounts(methodName);
    printOut("Method name :" + methodName + ",   request String  :" + requestString);
    responseString = executeAPIRequest(requestString);
    JSONObject responseObject = null;
    if (null != responseString && 0 != responseString.trim().length()) {
      try {
        // A parse failure leaves responseObject null, and that null is what checkForError
        // receives.
        responseObject = new JSONObject(responseString);
      } catch (JSONException e) {
        logMessage = ">> JSONException while parsing responseString : " + e.toString();
        printOut(logMessage);
        putErrorMessageToLogfile(logMessage);
        logMessage = "";
        e.printStackTrace();
      }
      checkForError(methodName,responseObject);
      JSONObject resultObj = null;
      try {
        // If parsing or the "result" lookup fails, the nulls left behind are skipped below and no
        // accounts are collected.
        resultObj = null == responseObject ? null : (JSONObject) responseObject.get("result");
      } catch (JSONException e) { 
        logMessage = ">> JSONException while parsing result : " + e.toString();
        printOut(logMessage);
        putErrorMessageToLogfile(logMessage);
        logMessage = "";
        e.printStackTrace();
      }
      JSONArray tjsonArray = null;
      try {
        tjsonArray = null == resultObj ? null : (JSONArray) resultObj.get("accounts");
      } catch (JSONException e) {
        logMessage = ">> JSONException while parsing accounts : " + e.toString();
        printOut(logMessage);
        putErrorMessageToLogfile(logMessage);
        logMessage = "";

      }
      // Each account is parsed on its own; a JSON error skips only that account.
      for (int i =0; null != tjsonArray && i< tjsonArray.length();i++){
        try {
          JSONObject accountObj = tjsonArray.getJSONObject(i);
          // Example: accountID 42 is stored under 'accountID:42' with [username, status, volume
          // count as a Double].
          int account_id =   Integer.parseInt(""+accountObj.get("accountID"));
          String tempStr = "accountID:" + account_id;
          String account_status = ""+accountObj.get("status");
          String username = "" + accountObj.get("username");
          // we are not collecting the date information
          JSONArray account_volumesArr = accountObj.getJSONArray("volumes");
          int volumeCount = account_volumesArr.length();
          ArrayList tempAL = new ArrayList();
          tempAL.add(username);
          tempAL.add(account_status);
          tempAL.add(new Double(volumeCount));
          userAccount_Table.put(tempStr,tempAL);
        } catch (JSONException e) {
          logMessage = ">> JSONException while parsing jsonArrays : " + e.toString();
          printOut(logMessage);
          putErrorMessageToLogfile(logMessage);
          logMessage  = "";
          e.printStackTrace();
        }
      }
    } else {
      logMessage = "Response for the method " + methodName + " is null or empty";
      printOut(logMessage);
      putWarningMessageToLogfile(logMessage);
      logMessage = "";
    }
    printOut("ListAccounts accountIDsHT  :" + userAccount_Table);
    if (null != userAccount_Table && !userAccount_Table.isEmpty() 
        && userAccount_Table.size() > 0) {
      Enumeration e = userAccount_Table.keys();
      while (null != e && true == e.hasMoreElements()) {
        // Every account starts with -5, the value reported for anything that couldn't be fetched.
        double noOfVolBoErrorValue = -5.0;
        double noOfVolBos = noOfVolBoErrorValue;
        double compression = noOfVolBoErrorValue;
        double deduplication = noOfVolBoErrorValue;
        double thinProvisioning = noOfVolBoErrorValue;
        double overAllEfficiency = noOfVolBoErrorValue;
        String key = (String)e.nextElement();
        ArrayList tempAL = (ArrayList) userAccount_Table.get(key);
        String username = (String) tempAL.get(0);
        String account_status = (String) tempAL.get(1);
        // Active, locked, removed
        double account_status_d= getUserAccountStatus(account_status);
        // The stored Double comes back through its string form, e.g. 3 volumes become '3.0' and
        // then 3.0; a parse failure leaves 0.
        String noOfvolStr =""+ tempAL.get(2); 
        double no_of_volumes  = 0;
        if (null != noOfvolStr && 0 < noOfvolStr.trim().length()) {
          try {
            no_of_volumes = 
              Double.parseDouble(noOfvolStr);
          } catch (Exception e1) {}
        }
        // Strips the 'accountID:' prefix, so 'accountID:42' gives '42'.
        String accountID = key.substring(("accountID:").length(),key.length());
        printOut("After parse the accountID :" + accountID);
        printOut("Username :"+username);
        printOut("User account status : " + account_status);
        printOut("No of volumes owned by this account :" + no_of_volumes);
        int id =0;
        if (null != accountID && 0 < accountID.trim().length()) {
          try {
            // If the id doesn't parse, id stays 0 and the efficiency request still goes out with
            // 0.
            id = Integer.parseInt(accountID);
          } catch (Exception e1) {
            logMessage = ">> Exception while parsing account ID : " + e1.toString();
            printOut(logMessage);
            putErrorMessageToLogfile(logMessage);
            logMessage = "";
          }
          requestString = generateRequestStringForGetAccountEfficiency(id);
          printOut("Request string for GetAccountEfficiency with account ID :" + requestString);
          responseString = executeAPIRequest(requestString);
          printOut("<==================>responseString  for the account "+ id +"   : "+responseString);
          responseObject = null;
          if (null != responseString &&  0 != responseString.trim().length()) {
            try {
              responseObject = new JSONObject(responseString);
            } catch (JSONException e1) {
              logMessage = ">> JSONException while parsing GetAccountEfficiency : " + e1.toString();
              printOut(logMessage);
              putErrorMessageToLogfile(logMessage);
              logMessage = "";
              e1.printStackTrace();
              // A reply that isn't JSON skips this account entirely: no measure row, not even
              // defaults.
              continue;
            }
            checkForError(methodName,responseObject);
            JSONObject resultObj = null;
            tmpInt = -1;
             // From here the ratios start at 0.0, but a JSON error in the block below still adds
             // no row for this account.
             compression = 0.0;
             deduplication = 0.0;
             thinProvisioning = 0.0;
             overAllEfficiency = 0.0;
            try {
              resultObj = (JSONObject) responseObject.get("result");
              printOut("API Result   [resultObj] for " + methodName + "  : " + resultObj);
              String compressionStr = ""+resultObj.get("compression");
              String deduplicationStr = ""+ resultObj.get("deduplication");
              String thinProvisioningStr = "" + resultObj.get("thinProvisioning");
              JSONArray missing_volumesArr = 
                resultObj.getJSONArray("missingVolumes");
              // The number of entries in missingVolumes becomes the third measure value.
              tmpInt = missing_volumesArr.length();
              noOfVolBos = (double) tmpInt;
              // Each ratio goes through stringToDouble and roundDouble with 2, and any negative
              // result is raised to 0 before the product is taken.
              compression = stringToDouble(compressionStr);
              deduplication = stringToDouble(deduplicationStr);
              thinProvisioning =  stringToDouble(thinProvisioningStr);
              compression = roundDouble(compression,2);
              deduplication = roundDouble(deduplication,2);
              thinProvisioning = roundDouble(thinProvisioning,2);
              if (0 > compression ) {
                compression = 0;
              }
              if (0 > deduplication ) {
                deduplication = 0;
              }
              if (0 > thinProvisioning) {
                thinProvisioning = 0;
              }
              // The overall figure is the product. Example: 1.5 * 2.0 * 3.25 = 9.75.
              overAllEfficiency = compression * deduplication * thinProvisioning;
              printOut("compression :" + compression);
              printOut("deduplication :" + deduplication);
              printOut("thinProvisioning :" + thinProvisioning);
              printOut("overAllEfficiency :" + overAllEfficiency);
              
              ArrayList  measureAL  = new ArrayList();
              measureAL.add(new Double(account_status_d));
              measureAL.add(new Double(no_of_volumes));
              measureAL.add(new Double(noOfVolBos));
              measureAL.add(new Double(compression));
              measureAL.add(new Double(deduplication));
              measureAL.add(new Double(thinProvisioning));
              measureAL.add(new Double(overAllEfficiency));
              // Keyed by username, so of two accounts sharing a username only the one processed
              // last is kept.
              measureHT.put(username,measureAL);
              
            } catch (JSONException e1) {
              logMessage = ">> JSONException while parsing GetAccountEfficiency  : result: " + e1.toString();
              printOut(logMessage);
              putErrorMessageToLogfile(logMessage);
              logMessage = "";
              e1.printStackTrace();
            }
          } else {
            logMessage = "Response for the method GetAccountEfficiency is null or empty";
            printOut(logMessage);
            putErrorMessageToLogfile(logMessage);
            logMessage = "";
            // An empty efficiency reply still reports the account: status and volume count are
            // real, and the other five values are -5.
            ArrayList  defaultAl = new ArrayList();
            defaultAl.add(new Double(account_status_d));
            defaultAl.add(new Double(no_of_volumes));
            defaultAl.add(new Double(noOfVolBoErrorValue));
            defaultAl.add(new Double(noOfVolBoErrorValue));
            defaultAl.add(new Double(noOfVolBoErrorValue));
            defaultAl.add(new Double(noOfVolBoErrorValue));
            defaultAl.add(new Double(noOfVolBoErrorValue));
            measureHT.put(username,defaultAl);
            printOut("Response for the method " +
                methodName + " is null or empty ,so collecting list accounts" +
                " and added default values :" + measureHT);
         }
        } else {
          logMessage = "Could not parse the account id ";
          printOut(logMessage);
          putWarningMessageToLogfile(logMessage);
          logMessage = "";
        }
      }
    }  else {
      logMessage = "Could not get the account id list ";
      printOut(logMessage);
      putWarningMessageToLogfile(logMessage);
      logMessage = "";
    }
    printOut("measureHT  values  :" + measureHT);
    // Hashtable enumeration order is unspecified, so measures are added in no particular order.
    if (null != measureHT && !measureHT.isEmpty() && measureHT.size() > 0) {
      Enumeration e = measureHT.keys();
      while (null != e && e.hasMoreElements()) {
        String key = (String)e.nextElement();
        ArrayList tempAL = (ArrayList)measureHT.get(key);
        printOut("Key :" + key + "  ====> Measure arraylist :" + tempAL);
        if (false == debug) {
          addNewMeasure(key,tempAL); 
        } 
      }
    }
    long endTime = System.currentTimeMillis();
    printOut("Total time to took the computeMeasure call for this cycle :" + (endTime - startTime) + " milliseconds");
  }

  /**
   * Matches status text case-insensitively: 'active' gives 0, 'locked' 1 and 'removed' 2; null,
   * blank or any other text gives -5.
   */
  private double getUserAccountStatus(String account_status) {
    double returnVal = -5;
    if (null == account_status || 0 == account_status.trim().length()) {
      return returnVal;
    } 
    if (account_status.equalsIgnoreCase("active")){
      returnVal  = 0.0;
    } else if (account_status.equalsIgnoreCase("locked")) {
      returnVal = 1;
    } else if (account_status.equalsIgnoreCase("removed")) {
      returnVal = 2;
    } 
    return returnVal;
  }
  
  /**
   * Runs one debug cycle with the command-line arguments and an empty table, printing results
   * without adding measures.
   */
  public static void main(String[] args) {
    SolFireAcETest sft  = new SolFireAcETest(args);
    Hashtable testHT = new Hashtable();
    sft.debugComputeMeasures(testHT,true);
  }
}
