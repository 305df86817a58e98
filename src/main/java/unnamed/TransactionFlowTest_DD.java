/*
 * A subclass of EgTest_DD holding an upload flag and two US-locale date formats.
 * Number_of_calls_dd accepts the call's identifying strings and an EgTest but has an empty body.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;


public class TransactionFlowTest_DD extends EgTest_DD
{
  private boolean uploadStatus = false;
  private static final SimpleDateFormat finalFormat	= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
  /**
   * A 12-hour pattern with a two-digit year and an AM/PM marker, unlike the 24-hour,
   * four-digit-year finalFormat.
   */
  private static final String myDatePattern = "dd/MM/yy hh:mm:ss a";
  private static final SimpleDateFormat      mySDF = new SimpleDateFormat(myDatePattern, Locale.US);

  public TransactionFlowTest_DD(String command)
  {
    super(command);
  }

 public void Number_of_calls_dd(String host, String serviceName,
                               String portStr, String testName,
                               String transactionName, String elementType,
                               String sequenceNumberStr, String specValues,
                               String microTimeStampStr, EgTest egTest)
 {
 }


}
