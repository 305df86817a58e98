/*
 * Runs iostat on the target host and reports eleven values per disk, keyed by device name.
 * computeMeasures first decides whether the host is reachable, using the esx3iIps and workingIps
 * state from the base class, and only then runs the command. parseOutput finds the header lines,
 * maps the wanted column names to positions, and reads the rows of the second report only.
 * getValue turns a cell into a number, or into -5.0 or -1.0 when the cell is missing or
 * unreadable.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CSLDiskActivityTest extends ConsoleBase {
	
	public CSLDiskActivityTest(String[] params)
    {
        super(params);

        // Eleven values per disk; parseOutput always adds exactly eleven Doubles, in a fixed
        // order.
        setMeasureCount(11);
        isNewDynamicInfoTest = true;
    }
    
    

    /**
     * Runs iostat on the target host, if it can be reached, and reports the
     * activity of each disk.
     *
     * @param hashtable -- not used
     */
    public void computeMeasures(Hashtable hashtable)
    {
        boolean socketConnection = false;
        long modTime = 0L;
		
        String socketName = targetHost + ":" + port;
        // Hosts listed in esx3iIps are skipped entirely, so no measures are added for them.
        if (esx3iIps.contains(socketName))
            return;

        if ( !workingIps.containsKey(socketName)) {
            socketConnection = getSocketConnection();
        }
        else {
            Long lastTime = (Long) workingIps.get(socketName);
            if (lastTime != null) {
                modTime = lastTime.longValue();
            }
            
            // With a 15-minute interval (900,000 ms), a host last marked working 10 minutes ago
            // (600,000 ms) counts as reachable without a new socket check.
            if ( (System.currentTimeMillis() - modTime) >=
                CSLDiskActivityTest.checkSocketConTime) {
                socketConnection = getSocketConnection();
                
            } else {
                socketConnection = true;
            }
        }

        if (socketConnection) {
          ArrayList output2 = null;
          // "-d 3 2" gives two reports three seconds apart; parseOutput keeps only the second one.
          cmd = "iostat -x -d 3 2";
          output2 = executeCommand(cmd);

          if (output2 != null && output2.size() > 0) {
            parseOutput(output2);
          }
        }
    }

     /**
      * Parses the "iostat -x -d 3 2" output. Header lines contain "Device"
      * or "Disks:"; only the disk rows of the second report are measured.
      *
      * @param outputlines -- ArrayList of the string lines output by the command
	 */
      public void parseOutput(ArrayList outputlines)
      {
          int i = 0;
          int j;
          ArrayList list = new ArrayList();
          
          ArrayList array;

          int count = outputlines.size();
          if (count <= 0) {
        	  return;
          }
          
          list = new ArrayList();
          String[] param_names = { "r/s", "w/s", "rkB/s", "wkB/s", "svctm", "%util" };

          int[] param_indexes = new int[param_names.length];

          double r_sec = -5.0;
          double w_sec = -5.0;
          double rkB_sec = -5.0;
          double wkB_sec = -5.0;
          // average request size and queue length are not reported
          double avgsize = -5.0;
          double avgque = -5.0;
          double await = -5.0;
          double svctime = -5.0;
          double util = -5.0;

          StringTokenizer st;
          String nextToken;
          double d_percent;

          boolean headeradded = false;
          int tok_count;
          int keycounter = 0;
          for (i = 0; i < count; i++) {
              nextToken = ( (String) outputlines.get(i)).trim();
              // A one-token line is joined with the next line and that next line is skipped, so a
              // wrapped device name and its values become one row.
              tok_count = new StringTokenizer(nextToken).countTokens();
              // a line holding a single token continues on the next line
              if (tok_count == 1) {
                  nextToken = nextToken + " " +
                      ( (String) outputlines.get(i+1)).trim();
                i++;
              }
              // Every header line raises keycounter, but only the first header fixes the column
              // positions in param_indexes; a missing name maps to -1.
              if (nextToken.indexOf("Device") >= 0 ||
                  nextToken.indexOf("Disks:") >= 0) {
                  keycounter++;

                  if (headeradded == false) {
                      st = new StringTokenizer(nextToken);

                      while (st.hasMoreTokens()) {
                          nextToken = st.nextToken();
                          list.add(new String(nextToken));
                      }

                      for (j = 0; j < param_names.length; j++) {
                          param_indexes[j] = list.indexOf(param_names[j]);
                      }
                  }

                  headeradded = true;
                  continue;
              }

              // only the rows of the second report are measured
              if (headeradded == false || keycounter != 2) {
                  continue;
              }

              st = new StringTokenizer(nextToken);

              array = new ArrayList();
              while (st.hasMoreTokens()) {
                  array.add(st.nextToken());
              }

              if (array.size() == 0) {
                  continue;
              }
              String diskname = (String) array.get(0);
              // Names containing ":" and /dev/hda are not reported.
              if (  (diskname.indexOf(":") >= 0) || diskname.equalsIgnoreCase("/dev/hda")) {
            	  continue;
              }

              r_sec = getValue(array, param_indexes[0]);
              w_sec = getValue(array, param_indexes[1]);

              rkB_sec = getValue(array, param_indexes[2]);
              wkB_sec = getValue(array, param_indexes[3]);
              svctime = getValue(array, param_indexes[4]);
              // Positive values are divided by 1000, so 4.0 becomes 0.004; the -5.0 and -1.0
              // markers are left as they are.
              if (svctime > 0) {
                  svctime = svctime / 1000;
              }
              // The await value is copied from the service time, so both fields always carry the
              // same number.
              await = svctime;

              // Utilization is capped at 100, so 104.2 is reported as 100.0.
              util = getValue(array, param_indexes[5]);
              if (util > 100.0) {
                  util = 100.0;
              }

              array = new ArrayList();

              // Order: util, two fixed -5.0 values, service time, await, queue length, request
              // size, reads/s, read kB/s, writes/s, write kB/s.
              array.add(new Double(util));
              array.add(new Double(d_percent = -5.0D));
              array.add(new Double(d_percent));
              array.add(new Double(svctime));
              array.add(new Double(await));
              array.add(new Double(avgque));
              array.add(new Double(avgsize));
              array.add(new Double(r_sec));
              array.add(new Double(rkB_sec));
              array.add(new Double(w_sec));
              array.add(new Double(wkB_sec));
              addNewMeasure(diskname, array);
          }
      }

      private double getValue(ArrayList array, int param_index) {
    	    // A column absent from the header, or beyond the end of a short row, gives -5.0; a
    	    // cell that cannot be parsed gives -1.0.
    	    if (param_index < 0)
      	      return -5.0;
    	    if (array == null)
    	      return -1.0;
    	    if (param_index >= array.size()) {
    	      return -5.0;
    	    }
    	    String strValue = (String) array.get(param_index);
    	    try {
    	      return EgLangInfo.getDoubleValue(strValue);
    	    }
    	    catch (Exception ex) {
    	      return -1.0;
    	    }
    	  }

    public String cmd = "";

    public static long checkSocketConTime = 15 * 60 * 1000l; //recheck the socket connection after 15 mins
}
