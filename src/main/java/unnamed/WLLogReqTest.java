/*
 * Reads a log file through a PatternHelper, as the pattern test does, but reports six values per
 * info and pairs each info with a companion whose name contains '_FAIL'. The file path is fixed in
 * the constructor from the inherited params table. Each computeMeasures call resets the helper,
 * seeds six defaults per non-failure info through initMeasures, and feeds every line to the
 * helper. After processOutput, it fills in missing infos with checkResult and folds each '_FAIL'
 * result into its main info with mergeOutput and merge. initMeasures must run before checkResult
 * because it rebuilds a_infoList, the list of names checkResult relies on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

class WLLogReqTest extends GenericTest
{

    public String defaultMasterPattern = "{f0};{f1};{f2};{f3}:{f4}";
    public String recordPattern = "";
    int measureCount = 1;
    PatternHelper helper = null;
    FileReadHelper fp = null;
    private String searchPattern = "";
    /**
     * Holds every info name from the search pattern, including '_FAIL' ones; it is rebuilt by each
     * initMeasures call and read by checkResult.
     */
    private ArrayList a_infoList = new ArrayList();
    String[] s_infos = null;
    private String file = "";

    public WLLogReqTest(String[] args)
    {
        super(args);
        helper = new PatternHelper(false);
        fp = new FileReadHelper();
        setMeasureCount(6);
        recordPattern = getValueForParam("recordpattern");
        if (this.recordPattern == null || this.recordPattern.length() == 0)
        {
            this.recordPattern = this.defaultMasterPattern;
        }
        this.recordPattern = helper.findAndReplaceString(this.recordPattern, "^", "-");
        helper.setMasterPattern(this.recordPattern);
        this.searchPattern = getValueForParam("searchpattern");
        if (this.searchPattern != null && this.searchPattern.length() > 0)
        {
            helper.setInfoPattern(this.searchPattern);
        }

        // This reads the inherited params field at construction time, not the table later passed
        // to computeMeasures, which is only checked for null.
        String s_fullFileName = (String) params.get("absolutefilename");
        if (s_fullFileName != null && s_fullFileName.length() > 0)
        {
            // Quotes become spaces and are trimmed, then backslashes become slashes, so a quoted
            // C:\logs\a.log is stored as C:/logs/a.log.
            file = helper.findAndReplaceString(s_fullFileName, "\"", " ");
            file = file.trim();
            file = helper.findAndReplaceString(file, "\\", "/");
        }
    }

    public void computeMeasures(Hashtable params)
    {
        try
        {
            helper.resetResuts();
            if (params == null)
            {
                System.err.println("PARAMS ARE NULL for WLLogReqTest");
                return;
            }
            // An empty path, or one with no slash such as a bare file name, stops the run with an
            // error message.
            if (this.file == null || this.file.indexOf("/") < 0)
            {
                setErrorMessage("Unexpected values for test paramters for WLLogReqTest");
                return;
            }

            initMeasures(searchPattern);
            ArrayList a_lines = fp.readFiles(file);

            if (a_lines != null && a_lines.size() > 0)
            {
                int size = a_lines.size();
                for (int i = 0; i < size; i++)
                {
                    // Unlike the pattern test, an exception from one line is not caught per line,
                    // so it ends the whole run in the outer catch.
                    helper.processLines((String) a_lines.get(i));
                }
                HashMap h_results = helper.h_results;
                if (h_results != null && h_results.size() > 0)
                {
                    helper.processOutput();
                    // checkResult must run before mergeOutput so that every declared info, main or
                    // failure, has a list for merge to combine.
                    this.checkResult(h_results);
                    HashMap h_res = this.mergeOutput(h_results);
                    Set set_pattern = h_res.keySet();
                    Iterator it = set_pattern.iterator();
                    String s_pattern = "";
                    ArrayList a_pop = null;
                    while (it.hasNext())
                    {
                        s_pattern = (String) it.next();
                        a_pop = (ArrayList) h_res.get(s_pattern);
                        // Each merged list is copied so the measure does not share the map's list.
                        this.addNewMeasure(s_pattern, new ArrayList(a_pop));
                    }

                }
                else
                {
                    this.setErrorMessage("Result is null for WLLogReqTest");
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
            ArrayList a_info = testInfo.egTokenizer(s, PatternHelper.infoSep);
            a_infoList = new ArrayList();
            if (a_info == null || a_info.size() == 0)
            {
                this.setErrorMessage("Error in info paramter for WLLogReqTest");
                return;
            }
            int size = a_info.size();
            String s_info = "";
            String s_upper = "";
            int i_index = -1;
            ArrayList a_list = new ArrayList();
            s_info = "";
            // These are six defaults matching the six values merge produces: 0, 0, -5, 0, -5, -5.
            // The same list is given to every seeded measure.
            a_list.add(new Double(0));
            a_list.add(new Double(0));
            a_list.add(new Double(-5));
            a_list.add(new Double(0));
            a_list.add(new Double(-5));
            a_list.add(new Double(-5));
            s_infos = new String[size];
            for (int i = 0; i < size; i++)
            {
                s_info = (String) a_info.get(i);
                // Each token's name is its text before the first ':'. A token without ':' makes
                // substring throw, and the catch then stops the seeding.
                i_index = s_info.indexOf(":");
                info = s_info.substring(0, i_index);
                // Upper-casing makes the '_FAIL' test case-insensitive, so 'login_fail' is also
                // kept out of the seeded measures.
                s_upper = info.toUpperCase();
                this.a_infoList.add(info);
                // "_FAIL" infos are merged into their main info, so they get no measure of their own
                if (s_upper.indexOf("_FAIL") <= 0)
                {
                    s_infos[i] = info;
                    this.addNewMeasure(s_infos[i], a_list);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private HashMap mergeOutput(HashMap h_res)
    {
        // Returns null for an empty map; computeMeasures calls this only after checking that the
        // map is not empty.
        if (h_res == null || h_res.size() == 0)
        {
            return null;
        }
        HashMap h_r = new HashMap();
        try
        {
            Set keys = h_res.keySet();
            Iterator it = keys.iterator();
            String s_key = "";
            String s_upper = "";
            ArrayList a_value = new ArrayList();
            ArrayList a_fail = new ArrayList();
            String s_info = "";
            while (it.hasNext())
            {
                s_key = (String) it.next();
                a_value = (ArrayList) h_res.get(s_key);
                s_upper = s_key.toUpperCase();
                // A key containing '_FAIL' in any case is folded into its main info, which is
                // named by the key's text before that marker, so 'login_FAIL' merges into 'login'.
                if (s_upper.indexOf("_FAIL") > -1)
                {
                    s_info = s_key.substring(0, s_upper.indexOf("_FAIL"));
                    a_fail = (ArrayList) h_res.get(s_key);
                    a_value = (ArrayList) h_res.get(s_info);
                    a_value = this.merge(a_value, a_fail);
                    if (a_value != null)
                    {
                        // The merged list replaces any raw main list already copied under this
                        // name. merge returns null when the two lists differ in length, and then
                        // nothing is stored here.
                        h_r.put(s_info, a_value);
                    }
                }
                else
                {
                    // A main key is copied only if it is absent, so a merged entry written earlier
                    // by its failure key is not overwritten by the raw list.
                    if (h_r != null && !h_r.containsKey(s_key))
                    {
                        h_r.put(s_key, (ArrayList) h_res.get(s_key));
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return h_r;
    }

    private void checkResult(HashMap h)
    {
        if (h == null || h.size() == 0 || a_infoList == null || a_infoList.size() == 0)
        {
            return;
        }
        int size = a_infoList.size();
        String s_info = "";
        for (int i = 0; i < size; i++)
        {
            s_info = (String) a_infoList.get(i);
            if (!h.containsKey(s_info))
            {
                // Each declared info the helper produced nothing for is added to the results map
                // itself, with the default of 0 requests and a -5 value, so merge finds both lists
                // of a pair.
                h.put(s_info, this.getDefaultResult());
            }
        }
    }

    /**
     * Combines a main list and a failure list, each starting with a request count and a value,
     * into six values: total requests, main requests, main value, failure requests, failure value
     * and a combined value.
     */
    private ArrayList merge(ArrayList a_mainList, ArrayList a_failList)
    {
        if ((a_failList == null || a_failList.size() == 0) && (a_mainList == null || a_mainList.size() == 0))
        {
            return null;
        }
        ArrayList a_result = new ArrayList();
        try
        {
            if (a_failList == null || a_failList.size() == 0)
            {
                a_failList.add(new Double(0));
                a_failList.add(new Double(5));
            }
            if (a_mainList == null || a_mainList.size() == 0)
            {
                a_mainList.add(new Double(0));
                a_mainList.add(new Double(5));
            }
            // Lists of different lengths cannot be paired, so the result is null and mergeOutput
            // stores nothing for the info.
            if (a_mainList.size() != a_failList.size())
            {
                return null;
            }
            int size = a_mainList.size();
            double d_mainVal = 0;
            double d_failVal = 0;
            double d_failReq = ((Double) a_failList.get(0)).doubleValue(),
                    d_mainReq = ((Double) a_mainList.get(0)).doubleValue();
            // A value of -1 marks a missing request count. If both counts are -1 the total is -1;
            // if one is -1 the other is used; otherwise they are added, so 10 main and 4 failure
            // requests give 14.
            if (d_failReq == -1 && d_mainReq == -1)
            {
                a_result.add(new Double(-1));
            }
            else if (d_failReq == -1)
            {
                a_result.add(new Double(d_mainReq));
            }
            else if (d_mainReq == -1)
            {
                a_result.add(new Double(d_failReq));
            }
            else
            {
                a_result.add(new Double(d_mainReq + d_failReq));
            }
            a_result.add(new Double(d_mainReq));
            d_failVal = ((Double) a_failList.get(1)).doubleValue();
            d_mainVal = ((Double) a_mainList.get(1)).doubleValue();
            a_result.add(new Double(d_mainVal));
            a_result.add(new Double(d_failReq));  // This is the total log request meeting the failure condition
            a_result.add(new Double(d_failVal));
            // A negative value counts as missing. If both values are negative the result is -5,
            // and if one is negative the other value is used; otherwise a request-weighted average
            // is taken.
            if (d_mainVal < 0 && d_failVal < 0)
            {
                a_result.add(new Double(-5));
            }
            else if (d_mainVal < 0)
            {
                a_result.add(new Double(d_failVal));
            }
            else if (d_failVal < 0)
            {
                a_result.add(new Double(d_mainVal));
            }
            else
            {
                if (d_mainReq < 0 || d_failReq < 0)
                {
                    a_result.add(new Double(-5));
                }
                else
                {
                    // Request-weighted average of both values
                    if ((d_failReq + d_mainReq) <= 0)
                    {
                        a_result.add(new Double(-5));
                    }
                    else
                    {
                        // For example, 10 main requests with value 2 and 4 failure requests with
                        // value 5 give (20 + 20) / 14, about 2.86.
                        double d1 = d_failVal * d_failReq;
                        double d2 = d_mainVal * d_mainReq;
                        double d3 = (d1 + d2) / (d_failReq + d_mainReq);
                        if (d3 >= 0)
                        {
                            a_result.add(new Double(d3));
                        }
                        else
                        {
                            a_result.add(new Double(-5));
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return a_result;
    }

    private ArrayList getDefaultResult()
    {
        // Builds a fresh two-value list on each call, 0 requests and a -5 value, so infos filled
        // in by checkResult never share a list.
        ArrayList a_list = new ArrayList();
        a_list.add(new Double(0));
        a_list.add(new Double(-5));
        return a_list;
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
        WLLogReqTest s = new WLLogReqTest(args);
        while (true)
        {
            // Standalone run: measures with the constructor's parameters every 60 seconds until
            // the process is stopped.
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
