/*
 * Reports each row of the error-disable recovery table stored under "ErrRecovery" in the
 * reporting-name entry that collectMetrics fills in totalHash. Rows are kept up to, but not
 * including, the first line that starts with "Timer interval", so any text after it is excluded.
 * Rows from the third one on are split on whitespace: the leading tokens, each followed by a
 * space, form the key, and the last token is the value. The isFirst flag limits the error-file
 * entry to the first failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisErrDtctRcTest_cf extends CisRouteCMDOutBase {
   boolean isFirst = true;

   public CisErrDtctRcTest_cf(String[] args) {
      super(args);
      setConfigInfoTestFlag(true);
      setMeasureCount(2);
   }

   @Override
   public void computeMeasures(Hashtable htTests) {
      try {
         this.collectMetrics();
         Hashtable hTab = (Hashtable)this.totalHash.get(this.reportingName);
         ArrayList conList = (ArrayList)hTab.get("ErrRecovery");
         ArrayList recList = new ArrayList();
         if(conList.size() > 0) {
            int j;
            for(j = 0; j < conList.size(); ++j) {
               String line = (String)conList.get(j);
               // The check runs on the untrimmed line, so only a line beginning exactly with
               // "Timer interval" stops collection.
               if(line.startsWith("Timer interval")) {
                  break;
               }

               recList.add(line.trim());
            }

            System.out.println(this.entity + " Content List ==>" + recList);
            String unusedInfo = "";

            // the first two lines are the table header
            for(j = 2; j < recList.size(); ++j) {
               String Text = (String)recList.get(j);
               if(Text != null && Text.trim().length() > 0) {
                  StringTokenizer st = new StringTokenizer(Text);
                  StringBuffer tmpBuf = null;
                  int cnt = 1;
                  int total_asso = st.countTokens();
                  tmpBuf = new StringBuffer();
                  ArrayList strSpInter = new ArrayList();

                  while(st.hasMoreTokens()) {
                     String str = st.nextToken();
                     if(cnt < total_asso) {
                        tmpBuf.append(str + " ");
                     }

                     // For a row "a b c", the key is "a b " and the value list is ["c"]; a
                     // one-token row gives an empty key.
                     if(cnt == total_asso) {
                        strSpInter.add(str);
                     }

                     ++cnt;
                  }

                  String info = tmpBuf.toString();
                  System.out.println(this.entity + "Measure List ==>" + strSpInter);
                  this.addNewMeasure(info, strSpInter);
               }
            }
         } else if(this.isFirst) {
            // Logged only when the raw list is empty; a missing list or entry throws and goes to
            // the catch.
            this.logToErrorFile("Info :", " CisErrDtctRcTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         if(this.isFirst) {
            this.logToErrorFile("Info :", " CisErrDtctRcTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      }

   }

   public static void main(String[] args) {
      CisErrDtctRcTest_cf ciscdb = new CisErrDtctRcTest_cf(args);
      Hashtable htTable = new Hashtable();
      ciscdb.computeMeasures(htTable);
   }
}
