package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @EgTest  BlackBerry
 * @Measures Total Messages to BlackBerry Device and From BlackBerry Device in BlackBerry Disp Agent
 */
class BBerryDspTrfTest extends EgSnmpGenericTest{

           private Hashtable prevhash = new Hashtable();

 /**
  * isNewDynamicInfoTest is not set here, unlike in the related tests.
  */
 public BBerryDspTrfTest(String[] args) {
        super(args);

        snmpPortNo=getValueForParam("snmpPort");

        snmpVersion=getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
                 String param = getValueForParam("debug");
                if(param==null){
            debug=false;

                }
                if (param!=null &&
            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
                debug=true;
                }
                 // Two measures: messages to device and messages from device.
                 this.setMeasureCount(2);
         }



  public void computeMeasures(Hashtable dataFromOtherTests){


	Hashtable index = new Hashtable();
	Hashtable hash1 = new Hashtable();
	Hashtable hash2 = new Hashtable();

	// Rows are keyed by the value in this index column; duplicate values overwrite earlier rows.
	index = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.10.1.4");
	hash1 = getMeasure(".1.3.6.1.4.1.3530.6.7.15.30.33.1.2");
	hash2 = getMeasure(".1.3.6.1.4.1.3530.6.7.15.30.34.1.2");

        Hashtable newhash = new Hashtable();
	  if(debug){
		System.out.println("[BBerryDspTrfTest] index===>"+index);
		System.out.println("[BBerryDspTrfTest] msgto_BB ==>"+hash1);
		System.out.println("[BBerryDspTrfTest] msgfrm_BB ===>"+hash2);
	}

	String agnt_index="";
	String val1="";
	String val2="";
	String i1="";
	
  	Enumeration e = index.keys();
	  while (e.hasMoreElements() ) {
		agnt_index = (String)e.nextElement();

		System.out.println(" Key value in BBerryDspTrfTest : "+agnt_index);

		i1=(String)index.get(agnt_index);

	        val1 = (String)hash1.get(agnt_index);
		val2 = (String)hash2.get(agnt_index);


		        if(val1 == null || val1.length() == 0 || val1.equalsIgnoreCase("NULL"))
                        val1 = "-5";


		        if(val2 == null || val2.length() == 0 || val2.equalsIgnoreCase("NULL"))
                        val2 = "-5";

					ArrayList list = new ArrayList();

					list.add(new Double(val1));
					list.add(new Double(val2));
					System.out.println("[BBerryDspTrfTest][Info]==>" + i1 +"[Value]=>"+ list);
					newhash.put(i1,list);

			  }

	if(newhash != null && newhash.size() > 0){

	Enumeration y = newhash.keys();
        while (y.hasMoreElements()){
		agnt_index = (String)y.nextElement();
	        if(prevhash != null && prevhash.size() > 0){
			
		ArrayList currhash = (ArrayList)newhash.get(agnt_index);
		ArrayList prehash = (ArrayList)prevhash.get(agnt_index);
		 if(prehash != null && currhash != null){
			ArrayList value = new ArrayList();
			double t1 = -5.0;
			double t2 = -5.0;
			double t4 = (Double)(currhash.get(0));
			double t5 = (Double)(currhash.get(1));
                        double p1= (Double)(prehash.get(0));
			double p2= (Double)(prehash.get(1));


			// Each direction's delta is computed only when both samples are non-negative;
			// otherwise it stays -5.
			if(t4 >=0.0 && p1 >=0.0)
				t1 = t4 - p1;


			if(t5 >=0.0 && p2 >=0.0)
				t2 = t5 - p2;
		
			value.add(new Double(t1));
			value.add(new Double(t2));
				if(debug){
					System.out.println("[BBerryDspTrfTest]cur Tot Msgs To BB===>"+t4);
					System.out.println("[BBerryDspTrfTest]pre Tot Msgs To BB===>"+p1);
					System.out.println("[BBerryDspTrfTest]dif Tot Msgs To BB===>"+t1);
					System.out.println("[BBerryDspTrfTest]cur Tot Msgs From BB===>"+t5);
					System.out.println("[BBerryDspTrfTest]pre Tot Msgs From BB===>"+p2);
					System.out.println("[BBerryDspTrfTest]dif Tot Msgs From BB===>"+t2);
				}
				   System.out.println("[BBerryDspTrfTest][In IF block info]===>"+agnt_index+"     [value]====>"+value);
				   this.addNewMeasure(agnt_index, value);


			}
		}

		else
			{
				ArrayList value = new ArrayList();
				value.add(new Double(-5.0));
				value.add(new Double(-5.0));
				if(debug)
				System.out.println("[BBerryDspTrfTest else]info===>"+agnt_index+"     value====>"+value);
				    this.addNewMeasure(agnt_index, value);
			}
	
	}

        // Stores the current totals as the baseline for the next poll's deltas.
        prevhash = (Hashtable)newhash.clone();

}
}

public Hashtable getMeasure(String oid)
{
        boolean res = runSnmpCmdForOid(oid);
        String param1="";
        String param2="";
        Hashtable hash = new Hashtable();
        if(res) {

                 for (int i=0; i<lhs.length; i++) {

                     hash.put(lhs[i],rhs[i]);

                 }
        }
        return hash;

}



  public static void main(String[] args) {
        BBerryDspTrfTest  test =  new  BBerryDspTrfTest(args);
         test.computeMeasures(new Hashtable());
 }
}
