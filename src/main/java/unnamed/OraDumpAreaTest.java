package unnamed;

import java.util.Hashtable;

/**
 * Oracle Dump Area Monitor - runs the archive area test
 * with its own set of nine measures.
 */
public class OraDumpAreaTest extends OraArchiveAreaTest {
        private static final int i_measureCount = 9;

/**
 * Runs with the argument handling of the archive area test; only the number of measures per row
 * differs.
 */
public OraDumpAreaTest(String[] args) {
        super(args);
        setMeasureCount(i_measureCount);


    }

    public static void main(String args[]) {
    OraDumpAreaTest mainObj = new OraDumpAreaTest(args);

    Hashtable hFakeVar = new Hashtable();

    mainObj.computeMeasures(hFakeVar);

    }


}
