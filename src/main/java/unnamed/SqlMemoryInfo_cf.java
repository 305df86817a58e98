package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is the configuration file for the Memory Information test. It returns the memory related
 * configuration options of the server, such as max/min server memory, memory per query, index create memory,
 * working set size, locks and full-text bandwidth settings.
 */

@SuppressWarnings("all")
public class SqlMemoryInfo_cf extends SqlServerdb {

    public SqlMemoryInfo_cf(String[] args) {
        super(args);
        setMeasureCount(10);
    }

    @Override
    public void computeMeasures(Hashtable propBag) {
        ArrayList al = new ArrayList();
        String fileclass = "";
        if (!computeValues()) {
            configError = true;
            return;
        }
        al.add(checkNull(datacoll.getProperty("max server memory (MB)"), "MB"));
        al.add(checkNull(datacoll.getProperty("min server memory (MB)"), "MB"));
        al.add(checkNull(datacoll.getProperty("min memory per query (KB)"), "KB"));
        al.add(checkNull(datacoll.getProperty("index create memory (KB)"), "KB"));

        // The single-argument checkNull is expected to return "-" for a missing value. Any value
        // other than "1" is reported as Disabled.
        String value = checkNull(datacoll.getProperty("set working set size"));
        if (!value.equals("-")) {
            if (value.equals("1")) {
                value = "Enabled";
            } else {
                value = "Disabled";
            }
        }
        al.add(value);

        al.add(checkNull(datacoll.getProperty("locks")));
        al.add(checkNull(datacoll.getProperty("ft crawl bandwidth (max)")));
        al.add(checkNull(datacoll.getProperty("ft crawl bandwidth (min)")));

        al.add(checkNull(datacoll.getProperty("ft notify bandwidth (max)")));
        al.add(checkNull(datacoll.getProperty("ft notify bandwidth (min)")));
        addNewMeasure(al);
    }

    public static void main(String[] args) {
        new SqlMemoryInfo_cf(args).computeMeasures(new Hashtable());
    }
}
