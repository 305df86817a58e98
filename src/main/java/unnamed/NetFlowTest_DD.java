package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NetFlowTest_DD extends EgTest_DD {
    boolean uploadStatus = false;

    public NetFlowTest_DD(String loggerRoot_p) {
	super(loggerRoot_p);
    }

    public void Total_Flow_Data_dd(String xmlPath_p, String child_p,
	    String resource_p, String dataPath_p, String dataName_p,
	    String agentId_p, String testIds_p, String componentId_p,
	    String userId_p, String componentType_p, EgTest test_p) {
	try {
	    String testId = null;
	    String srcIp = null;
	    String dstIp = null;
	    double packetsIn = -1.0;
	    double packetsOut = -1.0;
	    if (testIds_p != null && testIds_p.length() > 1) {
		testId = testIds_p.substring(1);
	    }
	    Hashtable htIndividualTest = ((NetFlowTest) test_p).htDD_NetFlowTest;
	    if (htIndividualTest != null && testId != null && htIndividualTest.containsKey(testId)) {
		ArrayList flowInfoList = (ArrayList) htIndividualTest.get(testId);
		if (flowInfoList != null && flowInfoList.size() > 3) {
		    srcIp = (String) flowInfoList.get(0);
		    String packetsInString = (String) flowInfoList.get(1);
		    dstIp = (String) flowInfoList.get(2);
		    String packetsOutString = (String) flowInfoList.get(3);

		    packetsIn = getDoubleValueForString(packetsInString);
		    packetsOut = getDoubleValueForString(packetsOutString);
		    addLine(srcIp + fieldSep + round(packetsIn, 4) + fieldSep
			    + dstIp + fieldSep + round(packetsOut, 4));
		}
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	try {
	    uploadStatus = uploadResults(xmlPath_p, child_p, dataPath_p, dataName_p, agentId_p, testIds_p, componentId_p, userId_p, componentType_p);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    logToErrorFile("Error", "Exception while uploading");
	}

    }

    private double getDoubleValueForString(String doubleString) {
	if (doubleString == null) {
	    return 0;
	}
	doubleString = doubleString.trim();
	if (doubleString.length() == 0) {
	    return 0;
	}
	try {
	    double value = Double.parseDouble(doubleString);
	    return value;
	} catch (Exception ex) {
	    return 0.0;
	}
    }
}
