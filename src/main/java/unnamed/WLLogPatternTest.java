/*
 * Measures how log lines match user-defined patterns. A PatternHelper is set up once in the
 * constructor with the record pattern and the search pattern; the record pattern defaults to four
 * ';'-separated fields followed by a ':' field. Each computeMeasures call reads the file named by
 * the 'absolutefilename' parameter through a FileReadHelper, resets the helper's results, seeds a
 * default measure for every search info, feeds each line to the helper, and then adds one measure
 * per key in the helper's results. The helper and the file reader are kept across runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

class WLLogPatternTest extends GenericTest
{

    public String defaultMasterPattern = "{f0};{f1};{f2};{f3}:{f4}";
    public String recordPattern = "";
    int measureCount = 1;
    PatternHelper helper = null;
    FileReadHelper fp = null;
    private String searchPattern = "";
    String[] s_infos = null;


    public WLLogPatternTest(String args[])
    {
        super(args);
        helper = new PatternHelper(false);
        fp = new FileReadHelper();
        this.setMeasureCount(2);
        recordPattern = getValueForParam("recordpattern");
        if (this.recordPattern == null || this.recordPattern.length() == 0)
        {
            this.recordPattern = this.defaultMasterPattern;
        }
        // Every '^' in the record pattern becomes '-' before it reaches the helper, so '{f0}^{f1}'
        // is set as '{f0}-{f1}'.
        this.recordPattern = helper.findAndReplaceString(this.recordPattern, "^", "-");
        helper.setMasterPattern(this.recordPattern);
        this.searchPattern = getValueForParam("searchpattern");
        // Without a search pattern no info pattern is set, and computeMeasures later returns at
        // its searchPattern check without measuring.
        if (this.searchPattern != null && this.searchPattern.length() > 0)
        {
            helper.setInfoPattern(this.searchPattern);
        }
    }

    public void computeMeasures(Hashtable params)
    {
        try
        {
            helper.resetResuts();
            if (params == null)
            {
                System.err.println("PARAMS ARE NULL for WLLogPatternTest");
                return;
            }
            if (searchPattern == null || searchPattern.length() == 0)
            {
                System.err.println("searchPattern null for WLLogPatternTest");
                return;
            }
            String s_fullFileName = (String) params.get("absolutefilename");
            if (s_fullFileName == null || s_fullFileName.length() == 0)
            {
                setErrorMessage("Unexpected values for test paramters for PatternTest");
                return;
            }
            // Quotes are turned into spaces and trimmed off, then backslashes become slashes, so a
            // quoted C:\logs\a.log ends up as C:/logs/a.log.
            s_fullFileName = helper.findAndReplaceString(s_fullFileName, "\"", " ");
            s_fullFileName = s_fullFileName.trim();
            s_fullFileName = helper.findAndReplaceString(s_fullFileName, "\\", "/");
            // A path with no slash after normalising, such as a bare file name, is rejected.
            int index = s_fullFileName.indexOf("/");
            if (s_fullFileName == null || index < 0)
            {
                setErrorMessage("Unexpected values for test paramters for WLLogPatternTest");
                return;
            }

            String s_filename = s_fullFileName.substring(s_fullFileName.lastIndexOf("/") + 1);

            // Each configured info gets a measure with default values before any line is matched.
            initMeasures(searchPattern);
            ArrayList a_lines = fp.readFiles(s_fullFileName);
            int count = 0;

            if (a_lines != null && a_lines.size() > 0)
            {
                int size = a_lines.size();
                for (int i = 0; i < size; i++)
                {
                    // Each line is processed in its own try, so an exception on one line is
                    // printed and the remaining lines are still fed to the helper.
                    try
                    {
                        helper.processLines((String) a_lines.get(i));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                HashMap h_results = helper.h_results;
                if (h_results != null && h_results.size() > 0)
                {
                    try
                    {
                        helper.processOutput();
                    }
                    catch (Exception ex2)
                    {
                        System.err.println("in helper output error");
                        ex2.printStackTrace();
                    }

                    Set set_pattern = h_results.keySet();
                    Iterator it = set_pattern.iterator();
                    String s_pattern = "";
                    ArrayList a_pop = null;
                    while (it.hasNext())
                    {
                        s_pattern = (String) it.next();
                        a_pop = (ArrayList) h_results.get(s_pattern);
                        // The result list is copied so the measure does not hold the helper's own
                        // list.
                        this.addNewMeasure(s_pattern, new ArrayList(a_pop));
                    }

                }
                else
                {
                    this.setErrorMessage("Result is null for WLLogPatternTest");
                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initMeasures(String s)
    {
        try
        {
            // The search pattern is split on PatternHelper.infoSep, and each token's text before
            // its first ':' becomes the measure name.
            ArrayList a_info = testInfo.egTokenizer(s, PatternHelper.infoSep);
            if (a_info == null || a_info.size() == 0)
            {
                this.setErrorMessage("Error in info paramter for WLLogPatternTest");
                return;
            }
            int size = a_info.size();
            String s_info = "";
            int i_index = -1;
            ArrayList a_list = new ArrayList();
            // One list of defaults, 0 and -5, is built once and passed to every seeded measure.
            a_list.add(new Double(0));
            a_list.add(new Double(-5));
            s_infos = new String[size];
            for (int i = 0; i < size; i++)
            {
                s_info = (String) a_info.get(i);
                // A token without ':' gives an index of -1, so substring throws; the catch prints
                // the trace and the remaining infos are not seeded.
                i_index = s_info.indexOf(":");
                s_infos[i] = s_info.substring(0, i_index);
                this.addNewMeasure(s_infos[i], a_list);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void freeTest()
    {
        if (fp != null)
        {
            fp.clearAllLines();
        }
    }

    public static void main(String[] args)
    {
        WLLogPatternTest s = new WLLogPatternTest(args);
        // Standalone run: measures with the parameters from the arguments every 60 seconds until
        // the process is stopped.
        while (true)
        {
            s.computeMeasures(s.params);
            try
            {
                Thread.sleep(60000);
            }
            catch (Exception e)
            {
                e.printStackTrace();

            }
        }
    }
}
