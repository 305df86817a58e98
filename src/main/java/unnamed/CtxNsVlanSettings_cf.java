/*
 * Reports one VLAN configuration entry for reportingName as three text values: the id, the bound
 * items and the description. computeMeasures takes the entry from nsVLANSettingsHash after
 * collectMetrics, replaces missing parts with "-" and passes the strings to addNewMeasure. A
 * missing or short entry, or any exception, sets configError instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVlanSettings_cf extends CtxNsConfigTestBase {
  
  public CtxNsVlanSettings_cf(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(false);
  }
  
  public void computeMeasures(Hashtable lmMetrics) {
    try {
      collectMetrics();
      ArrayList info = null;
      
      if ( (nsVLANSettingsHash!=null) && (nsVLANSettingsHash.containsKey(reportingName)) )
        info = (ArrayList)nsVLANSettingsHash.get(reportingName);
      
      if ( (info==null) || (info.size()<3) )
      {
        configError = true;
        return;
      }
      
      Long vlanIdLong = (Long)info.get(0);
      String[] boundInfo = (String[])info.get(1);
      String vlanDesc = (String)info.get(2);
      
      // A null id becomes -5, and any negative id is shown as "-".
      long vlanId = vlanIdLong!=null ? vlanIdLong.longValue() : -5;
      String vlanIdStr = "-";
      if (vlanId>=0)
        vlanIdStr = vlanId+"";
      
      String boundInfoStr = "-";
      
      // Null and empty elements are skipped and the rest are joined with commas, so {"a", "", "b"}
      // gives "a,b". An array with no usable element leaves "-".
      if ((boundInfo != null) && (boundInfo.length > 0))
      {
        int len = boundInfo.length;
        boolean firstRound = true;
        
        for (int i=0; i<len; i++)
        {
          String btmp = boundInfo[i];
          
          if ((btmp != null) && (btmp.length() > 0))
          {
            if (firstRound)
            {
              boundInfoStr = btmp;
              firstRound = false;
            }
            else
              boundInfoStr = boundInfoStr+","+btmp;
          }
        }
      }
      
      vlanDesc = (vlanDesc != null) && (vlanDesc.length() > 0) ? vlanDesc : "-";
      
      ArrayList results = new ArrayList();
      results.add(vlanIdStr);
      results.add(boundInfoStr);
      results.add(vlanDesc);
      addNewMeasure(results);
    } catch (Exception e) {
      configError = true;
    }
  }
  
  public static void main(String[] args) 
  {    
    CtxNsVlanSettings_cf cf = new CtxNsVlanSettings_cf(args);
    // Runs one collection with an empty metrics table.
    cf.computeMeasures(new Hashtable());
  }
}
