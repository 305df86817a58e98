/*
 * Collects datastore statistics from a virtual center source and turns them into one measure row
 * per datastore. It also emits either one total row per data center or a single "Total" row. The
 * constructor reads two yes/true switches. computeMeasures pulls several tables through inherited
 * getters and fills the per-VM performance tables through getVmPerfData. It then walks each
 * datastore to build its row, its host, VM, LUN and file detail tables, and running sums.
 * extractLunData and toHexaColon turn raw LUN path records into text rows joined by "~!~". The
 * detail tables are public fields, most of which computeMeasures replaces at the start of a run,
 * so they should be read after it returns; -5 marks a missing value in every row and sum.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCDataStoreTest extends VCTestBase {
    /**
     * Set to true by the constructor only when the Show_vms_in_dd parameter reads yes or true,
     * ignoring case; an absent parameter leaves the default false.
     */
    public boolean showDDForVM=false;
    /**
     * When true, datastore names gain a data-center prefix and computeMeasures emits
     * per-data-center total rows instead of one overall Total row.
     */
    public boolean isNeedDCNameForInfo = false;
    /**
     * Both switches accept only "yes" or "true" in any case; any other text, such as "y", leaves a
     * switch off.
     */
    public VCDataStoreTest(String []args) {
        super(args);
        isNewDynamicInfoTest=true;
        this.setMeasureCount(measureCount);
        String showDDForVM_str = getValueForParam("Show_vms_in_dd");
        // A missing parameter skips the block and keeps the field's initial false.
        if (showDDForVM_str != null) {
            if (showDDForVM_str.equalsIgnoreCase("yes") || showDDForVM_str.equalsIgnoreCase("true")) {
                showDDForVM=true;
            } else {
                showDDForVM = false;
            }
        }

        // Unlike the switch above, this one is assigned on every path, so an absent parameter sets
        // it to false explicitly.
        String isNeedDCName = getValueForParam("Report_DataCenter");
        if (isNeedDCName != null && (isNeedDCName.equalsIgnoreCase("yes") || isNeedDCName.equalsIgnoreCase("true")))
            isNeedDCNameForInfo = true;
        else
            isNeedDCNameForInfo = false;
    }

    /**
     * Replaces each listed detail table with an empty one, dropping references to the previous
     * run's data; this list also includes htDsFilesDetails_DD.
     */
    @Override
    public void freeTest() {
        ht_DsHosts = new Hashtable();
        ht_DsVms = new Hashtable();
        htDsSpaceUsageDetails_DD = new Hashtable();
        htDsFilesDetails_DD = new Hashtable();
        htWriteReq = new Hashtable();
        htReadReq = new Hashtable();
        htWriteLatency = new Hashtable();
        htReadLatency = new Hashtable();
        htStorageCtrlNormal = new Hashtable();
        htStorageCtrlIOPS = new Hashtable();
        htReadRate = new Hashtable();
        htWriteRate = new Hashtable();
        ht_vSanHostLun = new Hashtable();
        htLunData = new Hashtable();
    }


    /**
     * Datastore display name to the list of host values from that datastore's host table, stored
     * whole including any "#~#" suffix.
     */
    public Hashtable ht_DsHosts=new Hashtable();
    /**
     * Datastore display name to the vector of VMs taken from the info table's "vms" entry.
     */
    public Hashtable ht_DsVms=new Hashtable();
    /**
     * Datastore display name to a table from host short name to that host's LUN entries that carry
     * a capacity key.
     */
    public Hashtable ht_vSanHostLun=new Hashtable();
    public Hashtable htDsSpaceUsageDetails_DD=new Hashtable();
    /**
     * Datastore display name to the file detail list found under the datastore's mobRef in the
     * StorageDD results.
     */
    public Hashtable htDsFilesDetails_DD=new Hashtable();
    /**
     * The eight tables from here to htWriteRate are filled by getVmPerfData, keyed by the names in
     * the datastore map, each value a list of [VM key, value] pairs.
     */
    public Hashtable htWriteReq=new Hashtable();
    public Hashtable htReadReq=new Hashtable();
    public Hashtable htWriteLatency=new Hashtable();
    public Hashtable htReadLatency=new Hashtable();
    public Hashtable htStorageCtrlNormal=new Hashtable();
    public Hashtable htStorageCtrlIOPS=new Hashtable();
    public Hashtable htReadRate=new Hashtable();
    public Hashtable htWriteRate=new Hashtable();
    /**
     * Datastore display name to its LUN text rows, each "LUN~!~adapters~!~host~!~WWNs~!~target".
     */
    public Hashtable htLunData=new Hashtable();

    /**
     * Rows leave through addNewMeasure, one per datastore and then the totals; the detail tables
     * are rebuilt as a side effect. The hTable argument is not read.
     */
    @Override
    public void computeMeasures(Hashtable hTable) {
        // Fresh tables at the start of the run so rows from a previous poll are not reported
        // again.
        ht_DsHosts=new Hashtable();
        ht_DsVms=new Hashtable();
        htDsSpaceUsageDetails_DD=new Hashtable();
        htWriteReq=new Hashtable();
        htReadReq=new Hashtable();
        htWriteLatency=new Hashtable();
        htReadLatency=new Hashtable();
        htStorageCtrlNormal=new Hashtable();
        htStorageCtrlIOPS=new Hashtable();
        htReadRate=new Hashtable();
        htWriteRate=new Hashtable();
        ht_vSanHostLun=new Hashtable();
        htLunData=new Hashtable();

        // The placeholder Double put in every missing cell; its value is -5, the sentinel used for
        // unavailable numbers throughout.
        Double minusOne=new Double(-5);
        // Without collected data nothing is reported, but the tables above have already been
        // emptied.
        if(!isDataCollected()) {
            return ;
        }
        esx.getVirtualCenterHostIp();
        // Datastore info keyed by datastore key; each value is a table with capacity, used, free,
        // pctused, avail, provisioned, type, path, mobRef, hosts, vms and luns entries read below.
        Hashtable htVCInfoData=getVCDataStoreInfo();
        Hashtable vshDS=getVCDataStoreFiles();

        Hashtable htDataStorePerf=getVCDatastorePerf();
        Hashtable htDataStoreVmPerf=getVCDatastoreVmPerf();
        Hashtable vCvSanHostLunDt=getVCvSanHostLunDt();
        Hashtable htLunsData=getVCLunsData();
        Hashtable htDatastoreMap=getVCDatastoreMap();
        // Fills the eight per-VM performance tables from the VM performance data, keyed by the
        // names in the datastore map; the rows built below do not read them.
        getVmPerfData(htDataStoreVmPerf,htDatastoreMap);
        //virtual san
        Hashtable measuResults=null;
        Hashtable vshDDResults=null;
        // StorageMeasures gives, per mobRef, the four values placed at row positions 7 to 10;
        // StorageDD gives per-mobRef file details.
        if(vshDS!=null){
            if(vshDS.containsKey("StorageMeasures")){
                measuResults=(Hashtable)vshDS.get("StorageMeasures");
            }
            if(vshDS.containsKey("StorageDD")){
                vshDDResults=(Hashtable)vshDS.get("StorageDD");
            }
        }
        // This check comes after the fetches above, so the VM tables are still filled when no
        // datastore info arrives; with no info there are no rows at all, not even a Total.
        if(htVCInfoData==null)
            return;
        //per-DataCenter totals, keyed by "<DataCenter name>/Total"
        Hashtable htDCSum=new Hashtable();
        Enumeration E_DS=htVCInfoData.keys();
        String DS=null;
        Double dsInfo=null;
        // Running sums for the Total row add only values that are zero or more, so a datastore
        // missing a value is skipped rather than lowering a sum by 5. The host, VM and LUN counts
        // declared here are reset for each datastore and hold row values, not sums.
        double dts_Capacity=0,dts_Used=0,dts_Free=0,dts_PctUsed=-5,dts_Provisioned=0,
            dts_HostCount=0,dts_VMCount=0,dts_LunsCount=0,totalRead=-5,sumOfReadDelay=-5,iopsRelated=-5;;
                double dts_vsanMeasure1=0,dts_vsanMeasure2=0,dts_vsanMeasure3=0,dts_vsanMeasure4=0;
        while (E_DS.hasMoreElements()) {
            DS = (String) E_DS.nextElement();
            
            // A null entry is skipped and produces no row.
            Hashtable htDS = (Hashtable) htVCInfoData.get(DS);
            if (htDS == null) {
                continue;
            }
            String dataCenterName=(String)htDS.get("name");
            double ds_Capacity,ds_Used,ds_Free,ds_PctUsed,ds_Avail,ds_Provisioned;
            // Each value reads as -5 when absent; capacity, used, free and provisioned also feed
            // the overall sums when non-negative. Example: capacities 1000, missing and 500 give
            // dts_Capacity 1500.
            dsInfo=(Double)htDS.get("capacity");
            if(dsInfo!=null){
                ds_Capacity=dsInfo.doubleValue();
            }else{
                ds_Capacity=-5;
            }
            if(ds_Capacity>=0){
                dts_Capacity+=ds_Capacity;
            }
            dsInfo=(Double)htDS.get("used");
            if(dsInfo!=null){
                ds_Used=dsInfo.doubleValue();
            }else{
                ds_Used=-5;
            }
            if(ds_Used>=0){
                dts_Used+=ds_Used;
            }
            dsInfo=(Double)htDS.get("free");
            if(dsInfo!=null){
                ds_Free=dsInfo.doubleValue();
            }else{
                ds_Free=-5;
            }
            if(ds_Free>=0){
                dts_Free+=ds_Free;
            }
            // pctused and avail are kept per datastore only; the Total row recomputes percent used
            // from the summed capacity and used instead of adding percentages.
            dsInfo=(Double)htDS.get("pctused");
            if(dsInfo!=null){
                ds_PctUsed=dsInfo.doubleValue();
            }else{
                ds_PctUsed=-5;
            }
            dsInfo=(Double)htDS.get("avail");
            if(dsInfo!=null){
                ds_Avail=dsInfo.doubleValue();
            }else{
                ds_Avail=-5;
            }
            dsInfo=(Double)htDS.get("provisioned");
            if(dsInfo!=null){
                ds_Provisioned=dsInfo.doubleValue();
            }else{
                ds_Provisioned=-5;
            }
            if(ds_Provisioned>=0){
                dts_Provisioned+=ds_Provisioned;
            }



            // Numeric code for the datastore type, matched ignoring case: VMFS 1, NFS 2, NFSV41 3,
            // CIFS 4, VFAT 5, vsan 6, VFFS 7; any other or absent type stays -5. It fills row
            // position 24.
            double DatstoreCode = -5;
            String DatstoreType=null;
            
            if(htDS.containsKey("DatstoreType")){
                DatstoreType=(String)htDS.get("DatstoreType");
            }
            
            if(DatstoreType!=null){
                if(DatstoreType.equalsIgnoreCase("VMFS")){
                    DatstoreCode = 1;
                }else if(DatstoreType.equalsIgnoreCase("NFS")){
                    DatstoreCode = 2;
                }else if(DatstoreType.equalsIgnoreCase("NFSV41")){
                    DatstoreCode = 3;
                }else if(DatstoreType.equalsIgnoreCase("CIFS")){
                    DatstoreCode = 4;
                }else if(DatstoreType.equalsIgnoreCase("VFAT")){
                    DatstoreCode = 5;
                }else if(DatstoreType.equalsIgnoreCase("vsan")){
                    DatstoreCode = 6;
                }else if(DatstoreType.equalsIgnoreCase("VFFS")){
                    DatstoreCode = 7;
                }
            }



            String mobRef = null, DSPath = null;         
            // The path is the key into both the datastore map and the datastore performance table.
            DSPath = (String)htDS.get("path");
            
            String DCName = (String)htDS.get("DataCenterName");

            mobRef = (String)htDS.get("mobRef");
            // Keys may carry a "#~#" suffix and only the text before it is shown, e.g. "ds1#~#x"
            // becomes "ds1"; a marker at position 0 is left in place. Two keys with the same
            // prefix share a display name, and one overwrites the other in every table.
            if (DS != null && DS.indexOf("#~#") > 0) {
                DS = DS.substring(0, DS.indexOf("#~#"));
            }
            // With the data center switch on, "ds1" in center "DC1" becomes "DC1/ds1"; this
            // display name keys every detail table and the emitted row.
            if(isNeedDCNameForInfo)
                if(DCName!=null){
                    DS=DCName+"/"+DS;
                }
            //hosts
            dts_HostCount=-5;
            // The host table maps host keys to values of the form short name, "#~#", rest; its
            // size is the row's host count, else -5.
            Hashtable htVMsByDS=(Hashtable)htDS.get("hosts");
            //for dd
            Vector DS2Host = new Vector();
            Vector hostShortNameVect = new Vector();
            if(htVMsByDS!=null){
                dts_HostCount=htVMsByDS.size();
                Hashtable vsanHosts__Luns = new Hashtable();
                Enumeration Ests=htVMsByDS.keys();

                String key=null,value=null;
                while(Ests.hasMoreElements()){
                    key=(String)Ests.nextElement();
                    if(key==null)
                        continue;
                    value=(String)htVMsByDS.get(key);

                    //for dd
                    String HostShortName = null;
                    // Every non-null value goes whole into the host list for details. The short
                    // name is taken only when "#~#" appears after the first character; otherwise
                    // it stays null and that host's LUNs are not recorded.
                    if (value != null) {
                        DS2Host.add(value);
                        int i = value.indexOf("#~#");
                        if (i>0)
                        HostShortName = value.substring(0, value.indexOf("#~#"));
                    }

                    //retreving LUNs details
                    if(vCvSanHostLunDt != null && vCvSanHostLunDt.containsKey(key)){
                        Hashtable host2LunsData = (Hashtable)vCvSanHostLunDt.get(key);
                        if (host2LunsData != null){
                            Enumeration lun2KeyList = host2LunsData.keys();
                            Hashtable lun2BasicData = new Hashtable();
                            while(lun2KeyList.hasMoreElements()){
                                String lun2Key = (String)lun2KeyList.nextElement();
                                if (lun2Key == null)
                                    continue;
                                Hashtable DetailsPerHost = (Hashtable)host2LunsData.get(lun2Key);        
                                if (DetailsPerHost != null && DetailsPerHost.containsKey("capacity"))
                                    lun2BasicData.put(lun2Key, DetailsPerHost);
                            }
                            if (HostShortName != null && HostShortName.length()>0 && lun2BasicData.size() > 0){
                                vsanHosts__Luns.put(HostShortName, lun2BasicData);
                            }
                        }
                    }
                }
                // Every datastore with a host table gets an entry here, possibly an empty table.
                ht_vSanHostLun.put(DS, vsanHosts__Luns);
            }


            //Vm
            dts_VMCount=-5;
            // VM count is the vector size, or -5 when the vms entry is absent.
            Vector vsVMs=(Vector)htDS.get("vms");
            if(vsVMs!=null){
                dts_VMCount=vsVMs.size();
            }

            //LUNs
            dts_LunsCount = -5;
            // Each named LUN yields rows from extractLunData when path data exists, otherwise one
            // row with the LUN name and four "-" fields. Null or empty names add no row but still
            // count, since the LUN count is the vector size.
            if (htDS.containsKey("luns")){
                Vector luns= (Vector)htDS.get("luns");
                ArrayList dsLunsData = new ArrayList();
                if(luns != null && luns.size()>0){
                    dts_LunsCount = luns.size();
                    for (int i = 0; i<luns.size(); i++){
                        String Luns_i =(String)luns.get(i);
                        if (Luns_i == null || Luns_i.length() ==0) continue;
                        
                        if (Luns_i != null && htLunsData != null && htLunsData.containsKey(Luns_i)) {
                            ArrayList LunHostData = (ArrayList)htLunsData.get(Luns_i);        
                            // If extractLunData returns null or an empty list, this LUN adds no
                            // row at all.
                            ArrayList tempLuns = extractLunData(Luns_i, LunHostData);

                            if (tempLuns != null && tempLuns.size()>0)
                                dsLunsData.addAll(tempLuns);
                        }
                        else{
                            String emptyLunData = Luns_i + "~!~" + "-" + "~!~" + "-"  + "~!~" + "-"  + "~!~" + "-";
                            if (emptyLunData!=null)
                                dsLunsData.add(emptyLunData);
                        }
                    }
                    // A datastore with no LUN rows gets no htLunData entry.
                    if (dsLunsData != null && dsLunsData.size()>0){
                        htLunData.put(DS,dsLunsData);
                    }
                }
            }


            // Row layout by position: 0 hosts, 1 VMs, 2 capacity, 3 used, 4 free, 5 percent used,
            // 6 available, 7 to 10 StorageMeasures values, 11 provisioned, 12 to 19 eight
            // performance values, 20 a ninth, 21 to 23 derived sums, 24 type code, 25 LUN count;
            // each group is added only above its measureCount threshold.
            ArrayList v=new ArrayList(measureCount);
            v.add(new Double(dts_HostCount));
            v.add(new Double(dts_VMCount));

            v.add(new Double(ds_Capacity));
            v.add(new Double(ds_Used));
            v.add(new Double(ds_Free));
            v.add(new Double(ds_PctUsed));
            v.add(new Double(ds_Avail));

            // The four values are taken only when the mobRef list has at least four entries;
            // otherwise all four stay -5. Non-negative ones add to the Total sums.
            if(measureCount>7){
                double dd1=-5,dd2=-5,dd3=-5,dd4=-5;
                if (measuResults != null && measuResults.containsKey(mobRef)) {
                    ArrayList ddstorage=(ArrayList)measuResults.get(mobRef);
                    if(ddstorage!=null && ddstorage.size()>3){
                        dd1 = ((Double)ddstorage.get(0)).doubleValue();
                        dd2 = ((Double)ddstorage.get(1)).doubleValue();
                        dd3 = ((Double)ddstorage.get(2)).doubleValue();
                        dd4 = ((Double)ddstorage.get(3)).doubleValue();
                    }
                }
                v.add(new Double(dd1));
                v.add(new Double(dd2));
                v.add(new Double(dd3));
                v.add(new Double(dd4));
                if(dd1>=0){
                    dts_vsanMeasure1+=dd1;
                }
                if(dd2>=0){
                    dts_vsanMeasure2+=dd2;
                }
                if(dd3>=0){
                    dts_vsanMeasure3+=dd3;
                }
                if(dd4>=0){
                    dts_vsanMeasure4+=dd4;
                }
            }
            // Provisioned takes position 11, so the performance block below starts at 12.
            if(measureCount>11){
                v.add(new Double(ds_Provisioned));
            }
            if(measureCount>11) {
                // Performance values need the path in both the datastore map and the performance
                // table. Otherwise eight placeholders go in, plus four more, the type code and the
                // LUN count for wider layouts, so the row still reaches measureCount.
                if(htDatastoreMap==null || !htDatastoreMap.containsKey(DSPath)
                        || DSPath==null || htDataStorePerf==null || !htDataStorePerf.containsKey(DSPath)){
                    v.add(minusOne);//Read Requests per sec
                    v.add(minusOne);//Write Requests per sec
                    v.add(minusOne);//Read Latency
                    v.add(minusOne);//Write Latency
                    v.add(minusOne);//Avg. Storage I/O Latency (%)
                    v.add(minusOne);//Overall Storage IO Control IOPS
                    v.add(minusOne);//Read Rate
                    v.add(minusOne);//Write Rate
                    if(measureCount>20){
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        if(measureCount>24){
                            v.add(new Double(DatstoreCode));
                        }
                        if(measureCount>25){
                            v.add(new Double(dts_LunsCount));
                        }
                    }
                }else{
                    ArrayList data=(ArrayList)htDataStorePerf.get(DSPath);
                    // The performance list must hold at least eight values; a shorter one falls to
                    // the placeholder branch below.
                    if(v!=null && v.size()>=11 && data!=null && data.size()>=8 ){

                        v.add(data.get(0));
                        v.add(data.get(1));
                        v.add(data.get(2));
                        v.add(data.get(3));
                        v.add(data.get(4));
                        v.add(data.get(5));
                        v.add(data.get(6));
                        v.add(data.get(7));
                        if(measureCount>20) {
                            // Position 20 takes a ninth value when the list has one, else -5.
                            if(data.size()>=8+1){
                                v.add(data.get(8));
                            }else{
                                v.add(new Double(-5));
                            }

                            double readRequests,writeRequests,readLatency,writeLatency,readRate,writeRate;
                            readRequests=((Double)data.get(0)).doubleValue();//Read Requests per sec
                            writeRequests=((Double)data.get(1)).doubleValue();//Write Requests per sec
                            readLatency=((Double)data.get(2)).doubleValue();//Read Latency
                            writeLatency=((Double)data.get(3)).doubleValue();//Write Latency
                            readRate=((Double)data.get(6)).doubleValue();//Read Rate
                            writeRate=((Double)data.get(7)).doubleValue();//Write Rate

                            totalRead=-5;
                            sumOfReadDelay=-5;
                            iopsRelated=-5;
                            // Each derived value is the sum of a read/write pair, or -5 when
                            // either side is negative. Example: 120 read and 30 write requests
                            // give 150, while a read latency of -5 makes the latency sum -5.
                            if(readRequests>=0 && writeRequests>=0)
                                totalRead=(readRequests+writeRequests);
                            if(readLatency>=0 && writeLatency>=0)
                                sumOfReadDelay=(readLatency+writeLatency);

                            if(readRate>=0 && writeRate>=0)
                                iopsRelated=(readRate+writeRate);

                            v.add(new Double(totalRead));
                            v.add(new Double(sumOfReadDelay));
                            v.add(new Double(iopsRelated));
                        }
                        if(measureCount>24){
                            v.add(new Double(DatstoreCode));
                        }
                        if(measureCount>25){
                            v.add(new Double(dts_LunsCount));
                        }
                    }else {
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        v.add(minusOne);
                        if(measureCount>20) {
                            v.add(minusOne);
                            v.add(minusOne);
                            v.add(minusOne);
                            v.add(minusOne);
                            if(measureCount>24){
                                v.add(new Double(DatstoreCode));
                            }
                            if(measureCount>25){
                                v.add(new Double(dts_LunsCount));
                            }
                        }
                    }
                }
            }
            // Rows are added position by position into an entry keyed "DC/Total"; a null data
            // center name gives the key "null/Total".
            if(isNeedDCNameForInfo ){
                /*
                 * Sum the values per DataCenter and store the totals in a Hashtable
                 * with keys as DataCenter Name and values as DS sum.
                 * */
                String DCName_DS=DCName+"/"+"Total";
                if(htDCSum.containsKey(DCName_DS)){
                    ArrayList dcMeasureSum=(ArrayList)htDCSum.get(DCName_DS);
                    // Merging needs equal lengths; a row of another length is left out of the sum.
                    if(dcMeasureSum.size()==v.size()){
                        ArrayList temp=new ArrayList();
                        Double d1,d2;
                        for(int d_i=0;d_i<dcMeasureSum.size();d_i++){
                            d1=(Double)dcMeasureSum.get(d_i);
                            d2=(Double)v.get(d_i);
                            double d1_i=-5,d2_i=-5;
                            if(d1!=null){
                                d1_i=d1.doubleValue();
                            }
                            if(d2!=null){
                                d2_i=d2.doubleValue();
                            }
                            double sumDS=-5;
                            // Negative values count as absent: 10 and 5 give 15, 10 and -5 give
                            // 10, and -5 and -5 stay -5.
                            if(d1_i>=0 && d2_i>=0){
                                sumDS=d1_i+d2_i;
                            }else if(d1_i<0 && d2_i>=0){
                                sumDS=d2_i;
                            }else if(d1_i>=0 && d2_i<0){
                                sumDS=d1_i;
                            }
                            temp.add(new Double(sumDS));
                        }
                        htDCSum.put(DCName_DS,temp);
                    }
                }else{
                    // The first row for a center is copied, so the later set calls on the sum list
                    // do not change the row already passed to addNewMeasure.
                    ArrayList dclist=new ArrayList();
                    dclist.addAll(v);
                    htDCSum.put(DCName_DS,dclist);
                }
            }
            // File details come from StorageDD by mobRef and are stored as is.
            if(mobRef!=null && vshDDResults!=null && vshDDResults.containsKey(mobRef)) {
                ArrayList temp =(ArrayList)vshDDResults.get(mobRef);

                htDsFilesDetails_DD.put(DS,temp);
            }
            // The host list is stored for every datastore, empty when there is no host table.
            if(DS2Host!=null){
                ht_DsHosts.put(DS,DS2Host);
            }
            if(vsVMs!=null){
                ht_DsVms.put(DS,vsVMs);
            }
            addNewMeasure(DS,v);

        }

        // Each data-center total keeps its summed capacity, used, free, positions 7 to 11 and a
        // recomputed percent used. Counts, available and every performance, type and LUN cell are
        // set to -5 before the row is emitted.
        if(isNeedDCNameForInfo ){
            if(htDCSum!=null && htDCSum.size()>0){
                Enumeration enumDCList=htDCSum.keys();
                String keyDC=null;
                //for percentage uesed and sum
                while(enumDCList.hasMoreElements()){
                    keyDC=(String)enumDCList.nextElement();
                    if(keyDC==null)
                        continue;
                    ArrayList temp=(ArrayList)htDCSum.get(keyDC);
                    if(temp!=null && temp.size()>0){
                        temp.set(0,minusOne);///Host Count
                        temp.set(1,minusOne);// "VM Count"
                        Double dtbl1=(Double)temp.get(2);
                        // "DS Capacity (MB)"
                        Double dtbl2=(Double)temp.get(3);//"DS Used (MB)"

                        double dbl1=-5,dbl2=-5;
                        if(dtbl1!=null){
                            dbl1=dtbl1.doubleValue();
                        }
                        if(dtbl2!=null){
                            dbl2=dtbl2.doubleValue();
                        }

                        double sumDS=-5;
                        // Percent used needs capacity above zero; e.g. capacity 2000 and used 500
                        // give 25. Otherwise it is -5.
                        if(dbl1>0 && dbl2>=0) {
                            sumDS=dbl2/dbl1*100;
                        }
                        temp.set(5,new Double(sumDS)); // "% Used"
                        temp.set(6,minusOne); //"DS Available"
                        // These indexes exist because the rows were built with the same
                        // measureCount thresholds: above 11 a row has 20 cells and above 20 at
                        // least 24.
                        if(measureCount>11){
                            temp.set(12,minusOne);
                            temp.set(13,minusOne);
                            temp.set(14,minusOne);
                            temp.set(15,minusOne);
                            temp.set(16,minusOne);
                            temp.set(17,minusOne);
                            temp.set(18,minusOne);
                            temp.set(19,minusOne);
                        }
                        if(measureCount>20) {
                            temp.set(20,minusOne);
                            temp.set(21,minusOne);
                            temp.set(22,minusOne);
                            temp.set(23,minusOne);
                            if(measureCount>24){
                                temp.set(24,minusOne);
                            }
                            if(measureCount>25){
                                temp.set(25,minusOne);
                            }
                        }
                    }
                    addNewMeasure(keyDC,temp);
                }
            }
        }else{
            // Without data centers there is one Total row, whose percent used comes from the
            // summed capacity and used, e.g. 3000 and 1200 give 40. It stays -5 when capacity sums
            // to zero.
            if(dts_Capacity>0 && dts_Used>=0){
                dts_PctUsed=dts_Used/dts_Capacity*100;
            }
            // Same layout as a datastore row, with counts, available, performance, type and LUN
            // cells set to -5 and the four StorageMeasures sums and the provisioned sum filled in.
            ArrayList finalv=new ArrayList(measureCount);
            finalv.add(minusOne);
            finalv.add(minusOne);
            finalv.add(new Double(dts_Capacity));
            finalv.add(new Double(dts_Used));
            finalv.add(new Double(dts_Free));
            finalv.add(new Double(dts_PctUsed));
            finalv.add(minusOne);

            if(measureCount>7){
                finalv.add(new Double(dts_vsanMeasure1));
                finalv.add(new Double(dts_vsanMeasure2));
                finalv.add(new Double(dts_vsanMeasure3));
                finalv.add(new Double(dts_vsanMeasure4));
            }
            if(measureCount>11){
                finalv.add(new Double(dts_Provisioned));
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
            }

            if(measureCount>20){
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                finalv.add(minusOne);
                if(measureCount>24){
                    finalv.add(minusOne);
                }
                if(measureCount>25){
                    finalv.add(minusOne);//dts_LunsCount
                }
            }
            addNewMeasure("Total",finalv);
        }
    }

    /**
     * Turns one LUN's path records into text rows, one per host: LUN, adapters joined by commas,
     * host name, the matching WWNs joined by commas, and the target, separated by "~!~". Returns
     * null when the input is null or empty, or when any step throws.
     */
    private ArrayList extractLunData(String Lun, ArrayList HostSpecificLunData){
    // TO Extract Lun Data
    ArrayList dimms = null;
    try {
        if (Lun != null && HostSpecificLunData != null && HostSpecificLunData.size()>0){
            //Group adapters and WWNs per host
            Hashtable preHTFinal = new Hashtable();
            for (int i = 0; i<HostSpecificLunData.size(); i++){
                Hashtable pre_index = (Hashtable)HostSpecificLunData.get(i);        
                // Fields default to "-", so a null record still yields a row under host "-".
                String HostName = "-", Adaptor = "-", WWN1 = "-", Scsi = "-", Model = "-";
                if ( pre_index != null) {
                    // WWN parts default to empty strings, which count as absent below.
                    String serialNodeWWN = "", serialPortWWN ="";
                    if (pre_index.containsKey("HostName")){
                        HostName = (String)pre_index.get("HostName");
                    }
                    if (pre_index.containsKey("Adapter")){
                        Adaptor =(String)pre_index.get("Adapter");
                    }
                    if (pre_index.containsKey("NodeWWN")){
                        serialNodeWWN = (String)pre_index.get("NodeWWN");
                    }
                    if (pre_index.containsKey("PortWWN")){
                        serialPortWWN = (String)pre_index.get("PortWWN");
                    }
                    if (pre_index.containsKey("Target")){
                        Scsi = (String)pre_index.get("Target");
                        try {
                            if (Scsi != null){
                                // The target loses everything up to its first dot, unless the dot
                                // is at the start. Its colon-separated halves are then each
                                // regrouped into pairs: "p.0011:2233" becomes "0011:2233", then
                                // "00:11/22:33".
                                if (Scsi.indexOf(".") > 0){
                                    Scsi = Scsi.substring(Scsi.indexOf(".")+1);
                                }
                                if(Scsi.indexOf(":") > 0) {
                                    String FirstPart = Scsi.substring(0, Scsi.indexOf(":"));
                                    String SecondPart = Scsi.substring(Scsi.indexOf(":")+1);
                                    //For getting actual Target id
                                    FirstPart = toHexaColon(FirstPart);
                                    SecondPart = toHexaColon(SecondPart);
                                    Scsi = FirstPart + "/" + SecondPart;
                                } else {
                                    Scsi = toHexaColon(Scsi);
                                }
                            }
                        } catch(Exception ex) {}
                    }
                    // Node and port WWNs join as "node/port"; a port WWN alone is dropped and the
                    // field stays "-".
                    if (serialNodeWWN != null && serialNodeWWN.length()>0 && serialPortWWN != null && serialPortWWN.length()>0) {
                        WWN1 = serialNodeWWN + "/" + serialPortWWN;
                    } else if(serialNodeWWN != null && serialNodeWWN.length()>0){
                        WWN1 = serialNodeWWN;
                    }
                }

                // Records are grouped by host: each host keeps parallel adapter and WWN lists and
                // the target of its first record. A repeated adapter for the same host is ignored,
                // so its WWN is not added again.
                if (preHTFinal != null && preHTFinal.containsKey(HostName)) {
                    ArrayList outerValueAdaptor = (ArrayList)preHTFinal.get(HostName);
                    if (outerValueAdaptor != null && outerValueAdaptor.size()>= 3){
                        ArrayList AdaptorGroup = (ArrayList)outerValueAdaptor.get(0);// Adaptor
                        ArrayList WWNGroup = (ArrayList)outerValueAdaptor.get(1);// WWN
                        if (AdaptorGroup != null && !AdaptorGroup.contains(Adaptor)) {
                            AdaptorGroup.add(Adaptor);
                            WWNGroup.add(WWN1);
                            outerValueAdaptor.set(0, AdaptorGroup);
                            outerValueAdaptor.set(1, WWNGroup);
                            preHTFinal.put(HostName, outerValueAdaptor);
                        }
                    }
                } else {
                    ArrayList outerValueAdaptor = new ArrayList();
                    ArrayList AdaptorGroup = new ArrayList();// Adaptor
                    ArrayList WWNGroup = new ArrayList();// WWN
                    AdaptorGroup.add(Adaptor);
                    WWNGroup.add(WWN1);
                    outerValueAdaptor.add(AdaptorGroup);
                    outerValueAdaptor.add(WWNGroup);
                    outerValueAdaptor.add(Scsi);
                    preHTFinal.put(HostName, outerValueAdaptor);   
                }
            }

            // Host entries are read back in Hashtable order, which is unspecified, so row order
            // can change between runs; an empty host name yields no row.
            if (preHTFinal != null && preHTFinal.size() > 0) {
                dimms = new ArrayList();
                Enumeration preEnum = null;    
                preEnum = preHTFinal.keys();
                String Val = null;
                while(preEnum.hasMoreElements()) {
                    Val = (String)preEnum.nextElement();
                    if (Val == null || Val.length()==0)
                    continue;
                    String Adaptor ="",Wwn="", serScsi = "-";
                    ArrayList AdaptorGroup = null;// Adaptor
                    ArrayList WWNGroup = null;// WWN
                    ArrayList outerValue = (ArrayList)preHTFinal.get(Val);
                    if (outerValue != null && outerValue.size()>= 3) {
                        AdaptorGroup = (ArrayList)outerValue.get(0);// Adaptor
                        WWNGroup = (ArrayList)outerValue.get(1);// WWN
                        serScsi = (String)outerValue.get(2);
                    }
                    if (AdaptorGroup != null && AdaptorGroup.size() > 0) {
                        String dummy1 = "-", dummy2 = "-";
                        // Each adapter and WWN is appended with a trailing comma, and the last
                        // comma is cut below, so adapters "a1" and "a2" give "a1,a2". The two
                        // lists stay aligned because they are only ever appended together.
                        for (int pre = 0; pre <AdaptorGroup.size(); pre++){
                            dummy1 = (String)AdaptorGroup.get(pre);
                            dummy2 = (String)WWNGroup.get(pre);
                            if (Adaptor != null && Adaptor.length()>0){
                                Adaptor = Adaptor + dummy1 + ",";
                            } else{
                                Adaptor = dummy1 + ",";
                            }
                            if (Wwn != null && Wwn.length()>0) {
                                Wwn = Wwn + dummy2 + ",";
                            } else{
                                Wwn = dummy2  + ",";
                            }
                        }
                    }

                    Adaptor = Adaptor.trim();
                    if (Adaptor != null && Adaptor.endsWith(",")){
                        Adaptor = Adaptor.substring(0, Adaptor.length()-1);
                    }
                    Wwn = Wwn.trim();
                    if (Wwn != null && Wwn.endsWith(",")){
                        Wwn = Wwn.substring(0, Wwn.length()-1);
                    }
                    dimms.add(Lun + "~!~" + Adaptor + "~!~" + Val + "~!~" + Wwn + "~!~" + serScsi);
                }
            }
        }
    } catch(Exception e){
        dimms = null;
    }
    return dimms;        
    }

    /**
     * Inserts a colon after every second element of the string split on the empty pattern, never
     * after the last. With one element per character, "0011" becomes "00:11" and "123" becomes
     * "12:3". Errors are printed and the text built so far is returned, so a null argument yields
     * an empty string.
     */
    private String toHexaColon(String str) {
        StringBuilder  sb = new StringBuilder();
        try {
            String[] strArray = str.split("");
            int k = 0;
            for(int i = 0; i < strArray.length; i++) {
                k++;
                sb.append(strArray[i]);
                if (k % 2 == 0 && i != strArray.length-1) {
                    sb.append(":");
                }
            }
        } catch (Exception ex) {
            System.out.println("Exception in toHexaColon conversion method in VCDataStoreTest..");
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Builds the eight per-metric VM tables: for every datastore in the map it stores, under the
     * mapped name, one list per metric of [VM key, value] pairs. Datastores with no VM data still
     * get eight empty lists. The map values must be non-null, since Hashtable rejects a null key.
     */
    public void getVmPerfData(Hashtable VMPerfData, Hashtable DatastoreMap){
        Object WriteReq=null;
        Object RdReq=null;
        Object WiteLat=null;
        Object RdLat=null;
        Object NormalLat=null;
        Object AvrgIOPS=null;
        Object RdRate=null;
        Object WriteRate=null;
        // An empty or missing map returns early and leaves the tables unchanged.
        if(DatastoreMap==null || DatastoreMap.size()<=0){
            return ;
        }
        Enumeration E_disp=DatastoreMap.keys();
        String object=null,innerKey=null;
        String name=null;
        while(E_disp.hasMoreElements()){
            object=(String)E_disp.nextElement();
            name = (String)DatastoreMap.get(object);
            ArrayList writeReq = new ArrayList();
            ArrayList readReq = new ArrayList();
            ArrayList writeLatency =new ArrayList();
            ArrayList readLatency = new ArrayList();
            ArrayList readNormalLatency = new ArrayList();
            ArrayList averagStorageIO = new ArrayList();
            ArrayList readRate = new ArrayList();
            ArrayList writeRate = new ArrayList();
            // No performance data for this datastore still records empty lists, so readers find an
            // entry for every mapped name.
            if(VMPerfData==null || !VMPerfData.containsKey(object)){
                htWriteReq.put(name, writeReq);
                htReadReq.put(name, readReq);
                htWriteLatency.put(name, writeLatency);
                htReadLatency.put(name, readLatency);
                htStorageCtrlNormal.put(name, readNormalLatency);
                htStorageCtrlIOPS.put(name, averagStorageIO);
                htReadRate.put(name, readRate);
                htWriteRate.put(name, writeRate);                
                continue;
            }
            Hashtable VMs = (Hashtable)VMPerfData.get(object);
            if(VMs==null || VMs.size()<=0){
                htWriteReq.put(name, writeReq);
                htReadReq.put(name, readReq);
                htWriteLatency.put(name, writeLatency);
                htReadLatency.put(name, readLatency);
                htStorageCtrlNormal.put(name, readNormalLatency);
                htStorageCtrlIOPS.put(name, averagStorageIO);
                htReadRate.put(name, readRate);
                htWriteRate.put(name, writeRate);
                continue;
            }
            Enumeration E_vm=VMs.keys();
            Hashtable vm=null;
            while(E_vm.hasMoreElements()){
                innerKey=(String)E_vm.nextElement();
                vm=(Hashtable)VMs.get(innerKey);
                // A VM with no counters adds nothing.
                if(vm==null || vm.size()<=0){
                    continue;
                }
                Enumeration E_vm_index=vm.keys();
                String vm_index=null;
                while(E_vm_index.hasMoreElements()){
                    ArrayList writeReq_inner = new ArrayList();
                    ArrayList readReq_inner = new ArrayList();
                    ArrayList writeLatency_inner =new ArrayList();
                    ArrayList readLatency_inner = new ArrayList();
                    ArrayList readNormalLatency_inner = new ArrayList();
                    ArrayList averagStorageIO_inner = new ArrayList();
                    ArrayList readRate_inner = new ArrayList();
                    ArrayList writeRate_inner = new ArrayList();

                    vm_index=(String)E_vm_index.nextElement();
                    if(vm_index==null){
                        continue;
                    }
                    Double vmValue=(Double)vm.get(vm_index);
                    String key = vm_index;
                    key = key.toLowerCase();
                    double dblVal;
                    // Negative or missing counter values are dropped, so -5 placeholders never
                    // appear in these lists.
                    if (vmValue == null || vmValue.doubleValue() < 0)
                        continue;
                    dblVal = vmValue.doubleValue();
                    // Counter names are matched lowercased by substring, and the first match wins,
                    // so the more specific phrases come first. Latencies are divided by 1000,
                    // normalized latency by 1000000 and rates by 1024; e.g. a read rate of 2048 is
                    // stored as 2.0.
                    if (key.indexOf("average write requests per second") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal));
                        writeReq_inner = t2;
                        writeReq.add(writeReq_inner);
                    } else if (key.indexOf("average read requests per second") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal));
                        readReq_inner = t2;
                        readReq.add(readReq_inner);
                    } else if (key.indexOf("write latency") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal / 1000));
                        writeLatency_inner = t2;
                        writeLatency.add(writeLatency_inner);
                    } else if (key.indexOf("read latency") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal / 1000));
                        readLatency_inner = t2;
                        readLatency.add(readLatency_inner);
                    } else if (key.indexOf("storage i/o control normalized latency") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal / 1000000));
                        readNormalLatency_inner = t2;
                        readNormalLatency.add(readNormalLatency_inner);
                    } else if (key.indexOf("storage i/o control aggregated iops") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal));
                        averagStorageIO_inner = t2;
                        averagStorageIO.add(averagStorageIO_inner);
                    } else if (key.indexOf("read rate") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal / 1024));
                        readRate_inner = t2;
                        readRate.add(readRate_inner);
                    } else if (key.indexOf("write rate") >= 0) {
                        ArrayList t2 = new ArrayList();
                        t2.add(innerKey);
                        t2.add(new Double(dblVal / 1024));
                        writeRate_inner = t2;
                        writeRate.add(writeRate_inner);
                    }
                }
            }
            // Stored after all VMs are read, replacing any earlier entry for the same name; two
            // map keys with one name keep only the last lists written.
            htWriteReq.put(name, writeReq);
            htReadReq.put(name, readReq);
            htWriteLatency.put(name, writeLatency);
            htReadLatency.put(name, readLatency);
            htStorageCtrlNormal.put(name, readNormalLatency);
            htStorageCtrlIOPS.put(name, averagStorageIO);
            htReadRate.put(name, readRate);
            htWriteRate.put(name, writeRate);            
        }
    }
    /**
     * Runs one collection with the command-line arguments and an empty table, which
     * computeMeasures does not read.
     */
    public static void main(String []args){
        VCDataStoreTest vcs=new VCDataStoreTest(args);
        Hashtable ht=new Hashtable();
        vcs.computeMeasures(ht);
    }
}
