/*
 * Builds the detailed-diagnosis rows for one queue's delayed messages and uploads them. The rows
 * come from the ddMsgs table that WsMqQDetailsTest.computeMeasures fills on the same test object,
 * so that run must come first. If nothing is stored for the queue, the method returns without
 * uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class WsMqQDetailsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public WsMqQDetailsTest_DD(String methodName) {
		super(methodName);
	}
	
	public void Delayed_msgs_dd( String methodName,
		        String measureName,
		        String targetHost,
		        String reportingName,
		        String portNo,
		        String attribute ,
		        String duration,
		        String msmtHost,
		        String msmtTime ,
		        String state ,
		        EgTest tst ) {
		
		int i = 0;
		
		WsMqQDetailsTest ti = (WsMqQDetailsTest) tst;
		
		// The attribute may start with the info field separator. Stripping it leaves the bare
		// queue name that matches the ddMsgs key.
		String qname = attribute;
		if (attribute.startsWith(EgConfigInfo.infoFieldSeparator)) {
		        qname = attribute.substring(EgConfigInfo.infoFieldSeparator.length());
		}

		if (ti.ddMsgs == null || ti.ddMsgs.size() == 0)
			return;
	
		ArrayList ar = (ArrayList) ti.ddMsgs.get(qname);
		
		if (ar == null || ar.size() == 0)
			return;
		
		for (int index = 0; index < ar.size(); index++) {
			ArrayList msg = (ArrayList) ar.get(index);
			// Rows with fewer than seven entries are skipped because the reads below use indexes 0
			// to 6. Index 2 is not shown.
			if (msg == null || msg.size() < 7)
				continue;

			Date date = ((Date) msg.get(0));
			String correlId = (String) msg.get(1);
			String msgId = (String) msg.get(3);
			Long encoding = (Long) msg.get(4);
			String format =  (String) msg.get(5);
			Long putApplType =  (Long) msg.get(6);
		    
			
			long diff = System.currentTimeMillis() - date.getTime();
			// Age in minutes: a message put 90,000 ms ago gives 1.5.
			double mindiff = diff/(60.0*1000.0);
			
			i++;
			
			addLine( round(mindiff, 4) + fieldSep + date + fieldSep + correlId + fieldSep + msgId + fieldSep + encoding + fieldSep + format + fieldSep + putApplType);
			
            // i counts only written rows, so each queue gets at most 24 lines.
            if (i == 24)
            	break;
		}
		try{    
			// A thrown exception is logged and leaves uploadStatus at its previous value.
			uploadStatus = uploadResults(methodName,measureName, reportingName,portNo, attribute , duration,
				    msmtHost, msmtTime ,state );
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	
	}
}
