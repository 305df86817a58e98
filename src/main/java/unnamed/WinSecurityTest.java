/*
 * Runs a Windows script that reports security products, either locally with cscript or on a remote
 * host through XCmdGeneric, and parses its "Key:Value" output lines into per-product blocks.
 * setMeasureHash turns each block, closed by a ProductState line, into two numeric measures keyed
 * "ProductType:Name", and stores the block's text fields in ddHash as it goes. computeMeasures
 * then hands each product's measures to addNewMeasure. ddHash is public and is read by
 * WinSecurityTest_DD. It keeps entries across runs until freeTest replaces it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WinSecurityTest extends GenericTest {
    // "ProductType:Name" -> "ComputerName~!~ProductExecutable~!~SignedReportingExe~!~ProductState"
    public Hashtable ddHash = new Hashtable();

    public WinSecurityTest(String[] dynamicinfoOptionArray) {
        super(dynamicinfoOptionArray);
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
    }

    /**
     * Gathers the script output and feeds it through setMeasureHash. If the agent is agentless but
     * isPerfmon is false, ListData stays empty and the method returns at the size check with no
     * measures. Any exception is logged rather than thrown.
     */
    public void computeMeasures(Hashtable measureDescHash) {
        try {
            String strProductName = "";
            EgUtilities m_objUtil = EgUtilities.createInstance();
            ArrayList ListData = new ArrayList();
            Hashtable Hashdata = new Hashtable();
            if (!this.meAgentless) {
                String strCmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/GetAntiVirusStatus.vbs";
                ListData = m_objUtil.getExecOutputLines(strCmd);
            } else if (isPerfmon) {
                checkNbt();
                // Without an nbtName from checkNbt the remote host cannot be addressed, so the
                // method produces nothing.
                if (nbtName == null || nbtName.length() == 0) {
                    return;
                }
                String strFilePath = EgInstallInfo.getInstallDir() + "/lib/GetAntiVirusStatus.vbs";
                XCmdGeneric xcmd = new XCmdGeneric(nbtName);
                boolean checkExe = xcmd.checkForExeOnRemote("GetAntiVirusStatus.vbs");
                // The script is copied to the remote host only when it is not found there. It is
                // then run from the XCmd remote directory.
                if (!checkExe) {
                    xcmd.copyExeToRemote(strFilePath, true);
                }
                checkExe = xcmd.checkForExeOnRemote("GetAntiVirusStatus.vbs");
                ListData = xcmd.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "GetAntiVirusStatus.vbs");
            }
            // The output must hold at least two entries, though only the first one is parsed, and
            // that entry is itself a list of text lines.
            if (ListData == null || ListData.size() < 2) {
                return;
            }
            ArrayList strLineArray = (ArrayList)ListData.get(0);
            if (strLineArray == null || strLineArray.size() == 0) {
                return;
            }
            Hashdata = this.setMeasureHash(strLineArray);
            if (Hashdata == null || Hashdata.size() == 0) {
                return;
            }
            Enumeration e = Hashdata.keys();
            while (e.hasMoreElements()) {
                strProductName = (String)e.nextElement();
                // Each value from setMeasureHash is a two-element list holding the definition
                // status and then the real-time protection status, and addNewMeasure receives it
                // in that order.
                if (strProductName == null || strProductName.length() == 0) continue;
                ArrayList objListData = (ArrayList)Hashdata.get(strProductName);
                if (objListData == null || objListData.size() < 2) continue;
                this.addNewMeasure(strProductName, objListData);
            }
        }
        catch (Exception ex) {
            this.logToErrorFile("ERROR", "WinSecurityTest", EgInstallInfo.getStackTraceAsString(ex));
        }
    }

    /**
     * Walks the lines in order, keeping the latest value of each recognised key until a
     * ProductState line closes the block. Unrecognised keys are ignored. If an exception stops the
     * loop, the products collected so far are still returned.
     */
    private Hashtable setMeasureHash(ArrayList strAllLines) {
        Hashtable objTable = new Hashtable();
        try {
            String strKey = "";
            String strValue = "";
            String strComputerName = "-";
            String strProductExecutable = "-";
            String strSignedReportaingExe = "-";
            String strProductState = "-";
            String strName = "";
            String strProductType = "";
            double dDblDefinitionStatus = 0.0;
            double dDblRealTimeProtectionStatus = 0.0;
            int iLineCount = strAllLines.size();
            for (int iCount = 0; iCount < iLineCount; ++iCount) {
                String strLine = (String)strAllLines.get(iCount);
                if (strLine == null || strLine.trim().length() == 0) continue;
                strLine = strLine.trim();
                // Splits on the first colon only, so "ProductExecutable:C:\x.exe" gives the key
                // "ProductExecutable" and the value "C:\x.exe". A line with an empty key or value
                // is skipped, leaving the field's earlier value or "-" in place.
                int iIndex = strLine.indexOf(":");
                if (iIndex >= 0) {
                    strKey = strLine.substring(0, iIndex);
                    if (strKey == null || strKey.trim().length() == 0) continue;
                    strValue = strLine.substring(iIndex + 1);
                    if (strValue == null || strValue.trim().length() == 0) continue;
                } else {
                    // a line without a key continues the previous value
                    strValue = strValue + strLine;
                }
                // After a continuation line strKey still holds the previous key, so the joined
                // value is written to that same field again. A continuation line seen before any
                // key has the key "" and matches nothing.
                strKey = strKey.trim();
                strValue = strValue.trim();
                if (strKey.equalsIgnoreCase("ComputerName")) {
                    strComputerName = strValue;
                    continue;
                }
                if (strKey.equalsIgnoreCase("Name")) {
                    strName = strValue;
                    continue;
                }
                if (strKey.equalsIgnoreCase("ProductType")) {
                    strProductType = strValue;
                    continue;
                }
                if (strKey.equalsIgnoreCase("ProductExecutable")) {
                    strProductExecutable = strValue;
                    continue;
                }
                if (strKey.equalsIgnoreCase("SignedReportingExe")) {
                    strSignedReportaingExe = strValue;
                    continue;
                }
                if (strKey.equalsIgnoreCase("DefinitionStatus")) {
                    // UP_TO_DATE maps to 15, OUT_OF_DATE to 10 and UNKNOWN to 20. Any other text
                    // keeps the current value, which starts at 0 for each block.
                    if (strValue.equalsIgnoreCase("UP_TO_DATE")) {
                        dDblDefinitionStatus = 15.0;
                        continue;
                    }
                    if (strValue.equalsIgnoreCase("OUT_OF_DATE")) {
                        dDblDefinitionStatus = 10.0;
                        continue;
                    }
                    if (!strValue.equalsIgnoreCase("UNKNOWN")) continue;
                    dDblDefinitionStatus = 20.0;
                    continue;
                }
                if (strKey.equalsIgnoreCase("RealTimeProtectionStatus")) {
                    // ON maps to 15, SNOOZED to 20, EXPIRED to 10, OFF to 0 and UNKNOWN to 25.
                    // Other text keeps the current value.
                    if (strValue.equalsIgnoreCase("ON")) {
                        dDblRealTimeProtectionStatus = 15.0;
                        continue;
                    }
                    if (strValue.equalsIgnoreCase("SNOOZED")) {
                        dDblRealTimeProtectionStatus = 20.0;
                        continue;
                    }
                    if (strValue.equalsIgnoreCase("EXPIRED")) {
                        dDblRealTimeProtectionStatus = 10.0;
                        continue;
                    }
                    if (strValue.equalsIgnoreCase("OFF")) {
                        dDblRealTimeProtectionStatus = 0.0;
                        continue;
                    }
                    if (!strValue.equalsIgnoreCase("UNKNOWN")) continue;
                    dDblRealTimeProtectionStatus = 25.0;
                    continue;
                }
                if (!strKey.equalsIgnoreCase("ProductState")) continue;
                // ProductState closes one product's block
                strProductState = strValue;
                // For example, ProductType "T" and Name "N" give the key "T:N", and a later block
                // with the same type and name overwrites both tables' entries. The text fields are
                // joined with "~!~", giving "-~!~-~!~-~!~S" when only ProductState "S" was seen.
                String strKeyToSet = strProductType + ":" + strName;
                String strValueToSet = strComputerName + "~!~" + strProductExecutable + "~!~" + strSignedReportaingExe + "~!~" + strProductState;
                this.ddHash.put(strKeyToSet, strValueToSet);
                ArrayList objList = new ArrayList();
                objList.add(new Double(dDblDefinitionStatus));
                objList.add(new Double(dDblRealTimeProtectionStatus));
                objTable.put(strKeyToSet, objList);
                // Reset so that the next block starts from "-", "" and 0 instead of inheriting
                // this block's values.
                strComputerName = "-";
                strProductExecutable = "-";
                strSignedReportaingExe = "-";
                strProductState = "-";
                strName = "";
                strProductType = "";
                dDblDefinitionStatus = 0.0;
                dDblRealTimeProtectionStatus = 0.0;
            }
        }
        catch (Exception exception) {
            this.logToErrorFile("ERROR", "WinSecurityTest", EgInstallInfo.getStackTraceAsString(exception));
        }
        return objTable;
    }

    public void freeTest() {
        // Entries from earlier runs are dropped only here, since computeMeasures adds to ddHash
        // without clearing it.
        this.ddHash = new Hashtable();
    }
}
