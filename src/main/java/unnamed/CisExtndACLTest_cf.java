/*
 * Reports the entries of extended IP access lists from the "AccessList" lines that collectMetrics
 * stores in totalHash. computeMeasures groups the trimmed lines under each "Extended IP access
 * list" header into a table keyed by list name, and cuts off each entry from its first "(". Each
 * entry is then split on whitespace and shaped into five slots by getMeasures. The first slot,
 * joined to the list name with "/", becomes the key, and the other four are the measure values.
 * Hashtable key order is unspecified, so lists come out in no fixed order, and errors are only
 * printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisExtndACLTest_cf extends CisRouteCMDOutBase {
   public CisExtndACLTest_cf(String[] args) {
      super(args);
      this.setConfigInfoTestFlag(true);
      this.setMeasureCount(5);
   }

   @Override
   public void computeMeasures(Hashtable htTests) {
      try {
         this.collectMetrics();
         // collectMetrics has to run before totalHash is read.
         Hashtable st = (Hashtable)this.totalHash.get(this.reportingName);
         ArrayList strGrVal = (ArrayList)st.get("AccessList");
         System.out.println(this.entity + " Temp List == >" + strGrVal);
         ArrayList conList = new ArrayList();
         if(strGrVal.size() > 0) {
            for(int Text1 = 0; Text1 < strGrVal.size(); ++Text1) {
               conList.add(((String)strGrVal.get(Text1)).trim());
            }
         }

         System.out.println("Content List ==>" + conList);
         String listName = "";
         Hashtable egGrHashTab = new Hashtable();
         if(conList.size() > 0) {
            for(int len = 0; len < conList.size(); ++len) {
               String Text2 = (String)conList.get(len);
               if(Text2.indexOf("Extended IP access list") > -1) {
                  // The name starts five characters after "list", skipping "list "; "Extended IP
                  // access list 101" gives "101".
                  listName = Text2.substring(Text2.indexOf("list") + 5, Text2.trim().length());
                  ArrayList key = new ArrayList();

                  // collect the entries up to the next access list header
                  for(int key1 = len + 1; key1 < conList.size(); ++key1) {
                     String count = (String)conList.get(key1);
                     // Any line containing "IP access list" ends the group, including a standard
                     // list header, whose entries are never collected because only extended
                     // headers start a group.
                     if(count.indexOf("IP access list") >= 0) {
                        // Setting len one before the header lets the outer loop's increment land
                        // on that header next. If no header follows, len is left unchanged and the
                        // outer loop rescans the entries, which do not match and are skipped.
                        len = key1 - 1;
                        break;
                     }

                     // For example, "10 permit ip any any (5 matches)" becomes "10 permit ip any
                     // any".
                     if(count.indexOf("(") > -1) {
                        count = count.substring(0, count.indexOf("("));
                     }

                     key.add(count.trim());
                  }

                  // A list name that repeats replaces the entries stored for it earlier.
                  egGrHashTab.put(listName, key);
               }
            }
         }

         System.out.println(this.entity + " Access List table == >" + egGrHashTab);
         Enumeration keys = egGrHashTab.keys();

         while(keys.hasMoreElements()) {
            String aclName = (String)keys.nextElement();
            ArrayList key = (ArrayList)egGrHashTab.get(aclName);
            String unusedInfo = "";
            new ArrayList();

            for(int prt = 0; prt < key.size(); ++prt) {
               String cnt1 = (String)key.get(prt);
               StringTokenizer stToken = new StringTokenizer(cnt1);
               ArrayList tmpStr = new ArrayList();

               while(stToken.hasMoreTokens()) {
                  tmpStr.add(stToken.nextToken());
               }

               ArrayList MeasureList = this.getMeasures(tmpStr);
               System.out.println(this.entity + " MeasureList == >" + MeasureList);
               // Slot 0 holds the entry's first token, so sequence 10 in list 101 gives the key
               // "101/10".
               String info = aclName + "/" + MeasureList.get(0).toString();
               MeasureList.remove(0);
               this.addNewMeasure(info, MeasureList);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Returns five slots pre-filled with "-". Entries with five or more tokens keep the first three
    * tokens in slots 0 to 2, the source in slot 3, and the remaining tokens in slot 4. An empty
    * token list returns all "-".
    */
   private ArrayList getMeasures(ArrayList strGrVal) {
      String out = "";
      ArrayList egGrHashLst = new ArrayList();

      int subStr;
      for(subStr = 0; subStr < 5; ++subStr) {
         egGrHashLst.add("-");
      }

      if(strGrVal.size() > 0 && strGrVal.size() < 5) {
         // Shorter entries, such as remarks, keep their tokens in order and "-" for the rest.
         for(subStr = 0; subStr < strGrVal.size(); ++subStr) {
            egGrHashLst.set(subStr, strGrVal.get(subStr).toString());
         }
      } else if(strGrVal.size() > 0) {
         egGrHashLst.set(0, strGrVal.get(0).toString());
         // Entries reaching here have at least five tokens.
         egGrHashLst.set(1, strGrVal.get(1).toString());
         egGrHashLst.set(2, strGrVal.get(2).toString());
         String src_or_hst = (String)strGrVal.get(3);
         String dst_or_hst = (String)strGrVal.get(4);
         StringBuffer tmpbuff = new StringBuffer();
         String src_or_dst_prt = null;
         // "host x", "object-group x" and "addr wildcard" take two tokens
         if(src_or_hst.startsWith("host") || dst_or_hst.startsWith("0.") || src_or_hst.equalsIgnoreCase("object-group")) {
            src_or_dst_prt = src_or_hst + " " + dst_or_hst;
            if(strGrVal.size() > 5) {
               for(subStr = 5; subStr < strGrVal.size(); ++subStr) {
                  String subStr1 = (String)strGrVal.get(subStr);
                  // Each remaining token is followed by a space, so slot 4 ends with one.
                  tmpbuff.append(subStr1 + " ");
               }
            } else {
               // With exactly five tokens and a two-token source, nothing remains and slot 4
               // becomes "-".
               tmpbuff.append("-");
            }
         } else {
            src_or_dst_prt = src_or_hst;
            if(strGrVal.size() > 4) {
               for(subStr = 4; subStr < strGrVal.size(); ++subStr) {
                  String rest = (String)strGrVal.get(subStr);
                  tmpbuff.append(rest + " ");
               }
            } else {
               tmpbuff.append("-");
            }
         }

         egGrHashLst.set(3, src_or_dst_prt);
         egGrHashLst.set(4, tmpbuff.toString());
      }

      return egGrHashLst;
   }

   public static void main(String[] args) {
      CisExtndACLTest_cf ciscdb = new CisExtndACLTest_cf(args);
      Hashtable htTable = new Hashtable();
      ciscdb.computeMeasures(htTable);
   }
}
