/*
 * Reports one configuration row per entry of an OUI table. computeMeasures fetches three SNMP
 * tables keyed by row index and joins them on the keys of ouiStatusMap, whose value becomes the
 * row key. getState turns the admin status code into text, and the info value is passed through as
 * read. getMeasures stores "-" for empty values, and isFirst limits the empty-result message to
 * one logging per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRVoiceVlanOui_cf extends EgSnmpGenericTest
{
  boolean isFirst = true;
  public HPRVoiceVlanOui_cf(String measureParam[]) 
  {
    super(measureParam);
    setMeasureCount(3);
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
      Hashtable ouiStatusMap  = getMeasures(".1.3.6.1.4.1.25506.2.9.1.1.3");
      Hashtable ouiAdinStatus = getMeasures(".1.3.6.1.4.1.25506.2.9.1.1.4");
      Hashtable ouiInfoMap    = getMeasures(".1.3.6.1.4.1.25506.2.9.1.1.2");
      // ouiStatusMap drives the join, so when it is empty the call ends without adding rows.
      if(ouiStatusMap==null || ouiStatusMap.size()==0)
      {
        if(isFirst)
        {
          logToErrorFile("Info :","HPRVoiceVlanOui_cf error occured in getMeasure for targetHost:",targetHost);
          isFirst = false;
        }
        return;
      }
      String oui          = "-";
      String ouiAdmStatus = "-";  
      String ouiInfo     = "-";  
      for(Enumeration e = ouiStatusMap.keys();e.hasMoreElements();)
      {
        String index = (String)e.nextElement();
        // The value, not the row index, is used as the row key.
        oui       = (String)ouiStatusMap.get(index);
        String ouiAdmStatus1=(String)ouiAdinStatus.get(index);
        String ouiInfo1=(String)ouiInfoMap.get(index);
        // A missing or "-" admin status is reported as "-" instead of being parsed.
        if(ouiAdmStatus1 == null || ouiAdmStatus1.equals("-"))
          ouiAdmStatus = "-";
        else
          ouiAdmStatus = getState(ouiAdmStatus1);
        // The info value is passed through unchanged, and it is null when ouiInfoMap has no entry
        // for this index.
        ouiInfo = ouiInfo1;
        ArrayList tempList = new ArrayList();
        tempList.add(ouiAdmStatus);
        tempList.add(ouiInfo);
        // Two values are added per row, under the oui value.
        addNewMeasure(oui, tempList);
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
          indexName  = lhs[i];
          oidVal     = rhs[i]; 
          // Empty or null values are stored as "-".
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
  private String getState(String ouiAdminStatus)
  {
    String tmpState = "";
    // This parse is unguarded: the caller filters out null and "-", but any other non-numeric text
    // throws NumberFormatException into the catch in computeMeasures, which stops the remaining
    // rows.
    int adminStatus = Integer.parseInt(ouiAdminStatus); 
    // Codes 1 to 6 map to labels; for example, 2 gives "Not in Service". Any other number returns
    // an empty string.
    switch(adminStatus)
    {
      case 1 :
               tmpState = "Active";
               break;
      case 2 :
               tmpState = "Not in Service";
               break;
      case 3 :
               tmpState = "Not Ready";
               break;
      case 4 :
               tmpState = "Create And Go";
               break;
      case 5 :
               tmpState = "Create And Wait";
               break;
      case 6 :
               tmpState = "Destroy";
               break;
    }
    return tmpState;
  }
  public static void main(String a[])
  {
    HPRVoiceVlanOui_cf hpr = new HPRVoiceVlanOui_cf(a);
    // The map argument is not read by computeMeasures.
    hpr.computeMeasures(new Hashtable());
  }
}
