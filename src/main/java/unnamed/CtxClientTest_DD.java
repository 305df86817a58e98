/*
 * Builds the drilldown for the current-connections measure of CtxClientTest. It reads the test's
 * time table of connection timestamps and groups its keys by host. For each host it counts the
 * connections and sums their ages. It then writes up to 30 lines of host, count and average age in
 * minutes, busiest host first, and uploads them. The static helper does the sorting and orders the
 * entries by count.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is the dynamic drilldown class of CtxClientTest
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxClientTest_DD extends EgTest_DD {


    boolean uploadStatus = false;

    public CtxClientTest_DD (String testName) {
        super (testName);
    }

    public void Current_conns_dd(String methodName, String measureName, String targetHost,
                    String reportingName, String portNo, String siteName, String info,
                    String msmtHost, String msmtTime, String state, EgTest test)   {
        CtxClientTest obj = (CtxClientTest) test;
        Hashtable timeStampHash = obj.time;

        boolean allProper = true;

        Enumeration enumm = timeStampHash.keys();
        Hashtable holdHash = new Hashtable();
        Hashtable holdTimeHash = new Hashtable();

        long curTimeLong = System.currentTimeMillis();
        while (enumm.hasMoreElements()) {

            String key = (String) enumm.nextElement();
            System.out.println("NEXT " + key);

            // Keys are expected as id|host:port and so on. A key with fewer than two |-separated
            // tokens is ignored, and only the text before the first colon is kept, so connections
            // on different ports of one host are merged.
            StringTokenizer st = new StringTokenizer(key,"|");

            int countt = st.countTokens();

            String hostNameIp;
            if (countt < 2) {

                continue;
            } else {

                st.nextToken(); // skip the id
                hostNameIp = st.nextToken();
            }

            StringTokenizer yetSt = new StringTokenizer(hostNameIp,":");
            String stokenn = yetSt.nextToken();

            if(holdHash.containsKey(stokenn)){

                long count = ((Long)holdHash.get(stokenn)).longValue();
                count += 1;

                holdHash.put(stokenn,new Long(count));

            } else {

                holdHash.put(stokenn,new Long(1));
            }

            // holdTimeHash keeps the summed age in milliseconds for each host. Every key is aged
            // against the single clock reading taken before the loop, so all ages refer to the
            // same instant.
            if(holdTimeHash.containsKey(stokenn)){

                long getCurTime = ((Long)holdTimeHash.get(stokenn)).longValue();

                long timeDiff =  (curTimeLong - ((Long)timeStampHash.get(key)).longValue());

                holdTimeHash.put(stokenn,new Long(timeDiff + getCurTime));

            } else {
                long timeDiff =  (curTimeLong - ((Long)timeStampHash.get(key)).longValue());
                holdTimeHash.put(stokenn,new Long(timeDiff));
            }

            // Cleared for any key that was grouped; if it stays true, nothing was grouped and no
            // upload is made.
            allProper = false;

        }

        if(allProper)  {
            return;
        }

        Map.Entry entries[] = getSortedHashtableEntries(holdHash);

        if (entries == null || entries.length == 0) {
            return;
        }

        int q;
        int count = 0;

        // Entries are sorted ascending by count, so walking from the end lists the hosts with the
        // most connections first.
        for (q=entries.length-1;q>=0;q--) {

            Map.Entry eq = entries[q];


            String key = (String)eq.getKey();
            long value = ((Long)eq.getValue()).longValue();

            long getTimeStamp = ((Long)holdTimeHash.get(key)).longValue();

            double ratio;

            if(value != 0) {

                // The sum of ages divided by count times 60000 gives the mean age in minutes. For
                // example, two connections aged 60000 and 180000 ms give 240000 / 120000 = 2.0.
                ratio = getTimeStamp/(value * 60000.0);

            } else {

                ratio = 0.0;
            }



            addLine(key + fieldSep + value + fieldSep +  round(ratio, 4) );

            //Get only the 30 entries

            count++;

            if (count >= 30) {
                break;
            }
        }

        try {

            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
            siteName, info, msmtHost, msmtTime, state);
            if (!uploadStatus) {
            }

        }

        catch (Exception e) {

            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /** sorts the hashtable entries by value, ascending */
     public static Map.Entry[] getSortedHashtableEntries(Hashtable h) {

      Set set = h.entrySet();
      Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

      // The values must be mutually Comparable; here they are all Long counts, so the order is
      // numeric and ascending.
      Arrays.sort(entries, new Comparator() {
        public int compare(Object o1, Object o2) {
          Object v1 = ((Map.Entry)o1).getValue();
          Object v2 =  ((Map.Entry)o2).getValue();
          return ((Comparable)v1).compareTo(v2);
        }
      });

      return entries;
    }
}
