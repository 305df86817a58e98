/*
 * Collects inventory details for each hardware entity as configuration data. computeMeasures
 * fetches five SNMP tables with getMeasures, each keyed by the raw row index, and joins them on
 * the keys of the model table. Rows whose model is the "-" placeholder are skipped. Every other
 * row adds manufacturer, model, serial and version, with the description as its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRSystemInfo_cf extends EgSnmpGenericTest
{

  boolean isFirst = true;
  public HPRSystemInfo_cf(String measureParam[]){
    super(measureParam);
    setMeasureCount(5);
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
      Hashtable descResult = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.2");
      Hashtable manufacturerMap = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.12");
      Hashtable modelMap        = getMeasures(".1.3.6.1.4.1.25506.2.6.1.2.1.1.2");
      Hashtable serialMap       = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.13");
      Hashtable versionMap      = getMeasures(".1.3.6.1.4.1.25506.2.6.1.2.1.1.5");
      // The model table drives the join, so an empty model result ends the call, logging the
      // message once per instance.
      if(modelMap==null || modelMap.size()==0)
      {
        if(isFirst)
        {
          logToErrorFile("Info :","HPRSystemInfo_cf error occured in getMeasure for targetHost:",targetHost);
          isFirst = false;
        }
        return;
      }
      String manufactur = "-";
      String model      = "-";  
      String serial     = "-";  
      String version    = "-";  
      String description= "-";
      // Hashtable key order is unspecified, so rows are added in no set order.
      for(Enumeration e = modelMap.keys();e.hasMoreElements();)
      {
        String index = (String)e.nextElement();
        model = (String)modelMap.get(index);
        // This relies on getMeasures storing "-" for empty values, so a row with no model is left
        // out entirely.
        if(model.equals("-"))
          continue;
        // A key absent from one of the other tables yields null for that field.
        description = (String)descResult.get(index);
        manufactur = (String)manufacturerMap.get(index);
        serial     = (String)serialMap.get(index);
        version    = (String)versionMap.get(index);
        ArrayList tempList = new ArrayList();
        tempList.add(manufactur);
        tempList.add(model);
        tempList.add(serial);
        tempList.add(version); 
        System.out.println("[HPRSystemInfo_cf]Measurelist===>"+tempList);
        addNewMeasure(description, tempList);
      }
    }
    catch(Exception e)
    {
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
          // Keys are stored exactly as returned, without trimming, and must match exactly across
          // the five tables.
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
      e.printStackTrace();
    }
    return measureKeyValueMap; 
  }

  public static void main(String a[])
  {
    HPRSystemInfo_cf hpr = new HPRSystemInfo_cf(a);
    hpr.computeMeasures(new Hashtable());
  }
}
