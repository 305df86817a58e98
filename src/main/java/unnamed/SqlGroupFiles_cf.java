package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the configuration file for the file groups test. It returns the file group details using the
 * Groupdata populated in the collectMeasures method.
 */

@SuppressWarnings("all")
public class SqlGroupFiles_cf extends SqlFiles {

    public SqlGroupFiles_cf(String[] args) {
        super(args);
        // Two measures: the group key from SqlFiles plus the file count.
        setMeasureCount(2);
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable propBag) {

        if (!computeValues()) {
            configError = true;
            return;
        }

        // Each key is "database:groupname", and its value is the file count.
        Enumeration groups = Groupdata.propertyNames();

        while (groups.hasMoreElements()) {
            ArrayList al = new ArrayList();
            String filegroup = (String) groups.nextElement();

            String groupvalue = Groupdata.getProperty(filegroup);
            al.add(groupvalue);
            addNewMeasure(filegroup, al);
        }
    }

    //main method
    public static void main(String[] args) {
        SqlGroupFiles_cf sse = new SqlGroupFiles_cf(args);
        sse.computeMeasures(new Hashtable());
    }
}
