/*
 * Builds detailed-diagnosis lines for storage adapter measures from tables held by an
 * EsxStorageAdapTest, then uploads them. Seven methods walk htStoragePathDD and select every key
 * that starts with the counter name, minus a leading "+". Each reads one fixed index, 0 through 6,
 * of that key's list of Doubles, rounds it with toConvert and keeps only positive values. The
 * three Total_ methods read hbaLunsDD, hbaTargetsDD, or hbaPathsDD with htLunAndTargetDD. They
 * return without uploading when the test's matching isDD_For flag is false. In every method,
 * gathering runs in its own try whose exceptions are swallowed, so lines added before an error
 * stay and the upload still runs.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EsxStorageAdapTest_DD extends EgTest_DD{

    /**
     * Holds the result of the most recent upload from any method of this instance.
     */
    boolean uploadStatus = false;

    public EsxStorageAdapTest_DD(String testDescription) {
        super(testDescription);
    }//end constructor

    /**
     * Reads index 0 and requires at least one element, so empty lists emit nothing for this
     * measure.
     */
    public void Write_Request_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // A test object of another class makes this cast throw. The empty catch then skips
            // gathering, and only the upload below runs.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;

             // The stripped name is used as a prefix. For example, counter "+A" gives "A", which
             // selects the keys "A" and "A:1" alike.
             String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }

            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    // Because this is a prefix match rather than equality, one counter can yield
                    // several lines, one per matching key, in the table's enumeration order.
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alWrRequest = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        if (alWrRequest != null && alWrRequest.size() > 0) {
                            // The element is unboxed from Double. A null or non-Double element
                            // throws, which ends gathering for this counter but keeps the lines
                            // already added.
                            double dWRValue = (Double)alWrRequest.get(0);
                            // Rounding to four places happens before the positive test. A raw
                            // 0.00004 becomes 0.0 and is dropped, while 0.00006 becomes 0.0001 and
                            // is kept.
                            dWRValue = toConvert(dWRValue);
                            if (dWRValue > 0) {
                                // Each line has three fieldSep-separated fields: the full matching
                                // key, the rounded value and "-".
                                addLine(sSerialAndSN + fieldSep + Double.toString(dWRValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            // The upload runs even when no line was added, for example when no key matched or
            // every value was zero or negative.
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Read_Request_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // Same flow as Write_Request_dd, but reads index 1 of each matching list.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;

            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    // Keys that only start with the counter name also match, so several paths of
                    // one adapter each get their own line.
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alRdRequest = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        // size() > 1 ensures index 1 exists. Shorter lists are skipped without an
                        // exception and do not stop the loop.
                        if (alRdRequest != null && alRdRequest.size() > 1) {
                            double dRRValue = (Double)alRdRequest.get(1);
                            // Four-place half-up rounding, so 2.34567 becomes 2.3457 before the
                            // zero check.
                            dRRValue = toConvert(dRRValue);
                            if (dRRValue > 0) {
                                addLine(sSerialAndSN + fieldSep + Double.toString(dRRValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            // The upload is attempted whatever the gathering step found, including nothing.
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Write_Latency_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // Reads index 2 of each matching list, and otherwise works like the request methods
            // above.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;

            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alWrLatency = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        // Index 2 requires at least three elements. A shorter list adds nothing
                        // and the enumeration moves on to the next key.
                        if (alWrLatency != null && alWrLatency.size() > 2) {
                            double dWLValue = (Double)alWrLatency.get(2);
                            dWLValue = toConvert(dWLValue);
                            // A value that rounds to 0.0 is left out, so only paths with a
                            // positive rounded value appear.
                            if (dWLValue > 0) {
                                addLine(sSerialAndSN + fieldSep + Double.toString(dWLValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Read_Latency_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // Reads index 3 of each matching path list.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;
            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alRdLatency = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        // At least four elements are needed for index 3. Lists that carry only the
                        // earlier values are passed over.
                        if (alRdLatency != null && alRdLatency.size() > 3) {
                            double dRLValue = (Double)alRdLatency.get(3);
                            dRLValue = toConvert(dRLValue);
                            // Zero, negative or tiny values that round to 0.0 emit no line.
                            if (dRLValue > 0) {
                                addLine(sSerialAndSN + fieldSep + Double.toString(dRLValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Read_Rate_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // Reads index 4 of each matching path list.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;
            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alRdRate = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        // A list must hold five or more elements for index 4. A three-element
                        // list, for instance, contributes nothing here.
                        if (alRdRate != null && alRdRate.size() > 4) {
                            double dRRValue = (Double)alRdRate.get(4);
                            // The rounded value, not the raw one, is both compared and written
                            // into the line.
                            dRRValue = toConvert(dRRValue);
                            if (dRRValue > 0) {
                                addLine(sSerialAndSN + fieldSep + Double.toString(dRRValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Write_Rate_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
                                String in_MachId, String in_MachName,
                                String in_Counter, String in_CVal, String in_MonitorType,
                                String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // Reads index 5 of each matching path list.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;

            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alWrRate = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        // Six or more elements are required for index 5. Otherwise the key is
                        // skipped quietly.
                        if (alWrRate != null && alWrRate.size() > 5) {
                            double dWRValue = (Double)alWrRate.get(5);
                            dWRValue = toConvert(dWRValue);
                            // Only positive rounded values make a line, with the full key kept as
                            // the first field.
                            if (dWRValue > 0) {
                                addLine(sSerialAndSN + fieldSep + Double.toString(dWRValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Issued_commands_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
			String in_MachId, String in_MachName,
			String in_Counter, String in_CVal, String in_MonitorType,
			String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // Reads index 6, the last of the seven fixed positions used by these per-path methods.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;
            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }

            Hashtable htStoragePathT = vaest.htStoragePathDD;
            if(htStoragePathT != null && htStoragePathT.size() > 0){
                Enumeration eDD = htStoragePathT.keys();
                while(eDD.hasMoreElements()){
                    String sSerialAndSN = (String)eDD.nextElement();
                    if(sSerialAndSN.startsWith(sDiffKey)){
                        ArrayList alIssued = (ArrayList)htStoragePathT.get(sSerialAndSN);
                        // Index 6 needs a list of at least seven elements. Shorter ones are
                        // skipped and the loop continues.
                        if (alIssued != null && alIssued.size() > 6) {
                            double dIssValue = (Double)alIssued.get(6);
                            dIssValue = toConvert(dIssValue);
                            // As in the other per-path methods, a value rounding to 0.0 is not
                            // written.
                            if (dIssValue > 0) {
                                addLine(sSerialAndSN + fieldSep + Double.toString(dIssValue) + fieldSep + "-");
                            }
                        }
                    }

                }
            }
        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Total_luns_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
			String in_MachId, String in_MachName,
			String in_Counter, String in_CVal, String in_MonitorType,
			String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            // This and the other two Total_ methods take their lists from separate adapter tables
            // rather than from htStoragePathDD.
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;
            // With the LUN flag false, the method returns from inside the try, so neither lines
            // nor an upload are produced.
            if(vaest.isDD_ForLun == false){
                return;
            }

            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable hbaLunsDD = vaest.hbaLunsDD;
            if(hbaLunsDD != null && hbaLunsDD.size() > 0){
                // Here the counter name must equal a key exactly; no prefix matching is done.
                if(hbaLunsDD.containsKey(sDiffKey)){
                    ArrayList alLunsDetails =  (ArrayList)hbaLunsDD.get(sDiffKey);
                    if(alLunsDetails != null){
                        int lSize = alLunsDetails.size();
                        for(int i=0; i<lSize; i++){
                            String sLunDiskName = (String)alLunsDetails.get(i);
                            // Each LUN name becomes one line with "-" in both value fields. A
                            // non-String element throws, ending the loop with earlier lines kept.
                            addLine(sLunDiskName + fieldSep + "-" + fieldSep + "-");
                        }
                    }
                }
            }

        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Total_targets_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
			String in_MachId, String in_MachName,
			String in_Counter, String in_CVal, String in_MonitorType,
			String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;
            // With the target flag false, the return inside the try skips both the lines and the
            // upload.
            if(vaest.isDD_ForTarget == false){
                return;
            }

            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable hbaTargetsDD = vaest.hbaTargetsDD;
            if(hbaTargetsDD != null && hbaTargetsDD.size() > 0){
                // Exact key match on the adapter name. The same table also stores this adapter's
                // WWN strings under derived keys.
                if(hbaTargetsDD.containsKey(sDiffKey)){
                    ArrayList alTargetsDetails =  (ArrayList)hbaTargetsDD.get(sDiffKey);
                    if(alTargetsDetails != null){
                        int lSize = alTargetsDetails.size();
                        String sNodeWWN = "-";
                        String sPortWWN = "-";
                        String sWWNs = "-";
                        // The WWN entries are keyed by the counter name with "nodeWWN" or
                        // "portWWN" appended, for example "AnodeWWN" and "AportWWN" for adapter
                        // "A".
                        if(hbaTargetsDD.containsKey(sDiffKey+"nodeWWN")){
                            sNodeWWN = (String)hbaTargetsDD.get(sDiffKey+"nodeWWN");
                        }
                        if(hbaTargetsDD.containsKey(sDiffKey+"portWWN")){
                            sPortWWN = (String)hbaTargetsDD.get(sDiffKey+"portWWN");
                        }
                        // A length above 1 separates a real WWN from the "-" default. Node "n1"
                        // and port "p1" give "n1,p1", node alone gives "n1", and a port without a
                        // node leaves "-".
                        if(sNodeWWN.length() > 1 && sPortWWN.length() > 1){
                            sWWNs = sNodeWWN+","+sPortWWN;
                         }else if(sNodeWWN.length() > 1){
                             sWWNs = sNodeWWN;
                         }
                        // Every target of the adapter gets the same WWN text in its second field.
                        for(int i=0; i<lSize; i++){
                            String sTargetName = (String)alTargetsDetails.get(i);
                            addLine(sTargetName + fieldSep + sWWNs + fieldSep + "-");
                        }
                    }
                }
            }

        } catch(Exception e){
        }

        try{
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    public void Total_paths_dd(String in_TimeStamp, String in_AgentId, String in_GroupId,
			String in_MachId, String in_MachName,
			String in_Counter, String in_CVal, String in_MonitorType,
			String in_level, String in_LocalTimeStamp, EgTest in_test){
        Object oSpaceVal = null;
        int r=0;
        try{
            EsxStorageAdapTest vaest = (EsxStorageAdapTest)in_test;
            // With the path flag false, the method returns before gathering and never reaches the
            // upload.
            if(vaest.isDD_ForPath == false){
                return;
            }

            String sDiffKey = in_Counter;
            if(in_Counter.startsWith("+")){
                sDiffKey = in_Counter.substring(1);
            }
            Hashtable hbaPathsDD = vaest.hbaPathsDD;
            // Maps a path name to a list whose first two elements are that path's LUN and target.
            Hashtable htLunAndTargetDD = vaest.htLunAndTargetDD;
            if(hbaPathsDD != null && hbaPathsDD.size() > 0){
                // Exact match of the counter name against the adapter keys of hbaPathsDD.
                if(hbaPathsDD.containsKey(sDiffKey)){
                    ArrayList alPathsDetails =  (ArrayList)hbaPathsDD.get(sDiffKey);
                    if(alPathsDetails != null){
                        int lSize = alPathsDetails.size();
                        for(int i=0; i<lSize; i++){
                            String sPathName = (String)alPathsDetails.get(i);
                            // Paths missing from htLunAndTargetDD, or with fewer than two details,
                            // are skipped, so there can be fewer lines than paths.
                            if(htLunAndTargetDD != null && htLunAndTargetDD.size() > 0){
                                if(htLunAndTargetDD.containsKey(sPathName)){
                                   ArrayList alTargetsAndLuns =  (ArrayList)htLunAndTargetDD.get(sPathName);
                                    if(alTargetsAndLuns != null && alTargetsAndLuns.size() >= 2){
                                        String sLun = (String)alTargetsAndLuns.get(0);
                                        String sTargetName = (String)alTargetsAndLuns.get(1);
                                        // Unlike the other methods, all three fields carry data
                                        // here: path name, LUN and target.
                                        addLine(sPathName + fieldSep + sLun + fieldSep + sTargetName);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch(Exception e){
        }

        try{
            // The upload still runs when the path lookups produced no line.
            uploadStatus = uploadResults(in_TimeStamp, in_AgentId, in_GroupId, in_MachId, in_MachName,
                                                                 in_Counter, in_CVal, in_MonitorType, in_level);
            if(uploadStatus){
                return;
            }

        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }//end of catch

    }//end of method

    /**
     * Rounds to four decimal places, half up, through the exact BigDecimal value of the double;
     * 1.23456 gives 1.2346. NaN or infinity makes the BigDecimal constructor throw
     * NumberFormatException, which is printed, and 0.0 is returned. Callers then drop that value
     * through their > 0 checks.
     */
    public double toConvert(double toBeConverted)
    {
        double convertedValue=0d;
        try
        {
            BigDecimal normalizedNumber = new BigDecimal(toBeConverted);
            convertedValue = normalizedNumber.setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return convertedValue;
    }//end of toConvert method

}//end of class
