/*
 * A subclass of AlertLogTest_DD whose constructor only passes the log file on.
 */
package unnamed;

public class XDAlertLogTest_DD extends AlertLogTest_DD
{
  public XDAlertLogTest_DD(String logFile)
  {
    super(logFile);
  }
}
