/*
 * Reads Exchange information store counters through three counter helpers, one per performance
 * object. The user count comes from MSExchangeIS. Queue sizes, rates and delivery times come from
 * the _Total instance of the mailbox object, and folder opens from the public object.
 * computeMeasures fills the fields and records them as one row of eight values. Missing values
 * fall back to defValue, which is -1, or -5 for a passive test.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports Microsoft Exchange information store measures.
 */
public class XChgStoreTest
    extends GenericTest
{
  private long currUsers;
  private long mailSendQSize;
  private long mailRcvdQSize;
  private double mailSentRate;
  private double mailOpensRate;
  private double avgMailDelvryTime;
  private double avgMailLocalDelvryTime;
  private double folderOpensRate;
  private String syntax = "XChgStoreTest -host <host> -port <port>";
  /**
   * These are created only when the constructor gets at least four arguments; stopTest stops all
   * three.
   */
  EgJNIUtil  util1;
  EgJNIUtil  util2;
  EgJNIUtil  util3;
  private String object1 =  "MSExchangeIS";
  private String object2 =  "MSExchangeIS Mailbox";
  private String object3 =  "MSExchangeIS Public";
  private long defValue = -1;
  private String[] instances = {"_Total"};
  private String counter1[] = { "User Count"};
  private String counter2[] = { "Send Queue Size",
			   "Receive Queue Size",
			   "Messages Sent/min",
			   "Message Opens/sec",
			   "Average Delivery Time",
			   "Average Local Delivery Time"
			 }; 
  private String counter3[] = { "Folder Opens/sec",	};

  private int numOutputFields = 8;
  /**
   * The delivery-time logic compares this value to Windows XP and Windows 2003, ignoring case.
   */
  String os = System.getProperty("os.name");

 /**
  * Contructor function. Initialize private fields based on input parms.
  * @param args Input parms
  */
  public XChgStoreTest(String[] args){
    super(args);
    setMeasureCount(numOutputFields);
    // With fewer than four arguments the helpers stay null and defValue stays -1.
    if(args.length == 0 || args.length < 4){
      System.err.println (syntax);
      return;
    }
    util1 = new EgJNIUtil();
    util2 = new EgJNIUtil();
    util3 = new EgJNIUtil();
    if (isPassive) defValue = -5;
  }
  
  public void computeMeasures(Hashtable hash){
    ArrayList measureList = new ArrayList();
    //Get the value for the User Count Counter
    double[] value = util1.getCounterValue(object1, counter1);
    // The user count falls back to -1 even for a passive test, and the cast drops any fraction.
    if(value == null) currUsers = -1;
    else currUsers = (int)value[0];

    //Get a bunch of counter values
    double[][] valueList = util2.getCounterValue(object2, instances, counter2);
    if(valueList == null){
      mailSendQSize = mailRcvdQSize = defValue;
      mailSentRate = mailOpensRate = defValue;
      avgMailDelvryTime = defValue;
      //need to set avgMailLocalDelvryTime = 0 in Win XP and Win 2003
      if(os.equalsIgnoreCase("Windows XP") ||
           os.equalsIgnoreCase("Windows 2003"))
        avgMailLocalDelvryTime = 0;
      else 
    	avgMailLocalDelvryTime = defValue; 
    }
    else{
      // Row 0 is the single _Total instance; the casts drop fractions from the queue sizes.
      mailSendQSize = (int)valueList[0][0];
      mailRcvdQSize = (int)valueList[0][1];
      mailSentRate = valueList[0][2];
      mailOpensRate = valueList[0][3];
      avgMailDelvryTime = valueList[0][4];
      if(os.equalsIgnoreCase("Windows XP") ||
          os.equalsIgnoreCase("Windows 2003"))
        avgMailLocalDelvryTime = 0;
      else 
        avgMailLocalDelvryTime = valueList[0][5];
    }
    //get the value for Folder Opensrate
    double[][] valueList1 = util3.getCounterValue(object3, instances, counter3);
    if(valueList1 == null){
       folderOpensRate = defValue;
    }else{
      folderOpensRate = valueList1[0][0];
    }

    // Delivery times are divided by 100 only when positive, so 250 becomes 2.5 and fallback values
    // stay unchanged.
    if (avgMailDelvryTime > 0)
       avgMailDelvryTime = avgMailDelvryTime/100;
    if (avgMailLocalDelvryTime > 0)
       avgMailLocalDelvryTime = avgMailLocalDelvryTime/100;
    // The output order differs from the field order: folder opens comes sixth, before both
    // delivery times.
    measureList.add(new Double(currUsers));
    measureList.add(new Double(mailSendQSize));
    measureList.add(new Double(mailRcvdQSize));
    measureList.add(new Double(mailSentRate));
    measureList.add(new Double(mailOpensRate));
    measureList.add(new Double(folderOpensRate));
    measureList.add(new Double(avgMailDelvryTime));
    measureList.add(new Double(avgMailLocalDelvryTime));
    addNewMeasure(measureList);
  }

  public void stopTest(){
    util1.stop();
    util2.stop();
    util3.stop();
  }

  // Sets all the ouput measures to default values.  
  private void setToDefaultMeasures(){
    // Resets all eight outputs to defValue, the user count included.
    currUsers = defValue;
    mailSendQSize = defValue;
    mailRcvdQSize = defValue;
    mailSentRate = defValue;
    mailOpensRate = defValue;
    folderOpensRate = defValue;
    avgMailDelvryTime = defValue;
    avgMailLocalDelvryTime = defValue;
  }
}
