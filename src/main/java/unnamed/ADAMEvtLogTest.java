/*
 * Reads event log entries and adds one keyed measure row for each configured filter. The
 * constructor fixes the log name. computeMeasures reads the log, then asks filterType for the
 * values of each filter in filtersHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ADAMEvtLogTest extends EventFilterBase {

  // constructor
  public ADAMEvtLogTest(String[] param) {
    super(param);

// Read the log type parameter
    if (logType != null && logType.length() > 0) {
      logType = logType.trim();
      if (logType.equalsIgnoreCase("none")) {
        logType = "ADAM (VMwareVDMDS)";
      }
    }

    // Quote the log type

    logType = "\"" + logType + "\"";

  }

  @Override
  public void computeMeasures(Hashtable measProfileTable) {

    Hashtable logHash = null;
    Enumeration filtersEnum = null;

    ArrayList samplevalues = new ArrayList();
    // If readLog fails, no filter gets a measure.
    if (!readLog()) {
      return;
    }

    logHash = getLogEntries();

    filtersEnum = filtersHash.keys();
    while (filtersEnum.hasMoreElements()) {
      ArrayList dynamicData = new ArrayList();

      String filterName = (String) filtersEnum.nextElement();
      Vector v = filterType(logHash, filterName);
      // A filter needs at least three values, or five when measureCount is 5. With measureCount 3
      // and five values, only the first three are added; with measureCount 5 and four values, the
      // filter is skipped.
      if (v != null && v.size() >= 3 && (measureCount != 5 || v.size() >= 5)) {
        if (measureCount == 5 && v.size() >= 5) {
          dynamicData.add((Double) (v.get(0)));
          dynamicData.add((Double) (v.get(1)));
          dynamicData.add((Double) (v.get(2)));
          dynamicData.add((Double) (v.get(3)));
          dynamicData.add((Double) (v.get(4)));
        } else {
          dynamicData.add((Double) (v.get(0)));
          dynamicData.add((Double) (v.get(1)));
          dynamicData.add((Double) (v.get(2)));
        }

        addNewMeasure(filterName, dynamicData);
      }
    }
  }
}
