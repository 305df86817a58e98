/*
 * Runs the platform's df inode command and turns its output into per-mount-point inode measures
 * through addNewMeasure. The fstype parameter chooses the mode. "none" means a single command for
 * all file systems. Any other value is a comma-separated list, and on SunOS and HP-UX a df -F
 * command is built for each entry. Each pass parses the first output block with an OS-specific
 * layout and adds four numbers per mount point. Rows that fail to parse are skipped without any
 * message.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class InodeTest extends GenericTest
{
    EgUtilities egutil = null;
    ArrayList al = null;
    ArrayList output = null;
    /**
     * os is compared case-insensitively with sunos, linux, aix and hp-ux. cmd is a field, so on
     * any other OS it keeps whatever value it already holds.
     */
    String os = System.getProperty("os.name");
    String cmd = null;

    public InodeTest(String[] args)
    {
       super(args);
       setMeasureCount(4);
       egutil = EgUtilities.createInstance();
    }

    public void computeMeasures(Hashtable val)
    {

        // A null or empty fstype skips all work and only prints an error.
        String filesystem = getValueForParam("fstype");
        if (filesystem != null && filesystem.length() > 0)
        {
            // On SunOS this fixed command applies only in "none" mode. On HP-UX, df -il is set
            // here and is replaced inside the loop when fstype names types.
            if (filesystem.equalsIgnoreCase("none") && os.equalsIgnoreCase("sunos")) cmd = "df -o i";
            if (os.equalsIgnoreCase("linux")) cmd = "df -il";
            if (os.equalsIgnoreCase("aix")) cmd = "df -v";
            if (os.equalsIgnoreCase("hp-ux")) cmd = "df -il";

            // "none" yields one token, so the loop runs once, while "ufs,vxfs" runs it twice. On
            // AIX and Linux the token is consumed only to advance the loop, so every pass runs the
            // same command.
            StringTokenizer t = new StringTokenizer(filesystem, ",");
            while (t.hasMoreTokens()) {
                String fs = null;
                if (!filesystem.equalsIgnoreCase("none") && os.equalsIgnoreCase("sunos")) {
                    fs = t.nextToken();
                    cmd = "df -F " + fs + " -o i";
                }
                else if (!filesystem.equalsIgnoreCase("none") && os.equalsIgnoreCase("hp-ux"))
                {
                    fs = t.nextToken();
                    cmd = "df -F " + fs + " -o i";
                }
                else if (!filesystem.equalsIgnoreCase("none") && os.equalsIgnoreCase("aix"))
                {
                    fs = t.nextToken();
                }
                else if (!filesystem.equalsIgnoreCase("none") && os.equalsIgnoreCase("linux"))
                {
                    fs = t.nextToken();
                }
                else
                {
                    fs = t.nextToken();
                }

                // An empty result ends the whole method, and any remaining fstype tokens are not
                // processed.
                al = egutil.getExecOutputLines(cmd);

                if (al.size() == 0) {
                    System.err.println("Error in executing the command");
                    return;
                }


                ArrayList outer = new ArrayList();
                String line = null;
                // Only the first element of the exec output is parsed, as a list of text lines.
                ArrayList rows = (ArrayList)al.get(0);

                if (os.equalsIgnoreCase("hp-ux"))
                {
                   // Output is 4 lines per mount point
                   if (filesystem.equalsIgnoreCase("none"))
                   {
                      // Reads groups of four lines. The first line holds the mount point and
                      // total, and the next three start with used, free and used-percent. A
                      // trailing group shorter than four throws on get and is dropped by the
                      // catch.
                      for (int i=0; i< rows.size(); i+=4)
                      {
                         line = (String)rows.get(i);
                         StringTokenizer st = new StringTokenizer(line, " ");
                         String mountpoint = null;
                         String usedInodes = null;
                         String freeInodes = null;
                         String totalInodes = null;
                         String usedpct = null;
                         try
                         {
                            // The first numeric token after the mount point is the total
                            while (st.hasMoreTokens())
                            {
                                if (mountpoint == null) mountpoint = st.nextToken();
                                totalInodes = st.nextToken();
                                try
                                {
                                  long l = Long.parseLong(totalInodes);
                                  break;
                                }
                                catch(NumberFormatException nfe){
                                  continue;
                                }
                            }

                            line = (String)rows.get(i+1);
                            st = new StringTokenizer(line, " ");
                            if (st.hasMoreTokens()) usedInodes = st.nextToken();


                            line = (String)rows.get(i+2);
                            st = new StringTokenizer(line, " ");
                            if (st.hasMoreTokens()) freeInodes = st.nextToken();


                            line = (String)rows.get(i+3);
                            st = new StringTokenizer(line, " ");
                            if (st.hasMoreTokens()) usedpct = st.nextToken();

                            // Fill in the values into the array.
                            outer.add(new Double(Double.parseDouble(freeInodes)));
                            // Together with the line above, this branch lists free before used.
                            // The other two branches put used first.
                            outer.add(new Double(Double.parseDouble(usedInodes)));
                            outer.add(new Double(Double.parseDouble(totalInodes)));
                            outer.add(new Double(Double.parseDouble(usedpct)));

                            addNewMeasure(mountpoint, outer);
                            // Starts a new list for the next mount point instead of reusing the
                            // one just added.
                            outer = new ArrayList();

                         }
                         catch(Exception e)
                         {
                            // Ignore the line and continue.
                         }
                      }
                   }
                   else
                   {
                      // Output is 2 lines per mount point
                      for (int i=0; i< rows.size(); i+=2)
                      {
                         // With per-type HP-UX output, each mount point spans two lines, and a
                         // trailing odd line is dropped by the catch.
                         line = (String)rows.get(i);
                         StringTokenizer st2 = new StringTokenizer(line, " ");
                         String mountpoint2 = null;
                         String freeInodes2 = null;
                         String totalInodes2 = null;
                         double usedInodes2_val = 0;
                         double freeInodes2_val = 0;
                         double totalInodes2_val = 0;
                         double usedpct2_val = -1.0;

                         try
                         {
                            while (st2.hasMoreTokens())
                            {
                                if (mountpoint2 == null) mountpoint2 = st2.nextToken();
                                totalInodes2 = st2.nextToken();
                                try
                                {
                                  long l2 = Long.parseLong(totalInodes2);
                                  break;
                                }
                                catch(NumberFormatException nfe){
                                  continue;
                                }
                            }

                            line = (String)rows.get(i+1);
                            st2 = new StringTokenizer(line, " ");
                            if (st2.hasMoreTokens()) freeInodes2 = st2.nextToken();
                            // Free is the first token of the second line. A missing or non-numeric
                            // value throws and skips this mount point.
                            freeInodes2_val = Double.parseDouble(freeInodes2);
                            // The first numeric token is stored as used here, and total = free +
                            // used; e.g. free 300 and used 700 give total 1000 and a percentage of
                            // 70.
                            usedInodes2_val = Double.parseDouble(totalInodes2);
                            totalInodes2_val = freeInodes2_val + usedInodes2_val;
                            // The percentage is used/total, and it stays -1.0 when the total is 0.
                            if (totalInodes2_val > 0) usedpct2_val = (usedInodes2_val/totalInodes2_val)*100;

                            // Fill in the values into the array.
                            outer.add(new Double(usedInodes2_val));
                            outer.add(new Double(freeInodes2_val));
                            outer.add(new Double(totalInodes2_val));
                            outer.add(new Double(usedpct2_val));
                            addNewMeasure(mountpoint2, outer);
                            outer = new ArrayList();
                         }
                         catch (Exception e) {
                         }
                      }
                   }
                }
                else
                {
                   // One line per mount point; the first line is the header
                   for (int i=1; i< rows.size(); i++)
                   {
                      // Every other OS has one row per mount point after the header, and the first
                      // column is discarded. Used, free and percent are the 2nd, 3rd and 4th
                      // tokens by default. On Linux they are the 3rd, 4th and 5th, and on AIX the
                      // 6th, 7th and 8th.
                      StringTokenizer st3 = new StringTokenizer((String)rows.get(i), " ");
                      try
                      {
                         st3.nextToken();
                         String usedInodes3 = st3.nextToken();
                         if (os.equalsIgnoreCase("aix"))
                         {
                            // Skip the block usage columns
                            st3.nextToken();
                            st3.nextToken();
                            st3.nextToken();
                            usedInodes3 = st3.nextToken();
                         }
                         if (os.equalsIgnoreCase("linux")) usedInodes3 = st3.nextToken();
                         String freeInodes3 = st3.nextToken();
                         String usedpct3 = st3.nextToken();
                         // Drops the last character when "%" appears after the first position, so
                         // "42%" becomes "42".
                         if (usedpct3.indexOf("%") > 0) usedpct3 = usedpct3.substring(0, usedpct3.length() - 1);

                         // Fill in the values into the array.
                         outer.add(new Double(Double.parseDouble(usedInodes3)));
                         outer.add(new Double(Double.parseDouble(freeInodes3)));
                         // Total is derived as used plus free, for example 700 + 300 = 1000.
                         outer.add(new Double(Double.parseDouble(usedInodes3) + Double.parseDouble(freeInodes3)));
                         outer.add(new Double(Double.parseDouble(usedpct3)));
                         String fsname3 = null;

                         // If no later token starts with "/", nextToken throws and the row gets no
                         // measure.
                         while (true) {
                             fsname3 = st3.nextToken();
                             if (fsname3.startsWith("/")) break; // the mount point is the first token starting with /
                         }
                         addNewMeasure(fsname3, outer);
                         outer = new ArrayList();
                      }
                      catch (Exception e) {
                      }
                   }
                 }
            }
        }
        else
           System.err.println("Invalid option for the df command");
    }

    public static void main(String[] args)
    {
        // main only constructs the test and never calls computeMeasures.
        new InodeTest(args);
    }
}
