/*
 * Reports EIGRP routes from the "EIGRPList" lines that setMeasures puts into totalHash1, one
 * measure per line, keyed by a label built from the route code and prefix. Each line is split on
 * commas. The first field is split on whitespace and read by its token count: five tokens for
 * lines with only a route code, and six when a second code token follows. The second and third
 * comma fields are copied unchanged. Each measure list has four slots: the text inside the
 * brackets, the last token of the first field, then the second and third comma fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisEIGRPRoutTest_cf extends CisIPRouteBase {
   boolean isFirst = true;

   public CisEIGRPRoutTest_cf(String[] args) {
      super(args);
      setConfigInfoTestFlag(true);
      // Per-row measure count given to the base class; the list built below has four slots.
      setMeasureCount(5);
   }

   @Override
   public void computeMeasures(Hashtable htTests) {
      try {
         this.setMeasures();
         ArrayList interfList = (ArrayList)this.totalHash1.get("EIGRPList");
         System.out.println(this.entity + " EIGRP List from Base Class ==>" + interfList);
         if(interfList.size() > 0) {
            // These are shared across lines, so a first field with neither five nor six tokens
            // leaves the label from the previous line as the key.
            String p_cmd = "";
            String z_cmd = "";
            String data1 = "";
            String data2 = "";
            String data3 = "";

            for(int i = 0; i < interfList.size(); ++i) {
               // A new list is built for each line, so slot values never carry over between lines
               // the way p_cmd does.
               ArrayList Str3 = new ArrayList();

               // Filling four "-" placeholders first keeps the set calls below within range and
               // shows "-" for any part that is missing.
               int cnt3;
               for(cnt3 = 0; cnt3 < 4; ++cnt3) {
                  Str3.add("-");
               }

               String line = (String)interfList.get(i);
               if(line != null && line.trim().length() > 0) {
                  StringTokenizer count = new StringTokenizer(line, ",");
                  cnt3 = 1;

                  while(count.hasMoreTokens()) {
                     String cnt11 = count.nextToken();
                     System.out.println(this.entity + " Tmp Token == >" + cnt11);
                     int cnt1;
                     if(cnt3 == 1) {
                        StringTokenizer total_asso = new StringTokenizer(cnt11);
                        cnt1 = 1;
                        // The token count is taken once, before any token is read, so a single
                        // layout applies to the whole first field.
                        int str3 = total_asso.countTokens();
                        System.out.println("Count Tokens :" + str3);

                        while(total_asso.hasMoreTokens()) {
                           System.out.println(this.entity + " Entered into second tokenizer while loop");
                           String stNdPrsErr = total_asso.nextToken();
                           System.out.println(this.entity + " Tmp Token1 : " + stNdPrsErr + " countToken :" + str3);
                           if(str3 == 5) {
                              String count2 = null;
                              String intrType1 = null;
                              System.out.println(this.entity + " Tmp token1 if count token is 5 :" + stNdPrsErr);
                              if(cnt1 == 1) {
                                 if(stNdPrsErr.trim().equals("D")) {
                                    p_cmd = "EIGRP";
                                 } else if(stNdPrsErr.trim().equals("D*")) {
                                    p_cmd = "EIGRP(Candidate default)";
                                 }
                              }

                              if(cnt1 == 2) {
                                 p_cmd = p_cmd + "/" + stNdPrsErr.trim();
                              }

                              System.out.println(this.entity + " Info if the token count is 5 :" + p_cmd);
                              if(cnt1 == 3) {
                                 intrType1 = stNdPrsErr.trim();
                                 // If either bracket is missing, slot 0 keeps its "-".
                                 int str1 = intrType1.indexOf("[");
                                 int str21 = intrType1.indexOf("]");
                                 if(str1 > -1 && str21 > -1) {
                                    count2 = intrType1.substring(str1 + 1, str21);
                                    Str3.set(0, count2);
                                 }
                              }

                              if(cnt1 == 5) {
                                 String remString = stNdPrsErr.trim();
                                 int stNdPrsOut = remString.indexOf(",");
                                 if(stNdPrsOut > -1) {
                                    String strSpInter1 = remString.substring(0, stNdPrsOut - 1);
                                    Str3.set(1, strSpInter1);
                                 } else {
                                    Str3.set(1, remString);
                                 }
                              }
                           } else if(str3 == 6) {
                              String intType = null;
                              String total_asso2 = null;
                              String remString1 = null;
                              System.out.println(this.entity + " Tmp token1 if count token is 6 :" + stNdPrsErr);
                              if(cnt1 == 1) {
                                 if(stNdPrsErr.trim().equals("D")) {
                                    p_cmd = "EIGRP";
                                 } else if(stNdPrsErr.trim().equals("D*")) {
                                    p_cmd = "EIGRP(Candidate default)";
                                 }
                              }

                              if(cnt1 == 2) {
                                 // This assignment replaces the label set from the first token, so
                                 // "D*" is not reflected in six-token labels; any second token
                                 // other than "EX" gives "Other".
                                 if(stNdPrsErr.trim().equals("EX")) {
                                    p_cmd = "EIGRP External";
                                 } else {
                                    p_cmd = "Other";
                                 }
                              }

                              if(cnt1 == 3) {
                                 p_cmd = p_cmd + "/" + stNdPrsErr.trim();
                              }

                              if(cnt1 == 4) {
                                 intType = stNdPrsErr.trim();
                                 int stNdPrsErr1 = intType.indexOf("[");
                                 int count1 = intType.indexOf("]");
                                 if(stNdPrsErr1 > -1 && count1 > -1) {
                                    total_asso2 = intType.substring(stNdPrsErr1 + 1, count1);
                                    Str3.set(0, total_asso2);
                                 }
                              }

                              if(cnt1 == 6) {
                                 remString1 = stNdPrsErr.trim();
                                 int str2 = remString1.indexOf(",");
                                 if(str2 > -1) {
                                    String strSpInter = remString1.substring(0, str2 - 1);
                                    Str3.set(1, strSpInter);
                                 } else {
                                    Str3.set(1, remString1);
                                 }
                              }
                           }

                           ++cnt1;
                        }
                     }

                     // The second and third comma fields are stored without trimming, so they keep
                     // their leading space; any fields after the third are counted but not stored.
                     if(cnt3 == 2) {
                        Str3.set(2, cnt11);
                     }

                     if(cnt3 == 3) {
                        Str3.set(3, cnt11);
                     }

                     // Prints once for every comma field, so the label shown can still be
                     // incomplete while the line is being read.
                     System.out.println(this.entity + " Info == >" + p_cmd);
                     System.out.println(this.entity + " MeasureList == >" + Str3);
                     ++cnt3;
                  }
                  // Runs once per line, after all of its comma fields are read.
                  this.addNewMeasure(p_cmd, Str3);
               }
            }
         } else if(this.isFirst) {
            // Reached when EIGRPList is empty; a missing list throws instead and is handled by the
            // catch.
            this.logToErrorFile("Info :", " CisEIGRPRoutTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         if(this.isFirst) {
            this.logToErrorFile("Info :", " CisEIGRPRoutTest_cf error occured in getMeasure for targetHost:", this.targetHost);
            this.isFirst = false;
         }
      }

   }

   public static void main(String[] args) {
      CisEIGRPRoutTest_cf ciscdb = new CisEIGRPRoutTest_cf(args);
      Hashtable htTable = new Hashtable();
      ciscdb.computeMeasures(htTable);
   }
}
