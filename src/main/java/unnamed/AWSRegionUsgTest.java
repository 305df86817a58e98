/*
 * Counts the resources in the single configured EC2 region and emits one row of five measures: all
 * instances, running instances, EBS volumes, RDS instances and RDS instances flagged available. As
 * it counts, it also records the ids behind each figure in five public lists that a
 * detailed-diagnosis class reads afterwards. EC2 and EBS data come from the shared CloudEc2Helper,
 * and RDS data comes from the AWSRDSBase built in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AWSRegionUsgTest extends AWSEc2RegionBase {
    private boolean isCollectDataForEBS = false;
        private boolean isCollectDataForRDS = false;
        /**
         * The five id lists are public so AWSRegionUsgTest_DD can read them after computeMeasures
         * has filled them.
         */
        public ArrayList alst_dd_EC2 = new ArrayList();
        public ArrayList alst_dd_ec2_on = new ArrayList();
        public ArrayList alst_dd_ebs = new ArrayList();
        public ArrayList alst_dd_rds = new ArrayList();
        public ArrayList alst_dd_availrds = new ArrayList();
        AWSRDSBase rdsBase = null;

    public AWSRegionUsgTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        // The RDS helper is built from this test's own connection info and reporting name.
        rdsBase = new AWSRDSBase(this.cInfo,this.reportingName);
    }

    @Override
    public void computeMeasures(Hashtable collectedInfo) {
                // The lists are replaced on each run so the detail lists only hold ids from this
                // run and never pile up across runs.
                alst_dd_EC2 = new ArrayList();
        alst_dd_ec2_on = new ArrayList();
        alst_dd_ebs = new ArrayList();
        alst_dd_rds = new ArrayList();
        alst_dd_availrds = new ArrayList();

        double noOfRDS =0;
	double onRDS =0;
	double noEBS =-5.0;
	double noEC2 =-5.0;
	double onEC2 =0;

        Hashtable hst_Instance = null;
	Hashtable hst_volume = null;
	Hashtable hst_rds = null;

        // Only this one region is counted, even though region details for every region are passed
        // to the helper.
        String regions = cInfo.getEc2RegionName();
	if(regions == null){
	    System.out.println(reportingName + " [AWSEc2VmStatusTest] region name is null so return");
	    return;
	}
    CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
	ArrayList al_regions = cloudEc2Helper.getRegionDetails(cInfo);
	Hashtable hst_regionEBSVolumes = cloudEc2Helper.getEBSVolumeData(cInfo,al_regions);
	
	// RDS status is fetched only when the RDS helper reports that it collected data. Otherwise
	// hst_rds stays null and both RDS counts stay 0.
	isCollectDataForRDS = rdsBase.collectAWSData();
	if(isCollectDataForRDS){
		hst_rds = rdsBase.getStatusOfRDS();
	}
	hst_Instance = cloudEc2Helper.getInstanceDetails(cInfo,al_regions);
	ArrayList al_instances = new ArrayList();;
    // With no instance entry for the region, the empty list gives an EC2 count of 0 rather than
    // -5.
    if(hst_Instance != null && hst_Instance.containsKey(regions)){
        al_instances =(ArrayList) hst_Instance.get(regions) ;
    }	
	noEC2 = al_instances.size();
	if(al_instances != null){
				// Every instance id goes to the total list. Only instances whose state is
				// "running", in any letter case, are also counted as powered on.
				for(int i=0;i<noEC2;i++){
				CloudInstances instanceDetails = (CloudInstances) al_instances.get(i);
		String sInstanceId = instanceDetails.getInstanceId();
					String imageId = instanceDetails.getImageId();
					String iStatus = instanceDetails.getInstanceState();
		if(iStatus != null && iStatus.equalsIgnoreCase("running")){
						onEC2++;
                        alst_dd_ec2_on.add(sInstanceId);
                }
                
                
                                alst_dd_EC2.add(sInstanceId);

			}
		}
	
	// The loop runs over a one-element list, so only the configured region's volume and RDS tables
	// are merged.
	ArrayList regionArray = new ArrayList();
	regionArray.add(regions);
	Hashtable hst_volumeData = new Hashtable();
	Hashtable hst_rdsData = new Hashtable();
	    double availCount = 0;
        for(int i=0;i<regionArray.size();i++){		
		String strReg = (String)(regionArray.get(i));
		Hashtable data = null;
		if(hst_regionEBSVolumes != null ){
			data =(Hashtable)(hst_regionEBSVolumes.get(strReg));
		}
		Hashtable data_rds = null;
		if(hst_rds != null){
			data_rds =(Hashtable)(hst_rds.get(strReg));
		}
		if(data != null && data.size()>0){
			hst_volumeData.putAll(data);
		}	
		if(data_rds != null && data_rds.size()>0){
			hst_rdsData.putAll(data_rds);
		}
	}
	// Volumes are counted by distinct key, so the same volume id appearing twice is counted once.
	noEBS = hst_volumeData.size() ;

	if(hst_volumeData != null){
		Enumeration volumeList = hst_volumeData.keys();
		while(volumeList.hasMoreElements()){
			String volumeId = (String) (volumeList.nextElement());
                        alst_dd_ebs.add(volumeId);
                    }
	}
	if(hst_rdsData != null){
		Enumeration rdssList = hst_rdsData.keys();
		while(rdssList.hasMoreElements()){
			String rdsId = (String)(rdssList.nextElement());
			ArrayList rdsSingleInfo = (ArrayList)(hst_rdsData.get(rdsId));
			Double val = null;
			// An RDS entry counts as available only when the first value of its list is exactly
			// 1.0. For example, [1.0, ...] counts, while [0.0] or an empty list adds to the total
			// only.
			if(rdsSingleInfo != null && rdsSingleInfo.size() >0){
				val = (Double)(rdsSingleInfo.get(0));
				if(val !=null && val.doubleValue() == 1){
					onRDS++;
                    alst_dd_availrds.add(rdsId);
                }
			}
			noOfRDS++;
            
            
                        alst_dd_rds.add(rdsId);

		}		
	}	
	// The order must match the test's measures: EC2 total, EC2 running, EBS, RDS total, RDS
	// available.
	ArrayList alMeasures = new ArrayList();
			alMeasures.add(new Double(noEC2));
			alMeasures.add(new Double(onEC2));
			alMeasures.add(new Double(noEBS));
			alMeasures.add(new Double(noOfRDS));
			alMeasures.add(new Double(onRDS));
			addNewMeasure(alMeasures);
    }
	
	public static void main(String args[]){
		System.out.println("Hello World!");
	}
}
