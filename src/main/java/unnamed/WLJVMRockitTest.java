/*
 * Collects eight JVM heap, nursery, garbage-collection and load measures from a WebLogic server on
 * each run. computeMeasures reads the connection settings from the test parameters and settles the
 * server's major version. It then fetches stat lines in one of two ways: by running a helper
 * program against weblogic.jar, or by calling a JSP through the base class. For version 12 and
 * above it picks the JMX-based variant of either. Each line is parsed into raw values held in
 * fields, turned into MB, percentages or per-run differences, and reported with addNewMeasure,
 * while the previous GC totals persist across calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WLJVMRockitTest extends WLBaseTest {
   /**
    * Cumulative GC count and time from the previous run. They hold the -5 sentinel until the first
    * successful parse, so the first run reports -5 for both differences.
    */
   private double totalGCCount_last = -5.0D;
   private double totalGCTime_last = -5.0D;
   /**
    * Latest raw values parsed from a stat line, overwritten for every line before conversion.
    */
   private double totalHeap = -5.0D;
   private double usedHeap = -5.0D;
   private double freeHeap = -5.0D;
   private double totalNursery = -5.0D;
   private double totalGCCount = -5.0D;
   private double totalGCTime = -5.0D;
   private double totalLoad = -5.0D;
   private String s_useWarFile = "Yes";
   private boolean b_useWarFile = true;
   private String weblogicJarLoc = "";
   private String protocol = "t3";
   private boolean useJMX = false;

   public WLJVMRockitTest(String[] args) {
      super(args);
      // Eight measures. The flags below line up with them by position and mark only the fifth and
      // sixth, the GC count and GC time differences, as counts.
      this.setMeasureCount(8);
      this.isCount = new Vector();
      this.isCount.add(new Boolean(false));
      this.isCount.add(new Boolean(false));
      this.isCount.add(new Boolean(false));
      this.isCount.add(new Boolean(false));
      this.isCount.add(new Boolean(true));
      this.isCount.add(new Boolean(true));
      this.isCount.add(new Boolean(false));
      this.isCount.add(new Boolean(false));
   }

   public void computeMeasures(Hashtable params) {
      this.user = this.getValueForParam("user");
      this.password = this.getValueForParam("password");
      this.server = this.getValueForParam("server");
      this.ssl = this.getValueForParam("ssl");
      this.url = this.getValueForParam("url");
      this.s_useWarFile = this.getValueForParam("useWarFile");
      // A null useWarFile keeps the JSP route. Only a value other than Yes or true (case ignored)
      // switches to running a program against weblogic.jar. An empty location yields just
      // "/weblogic.jar", and backslashes become forward slashes, so C:\bea\lib becomes
      // C:/bea/lib/weblogic.jar.
      if (this.s_useWarFile != null && !this.s_useWarFile.equalsIgnoreCase("Yes") && !this.s_useWarFile.equalsIgnoreCase("true")) {
         this.b_useWarFile = false;
         this.b_useWarFile = false;
         this.weblogicJarLoc = this.getValueForParam("weblogicJarLocation");
         if (this.weblogicJarLoc == null || this.weblogicJarLoc.trim().length() == 0) {
            this.weblogicJarLoc = "";
         }

         this.weblogicJarLoc = WLCommandExecute.findAndReplaceString(this.weblogicJarLoc, "\\", "/");
         this.weblogicJarLoc += "/weblogic.jar";
      } else {
         this.b_useWarFile = true;
      }

      String encryptPass = this.getValueForParam("encryptPass");
      if (encryptPass != null && encryptPass.equalsIgnoreCase("true")) {
         this.password = EgCrypt.encrypt(this.password, true);
      }

      // Only the major number is used: "10.3.6" is cut at the first dot to "10". A value such as
      // "abc" fails to parse, leaves 0 and triggers discovery.
      if (this.weblogicVersion == 0) {
         String versionParam = this.getValueForParam("version");
         if (versionParam != null && !versionParam.equalsIgnoreCase("none")) {
            int dotIndex = versionParam.indexOf(".");
            if (dotIndex >= 0) {
               versionParam = versionParam.substring(0, dotIndex);
            }

            try {
               this.weblogicVersion = Integer.parseInt(versionParam);
            } catch (Exception e) {
               this.weblogicVersion = 0;
            }
         }

         if (this.weblogicVersion == 0) {
            this.discovery();
         }
      }

      System.out.println(this.entity + ":" + this.reportingName + "  weblogicVersion " + this.weblogicVersion);
      // Versions below 6, including a 0 still left after discovery, are logged and produce no
      // measures for this run.
      if (this.weblogicVersion < 6) {
         this.logToErrorFile("Error", "WLJVMRockitTest", "WebLogic version number is " + this.weblogicVersion + ". Can't monitor WebLogic Server version prior to 6");
      } else {
         boolean unusedFlag = false;
         boolean sslEnabled;
         if (this.ssl != null && (this.ssl.trim().equalsIgnoreCase("true") || this.ssl.trim().equalsIgnoreCase("yes"))) {
            sslEnabled = true;
         } else {
            sslEnabled = false;
         }

         if (sslEnabled) {
            this.protocol = "t3s";
         } else {
            this.protocol = "t3";
         }

         // From 12 on, both routes switch to the JMX-based program or JSP name.
         if (this.weblogicVersion >= 12) {
            this.useJMX = true;
         }

         ArrayList output = null;
         if (!this.b_useWarFile) {
            // Every connection setting must be non-blank, the password only non-null. Otherwise a
            // null measure set is reported and the run ends.
            if (this.targetHost != null && this.targetHost.trim().length() != 0 && this.portNo != null && this.portNo.trim().length() != 0 && this.server != null && this.server.trim().length() != 0 && this.user != null && this.user.trim().length() != 0 && this.password != null) {
               WLCommandExecute execute = new WLCommandExecute();
               if (this.useJMX) {
                  output = execute.executeProgram(this.weblogicJarLoc, this.targetHost, this.portNo, this.user, this.password, this.server, this.protocol, "getWLJVMRockitTestUsingJMX");
               } else {
                  output = execute.executeProgram(this.weblogicJarLoc, this.targetHost, this.portNo, this.user, this.password, this.server, this.protocol, "getWLJrockitTestStats");
               }
            } else {
               this.logToErrorFile("Error", "WLJrockitTest.computeMeasures", "Invalid arguments " + this.targetHost + " " + this.portNo + " " + this.server + " " + this.user);
               this.addNewMeasure((ArrayList)null);
               return;
            }
         } else if (this.useJMX) {
            output = this.getMeasuresFromJSP("WLJrockitTestUsingJMX");
         } else {
            output = this.getMeasuresFromJSP("WLJrockitTest");
         }

         ArrayList measures;
         // Each line must look like prefix:v1,...,v7, and only the second colon-separated token is
         // used. A malformed line reports a null measure set and stops later lines, while lines
         // already handled stay reported. A non-numeric value makes Double.parseDouble throw
         // NumberFormatException, which is not caught here.
         if (output != null && output.size() != 0) {
            for(int i = 0; i < output.size(); ++i) {
               String line = (String)output.get(i);
               if (line == null) {
                  this.addNewMeasure((ArrayList)null);
                  return;
               }

               StringTokenizer lineTokenizer = new StringTokenizer(line, ":");
               if (lineTokenizer.countTokens() < 2) {
                  this.addNewMeasure((ArrayList)null);
                  return;
               }

               lineTokenizer.nextToken();
               String values = lineTokenizer.nextToken();
               StringTokenizer valueTokenizer = new StringTokenizer(values, ",");
               if (valueTokenizer.countTokens() != 7) {
                  this.addNewMeasure((ArrayList)null);
                  return;
               }

               measures = new ArrayList();
               this.totalHeap = Double.parseDouble(valueTokenizer.nextToken());
               this.usedHeap = Double.parseDouble(valueTokenizer.nextToken());
               this.freeHeap = Double.parseDouble(valueTokenizer.nextToken());
               this.totalNursery = Double.parseDouble(valueTokenizer.nextToken());
               this.totalGCCount = Double.parseDouble(valueTokenizer.nextToken());
               this.totalGCTime = Double.parseDouble(valueTokenizer.nextToken());
               this.totalLoad = Double.parseDouble(valueTokenizer.nextToken());
               // sizes are reported in bytes, measures in MB
               measures.add(new Double(this.totalHeap / 1048576.0D));
               measures.add(new Double(this.usedHeap / 1048576.0D));
               measures.add(new Double(this.freeHeap / 1048576.0D));
               measures.add(new Double(this.totalNursery / 1048576.0D));
               double delta;
               // Cumulative counters become per-run differences: a previous 10 and a current 14
               // give 4. A drop, for example after a restart, gives -5 instead of a negative
               // value.
               if (this.totalGCCount_last != -5.0D) {
                  delta = this.totalGCCount - this.totalGCCount_last;
                  if (delta < 0.0D) {
                     delta = -5.0D;
                  }

                  measures.add(new Double(delta));
               } else {
                  measures.add(new Double(-5.0D));
               }

               // Same difference rule, then divided by 1000: a rise of 2500 reports 2.5.
               if (this.totalGCTime_last != -5.0D) {
                  delta = this.totalGCTime - this.totalGCTime_last;
                  double gcTimeSecs;
                  if (delta < 0.0D) {
                     gcTimeSecs = -5.0D;
                  } else {
                     gcTimeSecs = delta / 1000.0D;
                  }

                  measures.add(new Double(gcTimeSecs));
               } else {
                  measures.add(new Double(-5.0D));
               }

               // Load is scaled by 100, so 0.35 becomes 35.
               measures.add(new Double(this.totalLoad * 100.0D));
               // Used-heap percentage: 268435456 used of 536870912 total gives 50. A zero or
               // negative value on either side reports -5.
               if (this.totalHeap > 0.0D && this.usedHeap > 0.0D) {
                  double usedRatio = this.usedHeap / this.totalHeap;
                  measures.add(new Double(usedRatio * 100.0D));
               } else {
                  measures.add(new Double(-5.0D));
               }

               // Saved only after a full successful parse, so the next line or run takes its
               // difference against these values.
               this.totalGCCount_last = this.totalGCCount;
               this.totalGCTime_last = this.totalGCTime;
               this.addNewMeasure(measures);
            }

         } else {
            // An empty or null result still reports eight -5 values rather than a null set.
            measures = new ArrayList();

            for(int i = 0; i < 8; ++i) {
               measures.add(new Double(-5.0D));
            }

            System.out.println("WLJrockitTest :could not get the measures ,So adding the default measures " + measures);
            this.addNewMeasure(measures);
         }
      }
   }
}
