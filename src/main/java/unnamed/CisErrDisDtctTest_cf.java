/*
 * Reports each row of the error-disable detection table stored under "ErrDetectList" in the
 * reporting-name entry that collectMetrics fills in totalHash. Every row is trimmed, and rows from
 * the third one on are split on whitespace. All tokens except the last, each followed by a space,
 * form the key, and the last token alone is the measure value. The isFirst flag limits the
 * error-file entry to the first failure of the instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisErrDisDtctTest_cf extends CisRouteCMDOutBase {
   boolean isFirst = true;

   public CisErrDisDtctTest_cf(String[] args) {
      super(args);
      setConfigInfoTestFlag(true);
      setMeasureCount(2);
   }

   @Override
   public void computeMeasures(Hashtable htTests) {
      try {
         // collectMetrics has to run before totalHash is read.
         this.collectMetrics();
         Hashtable hTab = (Hashtable)this.totalHash.get(this.reportingName);
         ArrayList errList = (ArrayList)hTab.get("ErrDetectList");
         System.out.println(this.entity + " Content List ==>" + errList);
         ArrayList conList = new ArrayList();
         if(errList.size() > 0) {
            int j;
            for(j = 0; j < errList.size(); ++j) {
               conList.add(((String)errList.get(j)).trim());
            }

            String unusedInfo = "";
            if(conList.size() > 0) {
               // the first two lines are the table header
               for(j = 2; j < conList.size(); ++j) {
                  String Text = ((String)conList.get(j)).trim();
                  // Blank rows are skipped, so they produce no measure.
                  if(Text != null && Text.trim().length() > 0) {
                     StringTokenizer st = new StringTokenizer(Text);
                     StringBuffer tmpBuf = null;
                     int cnt = 1;
                     // The token count marks which token is last; for a row "a b c", the key is "a
                     // b " with its trailing space, and the value list is ["c"].
                     int total_asso = st.countTokens();
                     tmpBuf = new StringBuffer();
                     ArrayList strSpInter = new ArrayList();

                     while(st.hasMoreTokens()) {
                        String str = st.nextToken();
                        // A row with a single token gives an empty key and that token as its
                        // value.
                        if(cnt < total_asso) {
                           tmpBuf.append(str + " ");
                        }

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
               this.logToErrorFile("Info :", " CisErrDisDtctTest_cf error occured in getMeasure for targetHost:", this.targetHost);
               this.isFirst = false;
            }
         } else if(this.isFirst) {
            // Logged when the list is empty; a missing list or entry throws instead and is handled
            // by the catch.
            this.logToErrorFile("Info :", " CisErrDisDtctTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         if(this.isFirst) {
            this.logToErrorFile("Info :", " CisErrDisDtctTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      }

   }

   public static void main(String[] args) {
      CisErrDisDtctTest_cf ciscdb = new CisErrDisDtctTest_cf(args);
      Hashtable htTable = new Hashtable();
      ciscdb.computeMeasures(htTable);
   }
}
