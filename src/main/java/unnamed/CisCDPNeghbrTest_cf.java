/*
 * Parses the CDP neighbor table that collectMetrics stores under "CDPNeighborList" in the
 * reporting-name entry of totalHash, and reports one measure per neighbor, keyed by its device id.
 * computeMeasures finds the header line that starts with "Device ID" and takes the position of
 * each column title as a fixed character offset. It slices every later data line at those offsets,
 * cleans each slice with getRealVal, and turns capability letters into names with getCapCode. Each
 * measure list holds, in order: the Local Intrfce column, the capability names, the Platform
 * column, and the text from the Port ID column to the end of the line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisCDPNeghbrTest_cf extends CisRouteCMDOutBase {
   /**
    * True until the first failure has been written to the error file; after that, later failures
    * of this instance are not logged again.
    */
   boolean isFirst = true;

   public CisCDPNeghbrTest_cf(String[] args) {
      super(args);
      setConfigInfoTestFlag(true);
      setMeasureCount(5);
   }

   @Override
   public void computeMeasures(Hashtable htTests) {
      try {
         // collectMetrics has to run first, because it fills the totalHash table that is read on
         // the next line.
         this.collectMetrics();
         Hashtable hTab = (Hashtable)this.totalHash.get(this.reportingName);
         ArrayList conList = (ArrayList)hTab.get("CDPNeighborList");
         ArrayList tmpList = new ArrayList();
         // Null and blank lines are dropped here, so the offset slicing below only ever sees lines
         // with text.
         if(conList.size() > 0) {
            for(int i = 0; i < conList.size(); ++i) {
               String cmd = (String)conList.get(i);
               if(cmd != null && cmd.trim().length() > 0) {
                  tmpList.add(cmd);
               }
            }
         }

         String headerLine = "";
         if(tmpList.size() > 0) {
            for(int i = 0; i < tmpList.size(); ++i) {
               String line = (String)tmpList.get(i);
               // If several header lines appear, the last one wins; if none appears, isDevcId
               // below never turns true and no row is reported.
               if(line.startsWith("Device ID")) {
                  headerLine = line;
               }
            }

            // column offsets of the CDP neighbor table taken from the header line
            String devId = "Device ID";
            String intr = "Local Intrfce";
            String hldt = "Holdtme";
            String cap = "Capability";
            String Plat = "Platform";
            String portId = "Port ID";
            // Each offset is where that title begins in the header; with "Device ID" followed by
            // eight spaces, deviceId is 0 and localIn is 17.
            int deviceId = headerLine.indexOf(devId);
            int localIn = headerLine.indexOf(intr);
            int holdTime = headerLine.indexOf(hldt);
            int capabilty = headerLine.indexOf(cap);
            int platfrm = headerLine.indexOf(Plat);
            int portIdLoc = headerLine.indexOf(portId);
            new Hashtable();
            // Queue of device ids that were printed alone on a line because they were too long for
            // their column; each is taken, first in first out, by the next indented data line.
            ArrayList dummyPorts = new ArrayList();
            String sep_Url = "";
            String deviceIDStr = "";
            String lclInteff = "";
            String cap_code = "";
            String portIDStr = "";
            boolean isDevcId = false;

            for(int j = 0; j < tmpList.size(); ++j) {
               String ipLine = (String)tmpList.get(j);
               // Lines before the header are skipped; every line after it counts as table data.
               if(ipLine.startsWith("Device ID")) {
                  isDevcId = true;
               } else if(isDevcId) {
                  StringTokenizer st = new StringTokenizer(ipLine);
                  String dummyDvId = st.nextToken();
                  // A line is a data row when its first token fits before the Local Intrfce offset
                  // or when the line is indented. Otherwise the token is a device id on a line of
                  // its own: with localIn 17, a 20-character id is queued.
                  if(dummyDvId.trim().length() <= localIn || ipLine.startsWith(" ")) {
                     if(!ipLine.startsWith(" ") || ipLine.trim().length() <= 0) {
                        deviceIDStr = ipLine.substring(deviceId, localIn);
                     } else {
                        // long device ids are printed on their own line before the data line
                        deviceIDStr = (String)dummyPorts.get(0);
                        dummyPorts.remove(0);
                     }

                     // A line shorter than one of these offsets throws; the catch then ends the
                     // loop, so no later rows are reported for this run. The Holdtme column
                     // between holdTime and capabilty is never read.
                     portIDStr = this.getRealVal(ipLine.substring(localIn, holdTime));
                     cap_code = this.getRealVal(ipLine.substring(capabilty, platfrm));
                     // For example, the slice " R S I " becomes "Router,Switch,IGMP".
                     cap_code = this.getCapCode(cap_code);
                     sep_Url = this.getRealVal(ipLine.substring(platfrm, portIdLoc));
                     lclInteff = this.getRealVal(ipLine.substring(portIdLoc, ipLine.length()));
                     ArrayList measureList = new ArrayList();
                     measureList.add(portIDStr);
                     measureList.add(cap_code);
                     measureList.add(sep_Url);
                     measureList.add(lclInteff);
                     this.addNewMeasure(deviceIDStr, measureList);
                  } else {
                     dummyPorts.add(dummyDvId);
                  }
               }
            }
         } else if(this.isFirst) {
            // Also reached when the list held only blank lines, because those were filtered out
            // above.
            this.logToErrorFile("Info :", " CisCDPNeghbrTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      } catch (Exception e) {
         // This also covers a missing reporting entry or list, where the casts above yield null
         // and the first method call on it throws.
         if(this.isFirst) {
            this.logToErrorFile("Info :", " CisCDPNeghbrTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      }

   }

   /**
    * Maps each whitespace-separated letter to a name and appends a comma after each one, then cuts
    * the final comma. Letters are case sensitive, so "R" gives Router while "r" gives Repeater.
    * Unknown tokens are ignored, and null, blank or all-unknown input returns "".
    */
   private String getCapCode(String capability) {
      String cap_code = "";
      StringBuffer stBuff = new StringBuffer();
      if(capability != null && capability.trim().length() > 0) {
         StringTokenizer st = new StringTokenizer(capability);

         while(st.hasMoreTokens()) {
            String tmpStr = st.nextToken();
            if(tmpStr.equals("R")) {
               stBuff.append("Router,");
            }

            if(tmpStr.equals("S")) {
               stBuff.append("Switch,");
            }

            if(tmpStr.equals("I")) {
               stBuff.append("IGMP,");
            }

            if(tmpStr.equals("T")) {
               stBuff.append("Trans Bridge,");
            }

            if(tmpStr.equals("B")) {
               stBuff.append("Source Route Bridge,");
            }

            if(tmpStr.equals("H")) {
               stBuff.append("Host,");
            }

            if(tmpStr.equals("r")) {
               stBuff.append("Repeater,");
            }
         }

         cap_code = stBuff.toString();
         if(cap_code != null && cap_code.trim().length() > 0) {
            cap_code = cap_code.substring(0, cap_code.length() - 1);
         }
      }

      return cap_code;
   }

   /**
    * Removes only the first "(" by joining the text before and after it, then trims the result;
    * for example "  x(y  " becomes "xy". Null or blank input returns "".
    */
   private String getRealVal(String val) {
      String listVal = "";
      if(val != null && val.trim().length() > 0) {
         int idx = val.indexOf("(");
         if(idx > -1) {
            String tmp1 = val.substring(0, idx);
            String tmp2 = val.substring(idx + 1, val.length());
            listVal = (tmp1 + tmp2).trim();
         } else {
            listVal = val.trim();
         }
      }

      return listVal;
   }

   /**
    * Runs a single computeMeasures pass with an empty table; computeMeasures here never reads that
    * argument.
    */
   public static void main(String[] args) {
      CisCDPNeghbrTest_cf ciscdb = new CisCDPNeghbrTest_cf(args);
      Hashtable htTable = new Hashtable();
      ciscdb.computeMeasures(htTable);
   }
}
