/*
 * Measures deployment timing for one configured EC2 instance. The constructor reads the instance
 * type, the instance id and a frequency in minutes, which becomes a period in milliseconds.
 * computeMeasures gets the region's instances through CloudEc2Helper and picks the first one whose
 * id and type both match. That instance and the period go to AWSEc2VmDeployTestHelper. The first
 * four values of its getVmDeployTime become one measure row, or four -5 values when fewer come
 * back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AWSEc2VmDeployTest extends AWSEc2RegionBase {

     String InstanceType = "";
     String InstanceId="";
     /**
      * Defaults to one day; a numeric frequency parameter, given in minutes, replaces it.
      */
     long period = EgConfigInfo.msecPerDay; // msec in a day
     long oneMinute = EgConfigInfo.msecPerMin;  //	msec in one minute


    public AWSEc2VmDeployTest (String[] args)
    {
        super(args);
        this.InstanceType = getValueForParam("instance_type");
        this.InstanceId = getValueForParam("instance_id");

        String freq=getValueForParam("frequency");
         if(freq!=null && freq.length()>0){
                freq=freq.trim();
                try{
                        // A frequency of "30" gives 30 times the milliseconds in a minute; a
                        // non-numeric value falls back to one day and prints the stack trace,
                        // while a missing or empty one keeps the default.
                        period=Long.parseLong(freq)*oneMinute;

               } catch(Exception e){
                        period = EgConfigInfo.msecPerDay;
                      e.printStackTrace();
                }
         }
	 this.isNewDynamicInfoTest = true;
         this.setMeasureCount( measureCount );
    }

    public void computeMeasures( Hashtable data )
    {


        if(InstanceType==null){
              System.out.println(this.reportingName + " [AWSEc2VmDeployTest] InstanceType is null so return");
                return;
        }


         // An id of "none", in any letter case, means no instance is configured, and nothing is
         // reported.
         if(InstanceId==null || InstanceId.equalsIgnoreCase("none")){
              System.out.println(this.reportingName + " [AWSEc2VmDeployTest] InstanceId is "+InstanceId+" so return");
                return;
        }


     	String AWSEc2RegionName=cInfo.getEc2RegionName();

        if(AWSEc2RegionName==null){
              System.out.println(this.reportingName + " [AWSEc2VmDeployTest] region name is null so return");
                return;
        }

        CloudEc2Helper cEc2Helper=CloudEc2Helper.getCloudEc2Helper();
        ArrayList cloudEc2RegionDetailsList = cEc2Helper.getRegionDetails(cInfo);

        Hashtable regionInstanceDetailsTbl = cEc2Helper.getInstanceDetails(cInfo, cloudEc2RegionDetailsList);
        if(regionInstanceDetailsTbl==null){
              System.out.println(this.reportingName + " [AWSEc2VmDeployTest] instance details is null so return");
             return;
        }

         
        ArrayList instancdeDetailsList = (ArrayList) regionInstanceDetailsTbl.get(AWSEc2RegionName);
        ArrayList measures=new ArrayList(measureCount);

        CloudInstances ec2InstancsObj = null;
        String server_instance_id="";
        String Instance_state="";
        String Instance_Type="";

        boolean isInstanceFound=false;

        AWSEc2VmDeployTestHelper awsVmDeploy=null;


	if(instancdeDetailsList!= null && instancdeDetailsList.size() > 0){
               int instanceListCount = instancdeDetailsList.size();
               // The test runs only on the one instance with the configured type and id
               for (int ii = 0; ii < instanceListCount; ii++){

                        ec2InstancsObj = (CloudInstances) instancdeDetailsList.get(ii);
                        server_instance_id =  ec2InstancsObj.getInstanceId();
                        Instance_Type =  ec2InstancsObj.getInstanceType();
                        Instance_state =  ec2InstancsObj.getInstanceState();

                        // Id and type are both compared trimmed and ignoring case; the instance
                        // state is passed on unchecked, so a non-running instance still reaches
                        // the helper.
                        if (server_instance_id!=null && Instance_Type!=null && server_instance_id.trim().equalsIgnoreCase(InstanceId.trim()) && Instance_Type.trim().equalsIgnoreCase(InstanceType.trim())){
                              awsVmDeploy=new AWSEc2VmDeployTestHelper (cInfo, server_instance_id, Instance_state, period);
                              isInstanceFound=true;
                              break;
                        }
               }

              // No matching instance means no measure row at all, not a row of -5 values.
              if(!isInstanceFound){
                    return;
              }

              if(isInstanceFound && awsVmDeploy!=null){
                  ArrayList listVmDeployTime=awsVmDeploy.getVmDeployTime();
                  // Only the first four entries are used and any extra ones are ignored; a null or
                  // shorter list reports -5 for all four.
                  if(listVmDeployTime!=null && listVmDeployTime.size()>=4){
                     measures.add(listVmDeployTime.get(0));
                     measures.add(listVmDeployTime.get(1));
                     measures.add(listVmDeployTime.get(2));
                     measures.add(listVmDeployTime.get(3));
                  } else{
                     measures.add(new Double(-5));
                     measures.add(new Double(-5));
                     measures.add(new Double(-5));
                     measures.add(new Double(-5));
                  }
              } else {
                     measures.add(new Double(-5));
                     measures.add(new Double(-5));
                     measures.add(new Double(-5));
                     measures.add(new Double(-5));
              }

              // The row is added as a whole, with no per-instance name such as the one the
              // connectivity test uses.
              this.addNewMeasure(measures);
        } else{
             System.out.println(this.reportingName + " [AWSEc2VmDeployTest] output of  getInstanceDetails is null");
     	}
    }//end of method


    public static void  main (String argv[])
    {
        // Runs one collection pass with the command-line arguments as parameters; the empty table
        // only satisfies computeMeasures' signature.
        AWSEc2VmDeployTest aws1=new AWSEc2VmDeployTest(argv);
        Hashtable data1= new Hashtable();
        aws1.computeMeasures(data1);
    }


}
