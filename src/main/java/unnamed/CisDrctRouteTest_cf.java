/*
 * Reports connected and local routes from the "DirectList" lines that setMeasures puts into
 * totalHash1, one measure per line. Each line is split on commas. In the first field, the route
 * code "C" or "L" becomes "Connected" or "Local", and the prefix token is appended after "/" to
 * form the key. The trimmed second field is the only measure value. The isFirst flag limits the
 * error-file entry to the first failure of the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisDrctRouteTest_cf extends CisIPRouteBase {
   boolean isFirst = true;

   public CisDrctRouteTest_cf(String[] args) {
      super(args);
      setConfigInfoTestFlag(true);
      // Per-row measure count given to the base class; the measure list built below holds one
      // value.
      setMeasureCount(2);
   }

   @Override
   public void computeMeasures(Hashtable htTests) {
      try {
         // setMeasures has to run before totalHash1 is read on the next line.
         this.setMeasures();
         ArrayList interfList = (ArrayList)this.totalHash1.get("DirectList");
         System.out.println(this.entity + " Direct List from Base Class ==>" + interfList);
         if(interfList.size() > 0) {
            String p_cmd = "";
            // Both values are declared outside the loop. A line with an unrecognised route code
            // therefore keeps the previous label and appends its own prefix after another "/", and
            // a line without a second field reuses the previous interface.
            String z_cmd = "";

            for(int i = 0; i < interfList.size(); ++i) {
               String line = (String)interfList.get(i);
               if(line != null && line.trim().length() > 0) {
                  StringTokenizer st7 = new StringTokenizer(line, ",");
                  int cnt1 = 1;

                  while(st7.hasMoreTokens()) {
                     String tmp = st7.nextToken();
                     if(cnt1 == 1) {
                        StringTokenizer tmp8 = new StringTokenizer(tmp);

                        for(int cnt = 1; tmp8.hasMoreTokens(); ++cnt) {
                           String Str = tmp8.nextToken();
                           if(cnt == 1) {
                              String intrType = Str.trim();
                              if(intrType.equals("C")) {
                                 p_cmd = "Connected";
                              } else if(intrType.equals("L")) {
                                 p_cmd = "Local";
                              }
                           }

                           if(cnt == 2) {
                              p_cmd = p_cmd + "/" + Str.trim();
                           }
                        }
                     }

                     if(cnt1 == 2) {
                        z_cmd = tmp.trim();
                     }

                     ++cnt1;
                  }

                  System.out.println(this.entity + " Info == >" + p_cmd);
                  System.out.println(this.entity + " Connected Interface == >" + z_cmd);
                  ArrayList Str1 = new ArrayList();
                  Str1.add(z_cmd);
                  System.out.println(this.entity + " MeasureList == >" + Str1);
                  this.addNewMeasure(p_cmd, Str1);
               }
            }
         } else if(this.isFirst) {
            // Reached when DirectList is empty; a missing list throws instead and ends up in the
            // catch below.
            this.logToErrorFile("Info :", " CisDrctRouteTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         if(this.isFirst) {
            this.logToErrorFile("Info :", " CisDrctRouteTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      }

   }

   public static void main(String[] args) {
      CisDrctRouteTest_cf ciscdb = new CisDrctRouteTest_cf(args);
      Hashtable htTable = new Hashtable();
      ciscdb.computeMeasures(htTable);
   }
}
