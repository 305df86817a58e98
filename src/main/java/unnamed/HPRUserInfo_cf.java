/*
 * Reports one configuration row per user entry. computeMeasures fetches four SNMP tables keyed by
 * row index and joins them on the keys of the first table, whose values become the row key given
 * to addNewMeasure. The other three values are numeric codes that getAuthentication, getPrivilage
 * and getStatus turn into text. Each helper returns "-" when its input does not parse and an empty
 * string for a code it does not list. isFirst limits the empty-result message to one logging per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRUserInfo_cf extends EgSnmpGenericTest
{
  boolean isFirst = true;
  public HPRUserInfo_cf(String measureParam[]){
    super(measureParam);
    setMeasureCount(4);
    setConfigInfoTestFlag(true);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable measureMap) 
  {
    try
    {
      Hashtable authenticationTypeMap = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.1");
      Hashtable privilegeTypeMap  = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.3");
      Hashtable protectionTypeMap = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.4");
      Hashtable userStateMap      = getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.5");
      // The first table drives the join, so when it is empty nothing is reported.
      if(authenticationTypeMap==null || authenticationTypeMap.size()==0)
      {
        if(isFirst)
        {
          logToErrorFile("Info :","HPRUserInfo_cf error occured in getMeasure for targetHost:",targetHost);
          isFirst = false;
        }
        return;
      }
      String userName     = "-";
      String authenType   = "-";
      String privilageType= "-";
      String userStatus   = "-";  
      for(Enumeration e = authenticationTypeMap.keys();e.hasMoreElements();)
      {
        String index = (String)e.nextElement();
        // The row is named by this table's value, not by its index.
        userName = (String)authenticationTypeMap.get(index);
        // Each value is decoded by a helper below: the privilegeTypeMap value by
        // getAuthentication, the protectionTypeMap value by getPrivilage, and the userStateMap
        // value by getStatus.
        String authenType1   = (String)privilegeTypeMap.get(index);
        String privilageType1= (String)protectionTypeMap.get(index);
        String userStatus1   = (String)userStateMap.get(index);
        // A "-" placeholder or null value is reported as "-".
        authenType = getAuthentication(authenType1);
        privilageType = getPrivilage(privilageType1);
        userStatus = getStatus(userStatus1);
        ArrayList tempList = new ArrayList();
        tempList.add(authenType);
        tempList.add(privilageType);
        tempList.add(userStatus);
        // Three decoded values are added per row, under the userName value.
        addNewMeasure(userName, tempList);
      }
    }
    catch(Exception e)
    { 
      logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
      e.printStackTrace();
    }
  }
  public Hashtable getMeasures(String oidName)
  {
    boolean status = runSnmpCmdForOid(oidName);
    Hashtable measureKeyValueMap = new Hashtable();
    String oidVal = "";
    String indexName = "";
    try
    {
      if(status)
      {
        for(int i=0;i<lhs.length;i++)
        {
          // Keys are used untrimmed and must match exactly across the four tables.
          indexName  = lhs[i];
          oidVal     = rhs[i]; 
          if(oidVal != null && oidVal.length() > 0)
            measureKeyValueMap.put(indexName,oidVal);
          else
            measureKeyValueMap.put(indexName,"-");
        }
      }
    }
    catch(Exception e)
    {
      logToErrorFile("Error :","HPRFlashPartion_cf error occured in getMeasure for targetHost:",e.toString());
      e.printStackTrace();
    }
    return measureKeyValueMap; 
  }

  /**
   * Maps codes 0, 7 and 9 to labels; for example, "7" gives "Cipher", while an unlisted number
   * such as "5" gives an empty string. Null or non-numeric input, including "-", makes
   * Integer.parseInt throw NumberFormatException and yields "-".
   */
  private String getAuthentication(String authenType)
  {
    String tmpAuthenType = "";
    int authenType1;
    try { authenType1 = Integer.parseInt(authenType); }
    catch(NumberFormatException nfe) { return "-"; }
    switch(authenType1)
    {
      case 0 :
               tmpAuthenType = "Simple";
               break;
      case 7 :
               tmpAuthenType = "Cipher";
               break;
      case 9 :
               tmpAuthenType = "sha-256";
               break;
    }
    return tmpAuthenType;
  }
  /**
   * Maps codes 0 to 3 to labels; for example, "2" gives "System". Other numbers give an empty
   * string, and unparseable input gives "-".
   */
  private String getPrivilage(String privilageType)
  {
    String tmpPrivilegeType = "";
    int privilageType1;
    try { privilageType1 = Integer.parseInt(privilageType); }
    catch(NumberFormatException nfe) { return "-"; }
    switch(privilageType1)
    {
      case 0 :
               tmpPrivilegeType = "Visit";
               break;
      case 1 :
               tmpPrivilegeType = "Monitor";
               break;
      case 2 :
               tmpPrivilegeType = "System";
               break;
      case 3 :
               tmpPrivilegeType = "Manage";
               break;
    }
    return tmpPrivilegeType;
  }
  /**
   * Codes 0 and 1 give "Active" and "Block", other numbers give an empty string, and unparseable
   * input gives "-".
   */
  private String getStatus(String userStatus)
  {
    String tmpUserStatus = "";
    int status;
    try { status = Integer.parseInt(userStatus); }
    catch(NumberFormatException nfe) { return "-"; }
    switch(status)
    {
      case 0 :
               tmpUserStatus = "Active";
               break;
      case 1 :
               tmpUserStatus = "Block";
               break;
    }
    return tmpUserStatus;
  }
  public static void main(String a[])
  {
    HPRUserInfo_cf hpr = new HPRUserInfo_cf(a);
    // Runs a single pass using the command-line arguments as test parameters.
    hpr.computeMeasures(new Hashtable());
  }
}
