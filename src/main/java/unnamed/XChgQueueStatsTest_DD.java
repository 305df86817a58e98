package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * DD for XChgQueueStatsTest test .Performs detail diagnosis for XChgQueueStatsTest test.
**/
public class XChgQueueStatsTest_DD extends EgTest_DD{

    boolean uploadStatus = false;

  /** Creates new XChgQueueStatsTest_DD */
  public XChgQueueStatsTest_DD(String format){
    super(format);
  }

  /**
   * Detail Diagnosis For the queues.
   */
  public void Message_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String mo,String msmtHost,String msmtTime,String state,EgTest testObj) {
		Hashtable ddInfo = ((XChgQueueStatsTest)testObj).ddInfo;
		if (ddInfo != null && ddInfo.size() != 0){
			// The first character of the instance name is dropped before the lookup, so the rest
			// must equal the status key stored by the test.
			ArrayList tmpList = (ArrayList) ddInfo.get(mo.substring(1,mo.length()));
			if(tmpList == null || tmpList.size() == 0){
				return;
			}
			int tmpSz = tmpList.size();
			//add the identity, delivery type and next hop domain of each queue
			for(int dd = 0;dd < tmpSz; dd++){
				ArrayList item = (ArrayList)tmpList.get(dd);
				if(item == null || item.size() < 4){
					continue;
				}
				String identity = (String)item.get(1);
				String deliveryType = (String)item.get(2);
				String nextHOp = (String)item.get(3);
				// One line per queue: identity, delivery type and next hop, split by fieldSep; the
				// message count is not included.
				addLine(identity + fieldSep + deliveryType + fieldSep + nextHOp);
			}
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, mo, msmtHost, msmtTime, state);
			}catch(Exception ex){
				logToErrorFile("Error","Exception while uploading");
			}
		}
  }

}
