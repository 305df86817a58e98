/*
 * Runs df on the target host and reports each mount point's total, used and free space in MB and
 * its used percentage, plus a "Total" entry that sums them. computeMeasures uses the same
 * reachability check as the disk activity test before running the command. parseOutput reads each
 * data line by token position, skips headers, CD and floppy mounts and empty filesystems, and
 * builds the total from the values it kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CSLDiskSpaceTest extends ConsoleBase {
	
	
	public CSLDiskSpaceTest(String[] params)
    {
        super(params);

        // Four values per mount point and for "Total": total MB, used MB, free MB and used
        // percent.
        setMeasureCount(4);
        isNewDynamicInfoTest = true;
    }
    
    

    /**
     * Runs df on the target host, if it can be reached, and reports the
     * space of each mount point.
     *
     * @param hashtable -- not used
     */
    public void computeMeasures(Hashtable hashtable)
    {
        boolean socketConnection = false;
        long modTime = 0L;
		
        String socketName = targetHost + ":" + port;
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
            
            // The stored time is compared against checkSocketConTime. An entry older than that
            // triggers a new socket check; a newer one is taken as reachable.
            if ( (System.currentTimeMillis() - modTime) >=
                CSLDiskSpaceTest.checkSocketConTime) {
                socketConnection = getSocketConnection();
                
            } else {
                socketConnection = true;
            }
        }

        if (socketConnection) {
          ArrayList output2 = null;
          // -k gives sizes in kilobytes, which parseOutput divides by 1024 to get MB; -l limits
          // the output to local filesystems.
          cmd = "df -k -l";
          output2 = executeCommand(cmd);

          if (output2 != null && output2.size() > 0) {
            parseOutput(output2);
          }
        }
    }

    /**
     * Parses the "df -k -l" output and reports the total, used and free space
     * in MB and the used percentage of each mount point, and their sum as "Total".
     *
     * @param outputlines -- ArrayList of the string lines output by the command
     */
      public void parseOutput(ArrayList outputlines)
            {
                double dtemp;
                String nextToken;
                int i = 0;
                long avail;
                double entireavail = 0;
                double entireused = 0;
                double entirefree = 0;

                int count = outputlines.size();
                if (count <= 0) {
                    return;
                }
                String mountName = "";
                String str = "";
                ArrayList array = null;
                boolean validResultAdded = false;
               
                long size;
                double absusedper=-1.0d;
                for (i = 0; i < count; i++) {
                    nextToken = (String) outputlines.get(i);

                    if (nextToken.startsWith("Filesystem")) {
                        continue;
                    }

                    mountName = "";
                    avail = 0;

                    StringTokenizer st = new StringTokenizer(nextToken);
                    // Lines with fewer than five tokens are dropped. With six tokens, the first is
                    // skipped. With exactly five, reading starts at the total-blocks column.
                    if (st.countTokens() < 5) {
                      continue;
                    }

                    if (st.countTokens()==6) {
                      st.nextToken(); //skip the first token
                    }

                    st.nextToken(); //skip the total blocks
                    try {
                      // The used and available columns are read; if either is not a number, the
                      // whole line is skipped.
                      size = Long.parseLong(st.nextToken().trim());
                      avail = Long.parseLong(st.nextToken().trim());
                    }
                    catch (Exception ex) {
                      continue;
                    }
                    st.nextToken(); //skip the used persent
                    //get the mount
                    mountName = st.nextToken();
                    int cdindex = mountName.indexOf("cdrom");
                    if (cdindex >= 0) {
                      continue;
                      //  skip cd drives
                    }

                    // skip floppy drives
                    if (mountName.indexOf("/dev/fd") >= 0 ||
                        mountName.indexOf("/mnt/floppy") >= 0) {
                        continue;
                    }

                    // A mount with zero used and zero available space is skipped, which keeps the
                    // percentage below from dividing by zero.
                    if ( (size + avail == 0)) {
                      continue;
                    }

                    // The used percent is used / (used + available), for example 300 used and 700
                    // available gives 30.0.
                    absusedper = (size * 100.0) / (size + avail);

                    array = new ArrayList();

                    // Total MB is used plus available, not the df total-blocks column: 3072 + 1024
                    // KB gives 4.0 MB.
                    dtemp = (size + avail) / 1024.0;
                    if (dtemp >= 0) {
                      entireavail = entireavail + dtemp;
                    }
                    array.add(new Double(dtemp));

                    dtemp = size / 1024.0;
                    if (dtemp >= 0) {
                      entireused = entireused + dtemp;
                    }
                    array.add(new Double(dtemp));

                    dtemp = avail / 1024.0;
                    if (dtemp >= 0) {
                      entirefree = entirefree + dtemp;
                    }
                    array.add(new Double(dtemp));

                    array.add(new Double(absusedper));

                   validResultAdded = true;
                   addNewMeasure(mountName, array);
                }
                  // "Total" is added only if at least one mount point was reported; its percent is
                  // the summed used MB over the summed total MB.
                  if (validResultAdded) {
                    array = new ArrayList();

                   absusedper = (entireused * 100.0d) / (entireavail);
                    array.add(new Double(entireavail));
                    array.add(new Double(entireused));
                    array.add(new Double(entirefree));
                    array.add(new Double(absusedper));

                    addNewMeasure("Total", array);
                }
            }

            public String cmd = "";

            public static long checkSocketConTime = 15 * 60 * 1000l; //recheck the socket connection after 15 mins
}
