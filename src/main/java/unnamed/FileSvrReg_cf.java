/*
 * Sets up a configuration-information test with three measures; each computeMeasures run calls
 * computeValues and adds the measures under FILE_SERVER only if that call returns true.
 */
package unnamed;

import java.util.Hashtable;

/**
 * This test retrieves the configuration information of a File server.
 */
public class FileSvrReg_cf extends EgRegBase {
    private int measureCount = 3;

    public FileSvrReg_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        this.setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable measures) {
        if (!computeValues()) {
            return;
        }
        addMeasuresToTable("FILE_SERVER");
    }

    /**
     * Runs one collection with the command-line arguments.
     */
    public static void main(String[] args) {
        FileSvrReg_cf cf = new FileSvrReg_cf(args);
        cf.computeMeasures(new Hashtable());
    }

}
