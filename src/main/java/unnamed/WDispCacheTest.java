/*
 * Reports on the cache of a web dispatcher by running "wdispmon pf=<profile> -function
 * ICMGetAllCacheEntries" and parsing its comma-separated output. The third output line is a header
 * that names the columns, and each line after it is one cache entry. From these rows it computes
 * four measures: the entry count, the invalid count, the invalid percentage, and the total size
 * divided by 1024. Up to three rows from the sorted list become detail strings in ddList, joined
 * by fieldSep, which WDispCacheTest_DD uploads. Where no usable output comes back, four -5 values
 * are recorded instead.
 */
package unnamed;

import com.egurkha.util.EgSorter;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WDispCacheTest extends GenericTest {

  private String sapHomeDir = "";

  private String profilePath = "";

  private String sys_OS = "";

  private long timeOut = 60;

  private EgUtilities util;

  /**
   * Shared by all instances and filled once from EgTesterInfo, the first time an instance is
   * built.
   */
  private static String fieldSep = new String("");

  /**
   * Serves as the lock object for loading fieldSep only once.
   */
  private static String sync0 = new String("x");

  public ArrayList ddList = new ArrayList();

  public WDispCacheTest(String[] args) {
    super(args);
    String sapHomeStr = "";
    util = EgUtilities.createInstance();
    sapHomeDir = getValueForParam("web_dispatcher_dir");
    profilePath = getValueForParam("profile_file");
    String timeOutStr = getValueForParam("timeout(seconds)");
    try {
      timeOut = Long.parseLong(timeOutStr);
    } catch (Exception e) {
      timeOut = 60;
    }

    sys_OS = System.getProperty("os.name").toUpperCase();
    if (sapHomeDir != null && !sapHomeDir.equalsIgnoreCase("NULL")
        && !sapHomeDir.equalsIgnoreCase("none") && sapHomeDir.trim().length() > 0) {
      if (sys_OS.trim().startsWith("WIN")) {
        sapHomeDir = sapHomeDir.replace('/', '\\');
        // check for last char
        if (!sapHomeDir.endsWith("\\")) {
          sapHomeDir = sapHomeDir + "\\";
        }
        sapHomeDir =
            sapHomeDir + "wdispmon pf=" + profilePath + " -function ICMGetAllCacheEntries";
      } else {
        sapHomeDir = sapHomeDir.replace('\\', '/');
        if (!sapHomeDir.endsWith("/")) {
          sapHomeDir = sapHomeDir + "/";
        }
        sapHomeDir =
            sapHomeDir + "wdispmon pf=" + profilePath + " -function ICMGetAllCacheEntries";
      }
    }
    // Double-checked loading. The outer check skips the lock once fieldSep is set, and the inner
    // check stops a second waiting thread from loading it again.
    if (fieldSep.length() == 0) {
      synchronized (sync0) {
        if (fieldSep.length() == 0) {
          EgTesterInfo info = new EgTesterInfo("agent");
          fieldSep = info.getDDSeparator1();
        }
      }
    }
    
    setMeasureCount(measureCount);
  }

  public void computeMeasures(Hashtable dataHash) {
    ddList = new ArrayList();

    String wDispName = "";
    try {
      ArrayList commandResultList =
          util.getExecOutputLines(sapHomeDir, timeOut, sapHomeDir);
      // Expects exactly two lists: the output lines first, then the error lines.
      if (commandResultList != null && commandResultList.size() == 2) {
        ArrayList nList = (ArrayList) commandResultList.get(0);
        ArrayList errorList = (ArrayList) commandResultList.get(1);
        // At least three lines are needed, because the header is at index 2 and the data rows
        // start at index 3.
        if (nList != null && nList.size() > 2) {
          String headerStr = (String) nList.get(2);
          StringTokenizer st = new StringTokenizer(headerStr, ",");
          int len = st.countTokens();
          int i = 0;
          int nameIndex = -5;
          int sizeIndex = -5;
          int validIndex = -5;
          int createIndex = -5;
          int urlIndex = -5;

          double tot = 0.0;
          double inValid = 0.0;
          double InValidPercent = 0;
          double totSize = 0;
          ArrayList oDerivedMetrics = new ArrayList();
          ArrayList results = new ArrayList();
          ArrayList header = new ArrayList();
          // Column positions count from 1, so the header "name, size, valid" gives nameIndex 1,
          // sizeIndex 2 and validIndex 3. A missing column keeps -5, which never matches a
          // counter, so its value stays at the default.
          while (st.hasMoreElements()) {
            i++;
            String key = st.nextToken().trim();
            String keyValue = key.toUpperCase();
            if (keyValue.equalsIgnoreCase("name")) {
              nameIndex = i;
            } else if (keyValue.equalsIgnoreCase("size")) {
              sizeIndex = i;
            } else if (keyValue.equalsIgnoreCase("valid")) {
              validIndex = i;
            } else if (keyValue.equalsIgnoreCase("creation_time")) {
              createIndex = i;
            } else if (keyValue.equalsIgnoreCase("cacheurl")) {
              urlIndex = i;
              System.out.println("URL Index :: " + urlIndex);
            }
          }

          for (int j = 3; j < nList.size(); j++) {
            String wName = "";
            double cSize = 0;
            String sSize = "";
            String valid = "";
            String creationTime = "";
            String cacheURL = "";
            double avgAge = -5;
            ArrayList rList = new ArrayList();
            String rowStr = (String) nList.get(j);
            st = new StringTokenizer(rowStr, ",");

            len = st.countTokens();
            int cnt = 0;
            // Each pass uses up exactly one token in whichever branch runs, which keeps cnt lined
            // up with the column positions.
            while (st.hasMoreElements()) {
              cnt++;
              if (cnt == nameIndex) {
                wName = st.nextToken().trim();
              } else if (cnt == sizeIndex) {
                sSize = st.nextToken().trim();
                System.out.println("Size str >> " + sSize);
                // An empty size, or one starting with "/", counts as 0 and is stored as "0", so
                // parsing it again later in the output loop does not fail.
                if (sSize == null || sSize.length() <= 0 || sSize.startsWith("/")) {
                  cSize = 0.0;
                  sSize = "0";
                } else {
                  cSize = Double.parseDouble(sSize);
                }
              } else if (cnt == validIndex) {
                valid = st.nextToken().trim();
              } else if (cnt == createIndex) {
                creationTime = st.nextToken().trim();
              } else if (cnt == urlIndex) {
                cacheURL = st.nextToken().trim();
              } else {
                st.nextToken().trim();
              }
            }
            // The order here (name, size, creation time, URL) is what the output loop below reads
            // back by index 0 to 3.
            rList.add(wName);
            rList.add(sSize);
            rList.add(creationTime);
            rList.add(cacheURL);
            totSize = totSize + cSize;

            // Any value other than "true", including an empty value when there is no valid column,
            // counts as invalid.
            if (valid.equalsIgnoreCase("true")) {
              double tVal = 1;
            } else {
              double tVal = 0;
              inValid++;
            }
            tot++;
            results.add(rList);

          }

          if (results != null && results.size() > 0) {
            // The rows are sorted through EgSorter in descending order, and only the first three
            // sorted rows become detail lines.
            EgSorter sorter = new EgSorter(results, 4);
            ArrayList sortedLists =
                (ArrayList) sorter.sort(2, "Long", "desc");
            for (int k = 0; k < sortedLists.size(); k++) {
              if (k == 3) {
                break;
              }
              ArrayList metricsList = (ArrayList) sortedLists.get(k);
              String wName = "";
              double wLoad = 0;
              String creationTime = "";
              String cacheURL = "";
              wName = (String) metricsList.get(0);
              String wsizeStr = (String) metricsList.get(1);
              // The size is divided by 1024, so "2048" gives 2.0.
              wLoad = (Double.parseDouble(wsizeStr)) / (1024);
              creationTime = (String) metricsList.get(2);
              cacheURL = (String) metricsList.get(3);
              String dataStr =
                  wName + fieldSep + wLoad + fieldSep + creationTime + fieldSep + cacheURL;
              ddList.add(dataStr);
            }
            totSize = (totSize) / (1024);
            // tot is above 0 here because results is not empty. For example, 2 invalid entries out
            // of 8 give 25.0.
            InValidPercent = inValid / tot;
            InValidPercent = InValidPercent * 100;
            oDerivedMetrics.add(new Double(tot));
            oDerivedMetrics.add(new Double(inValid));
            oDerivedMetrics.add(new Double(InValidPercent));
            oDerivedMetrics.add(new Double(totSize));
            addNewMeasure(oDerivedMetrics);
          } else {
            ArrayList aList2 = new ArrayList();
            aList2.add(new Double(-5));
            aList2.add(new Double(-5));
            aList2.add(new Double(-5));
            aList2.add(new Double(-5));
            addNewMeasure(aList2);
          }

        } else {
          ArrayList aList2 = new ArrayList();
          aList2.add(new Double(-5));
          aList2.add(new Double(-5));
          aList2.add(new Double(-5));
          aList2.add(new Double(-5));
          addNewMeasure(aList2);
        }

        // With no output lines and one or two error lines, the first error line is logged and
        // another set of four -5 values is added.
        if (nList.size() == 0 && errorList != null && errorList.size() == 1) {
          logToErrorFile("Error :","WDispCacheTest computeMeasure ",errorList.get(0).toString());
          ArrayList aList1 = new ArrayList();
          aList1.add(new Double(-5));
          aList1.add(new Double(-5));
          aList1.add(new Double(-5));
          aList1.add(new Double(-5));
          addNewMeasure(aList1);
        }else if (nList.size() == 0 && errorList != null && errorList.size() == 2) {
            logToErrorFile("Error :","WDispCacheTest computeMeasure ",errorList.get(0).toString());
            ArrayList aList1 = new ArrayList();
            aList1.add(new Double(-5));
            aList1.add(new Double(-5));
            aList1.add(new Double(-5));
            aList1.add(new Double(-5));
            addNewMeasure(aList1);
          }

      } else {
        ArrayList aList1 = new ArrayList();
        aList1.add(new Double(-5));
        aList1.add(new Double(-5));
        aList1.add(new Double(-5));
        aList1.add(new Double(-5));
        addNewMeasure(aList1);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error :","WDispCacheTest error occured in computeMeasure ",ex.toString());
    }

  }

  /**
   * Drops the detail rows from the last run.
   */
  public void freeTest() {
    ddList = new ArrayList();
  }

  public static void main(String[] args) {
    WDispCacheTest wDispCacheTest = new WDispCacheTest(args);
    Hashtable temp = new Hashtable();
    wDispCacheTest.computeMeasures(temp);
  }
}
