/*
 * Tracks a stack unit's uptime and reports whether the unit restarted since the previous poll.
 * computeMeasures reads one SNMP column through getMeasure and parses its text into seconds, from
 * either a colon form or a words form. It compares that figure with the reading kept in prevList
 * from the previous call. The three measures, added without a descriptor, are a reboot flag, the
 * seconds since the last poll and the uptime in minutes. Because currList and prevList carry state
 * between calls, the first successful poll after construction yields -5 for all three measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class F10SUnitUpTimeTest extends EgSnmpGenericTest {
   /**
    * Holds only the newest parsed uptime and is replaced by a fresh list on each poll.
    */
   public ArrayList currList = new ArrayList();
   /**
    * Carries the previous poll's uptime into the next call. It stays empty until the first parsed
    * reading, and it is not updated when the column returns nothing or an exception is thrown.
    */
   public ArrayList prevList = new ArrayList();
   private static final int F10_SUNIT_UPTIME_MEASURE = 3;

   public F10SUnitUpTimeTest(String[] args) {
      super(args);
      this.setMeasureCount(3);
      this.snmpPortNo = this.getValueForParam("snmpPort");
      this.snmpVersion = this.getValueForParam("snmpVersion");
      this.community = this.getValueForParam("snmpCommunity");
      this.isNewDynamicInfoTest = true;
   }

   public void computeMeasures(Hashtable table) {
      try {
         double uptime = 0.0D;
         String value = null;
         String clockPart = null;
         String fractionPart = null;
         Hashtable values = this.getMeasure(".1.3.6.1.4.1.6027.3.10.1.2.2.1.13");
         if(values != null && !values.isEmpty() && values.size() != 0) {
            Enumeration keys = values.keys();

            // Each pass overwrites value, so when the column has several rows only the last one in
            // Hashtable enumeration order is parsed.
            while(keys != null && keys.hasMoreElements()) {
               String key = (String)keys.nextElement();
               value = (String)values.get(key);
            }

            StringTokenizer tokenizer;
            // The words form is chosen when any of the unit words appears anywhere in the text;
            // otherwise the colon form is tried.
            if(value.indexOf("day") < 0 && value.indexOf("days") < 0 && value.indexOf("hour") < 0 && value.indexOf("hours") < 0 && value.indexOf("minute") < 0 && value.indexOf("minutes") < 0 && value.indexOf("second") < 0 && value.indexOf("seconds") < 0 && value.indexOf("millisecond") < 0 && value.indexOf("milliseconds") < 0) {
               // uptime given as "days:hours:minutes:seconds.fraction"
               int days = 0;
               int hours = 0;
               int minutes = 0;
               int seconds = 0;
               // Example: "3:04:05:06.78" splits at the dot into "3:04:05:06" and "78", and the
               // four colon fields give 3*86400 + 4*3600 + 5*60 + 6 = 273906 seconds. A text with
               // more than one dot leaves clockPart null, so uptime stays 0. A clock part without
               // exactly four fields also yields 0.
               if(value != null && value.length() > 0 && value.indexOf(".") > -1 && value.indexOf(":") > -1) {
                  tokenizer = new StringTokenizer(value, ".");
                  if(tokenizer.countTokens() == 2) {
                     clockPart = tokenizer.nextToken();
                     fractionPart = tokenizer.nextToken();
                  }

                  if(clockPart != null) {
                     tokenizer = new StringTokenizer(clockPart, ":");
                     if(tokenizer.countTokens() == 4) {
                        String dayToken = tokenizer.nextToken();
                        String hourToken = tokenizer.nextToken();
                        String minuteToken = tokenizer.nextToken();
                        String secondToken = tokenizer.nextToken();
                        days = this.changeMyValue(dayToken);
                        hours = this.changeMyValue(hourToken);
                        minutes = this.changeMyValue(minuteToken);
                        seconds = this.changeMyValue(secondToken);
                     }

                     uptime = (double)(days * 86400 + hours * 3600 + minutes * 60 + seconds);
                  }

                  if(fractionPart != null) {
                     this.changeMyValue(fractionPart);
                  }
               } else {
                  // Text with no dot or no colon yields -5.
                  uptime = -5.0D;
               }
            } else {
               // uptime given as number and unit pairs, such as "3 days 4 hours"
               int days = 0;
               int hours = 0;
               int minutes = 0;
               int seconds = 0;
               tokenizer = new StringTokenizer(value);
               ArrayList tokens = new ArrayList();

               while(tokenizer.hasMoreTokens()) {
                  String token = tokenizer.nextToken();
                  tokens.add(token);
               }

               // Each number is paired with the token after it, and on a match i moves past the
               // unit. Example: "2 days 3 hours 10 minutes" tokenizes to 2, days, 3, hours, 10,
               // minutes, giving 2*86400 + 3*3600 + 10*60 = 184200 seconds. A token such as
               // "days," still matches by its prefix. A number that fails to parse leaves that
               // field at 0.
               for(int i = 0; i + 1 < tokens.size(); ++i) {
                  String unit = (String)tokens.get(i + 1);
                  if(unit.startsWith("day") || unit.startsWith("days")) {
                     try {
                        days = Integer.parseInt((String)tokens.get(i));
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     ++i;
                  } else if(unit.startsWith("hour") || unit.startsWith("hours")) {
                     try {
                        hours = Integer.parseInt((String)tokens.get(i));
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     ++i;
                  } else if(unit.startsWith("minute") || unit.startsWith("minutes")) {
                     try {
                        minutes = Integer.parseInt((String)tokens.get(i));
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     ++i;
                  } else if(unit.startsWith("second") || unit.startsWith("seconds")) {
                     try {
                        seconds = Integer.parseInt((String)tokens.get(i));
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     ++i;
                  } else if(unit.startsWith("millisecond") || unit.startsWith("milliseconds")) {
                     try {
                        Integer.parseInt((String)tokens.get(i));
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     ++i;
                  }
               }

               uptime = (double)(days * 86400 + hours * 3600 + minutes * 60 + seconds);
            }

            // An uptime of 0 is not negative and passes on as 0. The comparison below treats it
            // like a missing reading.
            if(uptime < 0.0D) {
               uptime = -5.0D;
            }

            this.currList = new ArrayList();
            this.currList.add(new Double(uptime));
            if(this.currList != null && this.currList.size() > 0) {
               if(this.prevList != null && this.prevList.size() > 0) {
                  double current = ((Double)this.currList.get(0)).doubleValue();
                  double previous = ((Double)this.prevList.get(0)).doubleValue();
                  double difference = -5.0D;
                  if(previous > 0.0D) {
                     difference = current - previous;
                  }

                  double rebooted = -5.0D;
                  double sinceLastPoll = -5.0D;
                  double uptimeMinutes = -5.0D;
                  // Both readings must be positive, or all three measures stay -5. Example:
                  // previous 3600 and current 4200 give rebooted 0, 600 seconds since the last
                  // poll and round(4200/60) = 70 minutes. Previous 3600 and current 120 give
                  // rebooted 1, 120 seconds and 2 minutes.
                  if(current > 0.0D && previous > 0.0D) {
                     // an uptime lower than the previous one means the unit has restarted
                     if(current < previous) {
                        rebooted = 1.0D;
                        // After a restart, the whole current uptime counts as the time since the
                        // last poll.
                        sinceLastPoll = current;
                        uptimeMinutes = (double)Math.round(current / 60.0D);
                        System.out.println(this.entity + ",reboot yes");
                     } else {
                        rebooted = 0.0D;
                        sinceLastPoll = difference;
                        uptimeMinutes = (double)Math.round(current / 60.0D);
                        System.out.println(this.entity + ",reboot no");
                     }
                  }

                  ArrayList measures = new ArrayList();
                  measures.add(new Double(rebooted));
                  measures.add(new Double(sinceLastPoll));
                  measures.add(new Double(uptimeMinutes));
                  this.addNewMeasure(measures);
               } else {
                  // The first reading after construction has nothing to compare with.
                  ArrayList measures = new ArrayList();
                  measures.add(new Double(-5.0D));
                  measures.add(new Double(-5.0D));
                  measures.add(new Double(-5.0D));
                  this.addNewMeasure(measures);
               }

               // The new reading becomes the baseline even when it is -5 or 0, so the poll after a
               // failed reading also reports -5.
               this.prevList = this.currList;
            }

         } else {
            this.logToErrorFile("Info:", this.entity + ",Error occur for get Info Value", this.targetHost);
         }
      } catch (Exception e) {
         this.logToErrorFile("Error :", this.entity + ",Error occured in computeMeasures", e.toString());
         e.printStackTrace();
      }

   }

   /**
    * Returns 0 for null or blank text and for text that Integer.parseInt rejects, such as text
    * with surrounding spaces. Only the rejection is logged.
    */
   private int changeMyValue(String text) {
      int result = 0;

      try {
         if(text != null && text.trim().length() > 0) {
            result = Integer.parseInt(text);
         }
      } catch (Exception e) {
         this.logToErrorFile("Error :", this.entity + ",Error occured in changeMyValue", e.toString());
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Returns an empty table when the command fails. Otherwise it maps each row name that does not
    * begin with a dot to its value.
    */
   public Hashtable getMeasure(String oid) {
      boolean found = this.runSnmpCmdForOid(oid);
      String name = "";
      String value = "";
      Hashtable result = new Hashtable();

      try {
         if(found) {
            for(int i = 0; i < this.lhs.length; ++i) {
               if(!this.lhs[i].startsWith(".")) {
                  result.put(this.lhs[i], this.rhs[i]);
               }
            }
         }
      } catch (Exception e) {
         this.logToErrorFile("Error :", this.entity + ",Error occured in getMeasures", e.toString());
         e.printStackTrace();
      }

      return result;
   }

   public static void main(String[] args) {
      String[] testArgs = new String[]{"-host", "192.168.8.206", "-port", "NULL", "-snmpPort", "161", "-snmpversion", "v1", "-snmpCommunity", "public"};
      F10SUnitUpTimeTest test = new F10SUnitUpTimeTest(testArgs);
      Hashtable table = new Hashtable();
      test.computeMeasures(table);
   }
}
