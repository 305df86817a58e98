/*
 * Writes the drill-down detail behind each distributed-switch figure. Each public method reads one
 * table filled by EsxDisVSwitchTest.computeMeasures, picks the entry for the switch named by info,
 * emits it through addLine, then calls uploadResults. The methods share one shape: cast currTest,
 * use info minus its first character as the key, add lines, upload, and log any exception without
 * rethrowing it. The key must match the one computeMeasures passed to addNewMeasure, so detail
 * appears only after a cycle has run on the same test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxDisVSwitchTest_DD extends EgTest_DD {

  /**
   * Holds the result of the most recent uploadResults call made by any of the five methods.
   */
  boolean bretStatus = false;

  public EsxDisVSwitchTest_DD(final String sFileName) {
    super(sFileName);
  }

  /**
   * Lists the portgroup names behind the portgroup count, one line each, with "-" in the first
   * field. A switch with no entry in the table yields no lines but still uploads.
   */
  public void Number_of_portgroup_dd(final String methodName,
    final String measureName, final String targetHost, final String reportingName,
    final String portNo, final String siteName, final String info,
    final String msmtHost, final String msmtTime, final String state,
    final EgTest currTest) {
    try {
      // A currTest of another type throws ClassCastException here, which the catch logs, and
      // nothing is uploaded.
      final EsxDisVSwitchTest test = (EsxDisVSwitchTest) currTest;
      // find the id in the hashtable
      final String key = info.substring(1);
      // get the table from the hashtable
      final Hashtable htvals = test.ht_PortGroupDD;
      // The key is info without its first character, so an empty or null info throws before any
      // upload. A key absent from the table still reaches uploadResults with no lines added.
      if (htvals != null
        && htvals.containsKey(key)) {
        final ArrayList get_val = (ArrayList) htvals
          .get(key);
        if (get_val != null && get_val.size() > 0) {
          // get the list and print it in the format
          final int size = get_val.size();
          for (int i = 0; i < size; i++) {
            final String sval = (String) get_val.get(i);
            if (sval != null) {
              // remove unwanted characters
              final String value = EgTest.getValidValue(sval, 256);
              addLine("-" + fieldSep + value);
            }
          }
        }
      }
      // Reached whether or not any line was added.
      bretStatus = uploadResults(methodName, measureName,
        reportingName, portNo, siteName,
        info, msmtHost, msmtTime, state);
      if (bretStatus) {
      }

    }
    catch (final Exception ex) {
      ex.printStackTrace();
      // Logged rather than rethrown, so the exception never reaches the caller.
      logToErrorFile("Error",
        "Exception while uploading For EsxDisVSwitchTest_DD");
    }
  }

  /**
   * Each entry is a [vmName, portgroupName] pair from getNumberOfVms. Entries with fewer than two
   * elements are skipped, and null parts become empty strings before validation.
   */
  public void Number_of_vms_dd(final String methodName, final String measureName,
    final String targetHost, final String reportingName, final String portNo,
    final String siteName, final String info, final String msmtHost,
    final String msmtTime, final String state, final EgTest currTest) {
    try {
      final EsxDisVSwitchTest test = (EsxDisVSwitchTest) currTest;
      // find the id in the hashtable
      final String key = info.substring(1);
      // get the table from the hashtable
      final Hashtable htvals = test.ht_VmsDD;
      if (htvals != null
        && htvals.containsKey(key)) {
        final ArrayList get_val = (ArrayList) htvals
          .get(key);
        if (get_val != null && get_val.size() > 0) {
          // get the list and print it in the format
          final int size = get_val.size();
          for (int i = 0; i < size; i++) {
            final ArrayList sval = (ArrayList) get_val.get(i);
            if ((sval != null) && (sval.size() >= 2)) {
              String sval1 = (String) sval.get(0); // VM name
              String sval2 = (String) sval.get(1); // portgroup name
              if (sval1 == null)
                sval1 = "";
              if (sval2 == null)
                sval2 = "";
              // The VM name is passed with 128 and the portgroup name with 256. Only the VM name
              // goes through getValidIndex, which makes it the first field in place of the "-"
              // used by the other methods.
              final String Value1 = EgTest.getValidValue(sval1, 128);
              final String Value2 = EgTest.getValidValue(sval2, 256);
              addLine(EgTest.getValidIndex(Value1) + fieldSep
                + Value2);
            }
          }
        }
      }
      bretStatus = uploadResults(methodName, measureName,
        reportingName, portNo, siteName,
        info, msmtHost, msmtTime, state);
      if (bretStatus) {
      }

    }
    catch (final Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error",
        "Exception while uploading For EsxDisVSwitchTest_DD");
    }
  }

  /**
   * Lists every NIC name recorded for the switch, including empty names from keys that were only
   * the prefix. NICs of unknown status appear here but in neither the up list nor the down list.
   */
  public void Number_of_phynics_dd(final String methodName, final String measureName,
      final String targetHost, final String reportingName, final String portNo,
      final String siteName, final String info, final String msmtHost,
      final String msmtTime, final String state, final EgTest currTest) {
      try {
        final EsxDisVSwitchTest test = (EsxDisVSwitchTest) currTest;
        // find the id in the hashtable
        final String key = info.substring(1);
        // get the table from the hashtable
        final Hashtable htvals = test.ht_PhysicalNicsDD;
        if (htvals != null
          && htvals.containsKey(key)) {
          final ArrayList get_val = (ArrayList) htvals
            .get(key);
          if (get_val != null && get_val.size() > 0) {
            // get the list and print it in the format
            final int size = get_val.size();
            for (int i = 0; i < size; i++) {
              final String sval = (String) get_val.get(i);
              if (sval != null) {
                // remove unwanted characters
                final String value = EgTest.getValidValue(sval, 256);
                addLine("-" + fieldSep + value);
              }
            }
          }
        }
        bretStatus = uploadResults(methodName, measureName,
          reportingName, portNo, siteName,
          info, msmtHost, msmtTime, state);
        if (bretStatus) {
        }

      }
      catch (final Exception ex) {
        ex.printStackTrace();
        logToErrorFile("Error",
          "Exception while uploading For EsxDisVSwitchTest_DD");
      }
    }

  /**
   * Same output shape as Number_of_phynics_dd, limited to NICs whose status in the host NIC table
   * was 0 or more.
   */
  public void Number_of_phynics_up_dd(final String methodName, final String measureName,
      final String targetHost, final String reportingName, final String portNo,
      final String siteName, final String info, final String msmtHost,
      final String msmtTime, final String state, final EgTest currTest) {
      try {
        final EsxDisVSwitchTest test = (EsxDisVSwitchTest) currTest;
        // find the id in the hashtable
        final String key = info.substring(1);
        // get the table from the hashtable
        final Hashtable htvals = test.ht_PhysicalNicsUpDD;
        if (htvals != null
          && htvals.containsKey(key)) {
          final ArrayList get_val = (ArrayList) htvals
            .get(key);
          if (get_val != null && get_val.size() > 0) {
            // get the list and print it in the format
            final int size = get_val.size();
            for (int i = 0; i < size; i++) {
              final String sval = (String) get_val.get(i);
              if (sval != null) {
                // remove unwanted characters
                final String value = EgTest.getValidValue(sval, 256);
                addLine("-" + fieldSep + value);
              }
            }
          }
        }
        bretStatus = uploadResults(methodName, measureName,
          reportingName, portNo, siteName,
          info, msmtHost, msmtTime, state);
        if (bretStatus) {
        }

      }
      catch (final Exception ex) {
        ex.printStackTrace();
        logToErrorFile("Error",
          "Exception while uploading For EsxDisVSwitchTest_DD");
      }
    }

  /**
   * Lists NICs whose status was negative or null. Together with the up list it can cover fewer
   * names than Number_of_phynics_dd.
   */
  public void Number_of_phynics_down_dd(final String methodName, final String measureName,
      final String targetHost, final String reportingName, final String portNo,
      final String siteName, final String info, final String msmtHost,
      final String msmtTime, final String state, final EgTest currTest) {
      try {
        final EsxDisVSwitchTest test = (EsxDisVSwitchTest) currTest;
        // find the id in the hashtable
        final String key = info.substring(1);
        // get the table from the hashtable
        final Hashtable htvals = test.ht_PhysicalNicsDownDD;
        if (htvals != null
          && htvals.containsKey(key)) {
          final ArrayList get_val = (ArrayList) htvals
            .get(key);
          if (get_val != null && get_val.size() > 0) {
            // get the list and print it in the format
            final int size = get_val.size();
            for (int i = 0; i < size; i++) {
              final String sval = (String) get_val.get(i);
              if (sval != null) {
                // remove unwanted characters
                final String value = EgTest.getValidValue(sval, 256);
                addLine("-" + fieldSep + value);
              }
            }
          }
        }
        bretStatus = uploadResults(methodName, measureName,
          reportingName, portNo, siteName,
          info, msmtHost, msmtTime, state);
        if (bretStatus) {
        }

      }
      catch (final Exception ex) {
        ex.printStackTrace();
        logToErrorFile("Error",
          "Exception while uploading For EsxDisVSwitchTest_DD");
      }
    }
  
}
