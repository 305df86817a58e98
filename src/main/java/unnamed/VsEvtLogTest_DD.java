/*
 * Uploads the stored log lines of a VsEvtLogTest, one severity per method, using the same steps in
 * each of the five methods. The first character of activeSeverities is dropped to get the rule
 * key, and that key is looked up in the matching severity table of the test. Each line's "~*~"
 * separators are rewritten to fieldSep and the line is added with addLine. uploadResults is then
 * called once. The instance keeps the latest upload outcome in uploadStatus.
 */
package unnamed;

import java.util.Vector;

/**
 * DD class for VsEvtLogTest.
 */
public class VsEvtLogTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the most recent uploadResults call made by any of the five methods on this
   * instance.
   */
  boolean uploadStatus = false;

/**
 * Calls base class constructor.
 */
// Constructor
  public VsEvtLogTest_DD (String s)
  {
    super(s);
  }

  /**
	 * DD function to get measure value for Information count of a log.
	 */
  public void Information_count_dd(String methodName, String measureName,
                                        String targetHost, String reportingName,
                                        String portNo, String siteName,
                                        String activeSeverities,
                                        String msmtHost, String msmtTime,
                                        String state, EgTest test)
  {
    // The test passed in must be a VsEvtLogTest, otherwise this cast throws ClassCastException.
    VsEvtLogTest egE = (VsEvtLogTest)test;
    // Drops the first character of activeSeverities to form the rule key, e.g. "xDiskRule" gives
    // "DiskRule"; an empty string throws StringIndexOutOfBoundsException.
    String ruleKey = activeSeverities.substring(1, activeSeverities.length());
    // Prints the rule key and the whole information table to standard output on each call.
    System.out.println("VsEvtLogTestdd called for the info = " + ruleKey + " Hashtable = " + egE.ddInformationHash);
    Vector dataVector = (Vector)egE.ddInformationHash.get(ruleKey);
    String info[] = null;
    // A rule with no stored lines returns before addLine or uploadResults, so nothing is uploaded
    // for it.
    if (dataVector == null || dataVector.size() == 0)
       return;
    for (int i = 0, offset = dataVector.size(); i < offset; i++)
    {
       String data = (String)dataVector.get(i);
       // Lines are stored with "~*~" between fields and rewritten only when fieldSep differs, e.g.
       // "a~*~b" with fieldSep "#" becomes "a#b".
       if (!fieldSep.equals("~*~"))
            data = findAndReplace(data, "~*~", fieldSep);
       addLine(data);
    }
    // Called once, after every line of the rule has been added, with the measurement host, time
    // and state passed in.
    uploadStatus = uploadResults(methodName, measureName, reportingName,
                                     portNo, siteName, activeSeverities, msmtHost,
                                     msmtTime, state);
    if (!uploadStatus)
      return ;
  }  // Information_count_dd

/**
 * DD function to get measure value for Warning count of a log.
 */
  public void Warning_count_dd(String methodName, String measureName,
                                        String targetHost, String reportingName,
                                        String portNo, String siteName,
                                        String activeSeverities,
                                        String msmtHost, String msmtTime,
                                        String state, EgTest test)
  {
    // Same steps as Information_count_dd, but reading the warning table of the test and without
    // the debug print.
    VsEvtLogTest egE = (VsEvtLogTest)test;
    String ruleKey = activeSeverities.substring(1, activeSeverities.length());
    Vector dataVector = (Vector)egE.ddWarningHash.get(ruleKey);
    String info[] = null;
    if (dataVector == null || dataVector.size() == 0)
       return;
    for (int i = 0, offset = dataVector.size(); i < offset; i++)
    {
       String data = (String)dataVector.get(i);
       // Same separator rewrite as for information lines, so warning lines reach addLine in the
       // same field format.
       if (!fieldSep.equals("~*~"))
            data = findAndReplace(data, "~*~", fieldSep);
       addLine(data);
    }
    uploadStatus = uploadResults(methodName, measureName, reportingName,
                                     portNo, siteName, activeSeverities, msmtHost,
                                     msmtTime, state);
    if (!uploadStatus)
      return ;
  }

/**
 * DD function to get measure value for Error count of a log.
 */
  public void Error_count_dd(String methodName, String measureName,
                                        String targetHost, String reportingName,
                                        String portNo, String siteName,
                                        String activeSeverities,
                                        String msmtHost, String msmtTime,
                                        String state, EgTest test)
  {
     // Same steps as Warning_count_dd, but reading the error table of the test.
     VsEvtLogTest egE = (VsEvtLogTest)test;
    String ruleKey = activeSeverities.substring(1, activeSeverities.length());
    Vector dataVector = (Vector)egE.ddErrorHash.get(ruleKey);
    String info[] = null;
    if (dataVector == null || dataVector.size() == 0)
       return;
    for (int i = 0, offset = dataVector.size(); i < offset; i++)
    {
       String data = (String)dataVector.get(i);
       if (!fieldSep.equals("~*~"))
            data = findAndReplace(data, "~*~", fieldSep);
       addLine(data);
    }
    uploadStatus = uploadResults(methodName, measureName, reportingName,
                                     portNo, siteName, activeSeverities, msmtHost,
                                     msmtTime, state);
    if (!uploadStatus)
      return ;
  }

/**
 * DD function to get measure value for Critical count of a log.
 */
  public void Critical_count_dd(String methodName, String measureName,
                                        String targetHost, String reportingName,
                                        String portNo, String siteName,
                                        String activeSeverities,
                                        String msmtHost, String msmtTime,
                                        String state, EgTest test)
  {
    // Same steps as Warning_count_dd, but reading the critical table of the test.
    VsEvtLogTest egE = (VsEvtLogTest)test;
    String ruleKey = activeSeverities.substring(1, activeSeverities.length());
    Vector dataVector = (Vector)egE.ddCriticalHash.get(ruleKey);
    String info[] = null;
    if (dataVector == null || dataVector.size() == 0)
       return;
    for (int i = 0, offset = dataVector.size(); i < offset; i++)
    {
       String data = (String)dataVector.get(i);
       if (!fieldSep.equals("~*~"))
            data = findAndReplace(data, "~*~", fieldSep);
       addLine(data);
    }
    uploadStatus = uploadResults(methodName, measureName, reportingName,
                                     portNo, siteName, activeSeverities, msmtHost,
                                     msmtTime, state);
    if (!uploadStatus)
      return ;
  }

/**
 * DD function to get measure value for Verbose count of a log.
 */
  public void Verbose_count_dd(String methodName, String measureName,
                                        String targetHost, String reportingName,
                                        String portNo, String siteName,
                                        String activeSeverities,
                                        String msmtHost, String msmtTime,
                                        String state, EgTest test)
  {
    // Same steps as Warning_count_dd, but reading the verbose table of the test.
    VsEvtLogTest egE = (VsEvtLogTest)test;
    String ruleKey = activeSeverities.substring(1, activeSeverities.length());
    Vector dataVector = (Vector)egE.ddVerboseHash.get(ruleKey);
    String info[] = null;
    if (dataVector == null || dataVector.size() == 0)
       return;
    for (int i = 0, offset = dataVector.size(); i < offset; i++)
    {
       String data = (String)dataVector.get(i);
       if (!fieldSep.equals("~*~"))
            data = findAndReplace(data, "~*~", fieldSep);
       addLine(data);
    }
    // Replaces uploadStatus with the verbose upload result, so only the latest call's outcome is
    // kept.
    uploadStatus = uploadResults(methodName, measureName, reportingName,
                                     portNo, siteName, activeSeverities, msmtHost,
                                     msmtTime, state);
    if (!uploadStatus)
      return ;
  }
}
