package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HpEvaVDiskStsTest  extends GenericTest {

    EgHpEvaSanHelper hpCntlr = null;
	public Hashtable ddMeasures = new Hashtable();

    public HpEvaVDiskStsTest(String[] args){
    	super(args);
    	hpCntlr = new EgHpEvaSanHelper(args);
    	setMeasureCount(4);
    }

	public void computeMeasures(Hashtable testTable)
	{
		//52 vDisk 010100004199573E0900000008000000 DEFAULT 1D 1069 Good Normal Good Mirrored Disabled DISABL
		//E WRITETHROUGH
		/*
		DRC# 0000
    	Virtual Disk
		Family Name:	vmfs_003
		Virtual Disk Name:	Vmfs_prod3
  		OperationalState:	FAILED
  		Presentation Status:	NOT_PRESENTED
  		Mount Status:	NOT_MOUNTED
  		RequestedFailsafeMode:	ENABLED
  		ActualFailsafeMode:	ENABLED ( AUTOMATIC )
  		Current capacity size (GiB):	50
  		Maximum capacity size (GiB):	50
  		DiskGroup:	Local
  		Block Size:	8192
  		OperationalCondition:
  		Attention 
  		Optimum 
  		WriteCache:	WRITEBACK
 		MirrorCache:	MIRRORED
		ReadCache State:	DISABLE
		Redundancy:	SPAN
  		AllocatedCapacityBlocks:	51130
  		RequestedCapacityBlocks:	51200
		Virtual disk path A, priority: 1 alternate: 0 controller/port:	A/1
		Virtual disk path C, priority: 1 alternate: 0 controller/port:	A/2
Virtual disk path B, priority: 1 alternate: 0 controller/port:	B/1
Virtual disk path D, priority: 1 alternate: 0 controller/port:	B/2
UnitsNotPresentedToControllers:	B	D
MissingPortsPresentedToControllers:	(none)
iSCSI Connection Status:		(none)
VirtualDiskMembers:	44	45	46	47	48	49	50	51	52	54	55	56	57	58	59	60	61	62	63	64	65	66	67	68	69	70	71	72	
*/

		hpCntlr.setData();
		ArrayList list = hpCntlr.getVDiskData();

		if(list == null || list.size() < 1) {
			logToErrorFile("Error", "HpEvaVDiskStsTest.computeMeasures", "Controller Status data not available");
			return;
		}
		int cntTemp=0;
		String row="", tline ="", name="";
		double conStatus = -5.0 ;
		double wrtCache = -5.0;
		double readCache = -5.0;
		int flag = 0;
		String writeC = "", readC="", status ="", mStatus="";
		double mirror = -5.0;
		double requestedCapacityBlocks=-5.0;
		double allocatedCapacityBlocks=-5.0;
		while(cntTemp < list.size())
		{
			row =  (String) list.get(cntTemp);
			if(row == null || row.trim().length() == 0)
	    	{
      			cntTemp++;
      			continue;
	    	}
			tline = row.toUpperCase().trim();
			// A FamilyName line starts a new disk. Before the name is replaced, the values
			// gathered for the previous disk are stored.
			if(tline.startsWith("FAMILYNAME"))
	    	{
				// The first FamilyName has no previous disk, so nothing is stored for it.
				if(name != null && name.trim().length() > 0)// store the values of the previous disk
	    		{
	    			ArrayList dataList = new ArrayList();
	    			ArrayList listDD = new ArrayList();
					dataList.add(new Double(conStatus));
					dataList.add(new Double(readCache));
					dataList.add(new Double(wrtCache));
					dataList.add(new Double(mirror));

					listDD.add(new Double(allocatedCapacityBlocks));
					listDD.add(new Double(requestedCapacityBlocks));
					if(hpCntlr.debug)
		    			System.out.println("[HpEvaVDiskStsTest] ==> "+name+" ==> "+dataList);
	    			addNewMeasure(name, dataList);
					ddMeasures.put(name, listDD);
					conStatus = -5.0;
					readCache = -5.0;
					wrtCache = -5.0;
					mirror = -5.0;
					allocatedCapacityBlocks = -5.0;
					requestedCapacityBlocks = -5.0;
		 			flag = 0;
	    		}

				name = getRHS(row);
				// Field lines count only after the first FamilyName has been seen; lines before it
				// are ignored.
				flag = 1;
			}  
			else if(flag == 1 && tline.startsWith("OPERATIONALSTATE "))
			{
				double rValue = 1.0;
				status = getRHS(tline);

				// 1 is good, 0 is failed, 2 is any other state, and -5 means the field was not
				// seen.
				if(status.equals("GOOD") || status.equals("ATTENTION") || status.equals("NORMAL") )
					conStatus = 1.0;
				else if(status.equals("FAILED") || status.equals("BAD"))
	        		conStatus = 0.0;
				else
					conStatus = 2.0;
			}
			else if(flag == 1 && tline.startsWith("ALLOCATEDCAPACITYBLOCKS"))
			{
				try
				{
					// The block count is divided by 1,000,000, so 51130 blocks becomes 0.05113.
					allocatedCapacityBlocks  = Double.parseDouble(getRHS(row))/1000000;

				}
		    	catch(Exception e)
	     		{
          			allocatedCapacityBlocks = -5.0;
	    		}
			}
			else if(flag == 1 && tline.startsWith("REQUESTEDCAPACITYBLOCKS"))
			{
				try
				{
					requestedCapacityBlocks  = Double.parseDouble(getRHS(row))/1000000;
				}
		    	catch(Exception e)
	     		{
          			requestedCapacityBlocks = -5.0;
	    		}
			}
			else if(flag == 1 && tline.startsWith("WRITECACHE "))
			{
				writeC = getRHS(tline);

				if(writeC.equals("WRITEBACK") || writeC.equals("WRITETHROUGH")){
					wrtCache=1.0;
				}else if (writeC.equals("FAILED") || writeC.equals("DISABLED")){
					wrtCache = 0.0;
				}else{
					wrtCache=2.0;
				}
			}
			else if(flag == 1 && tline.startsWith("MIRRORCACHE "))
			{
				mStatus= getRHS(tline);
				if(mStatus.equals("MIRRORED")){
					mirror=1.0;
				}else if(mStatus.equals("NOTMIRRORED")){
					mirror=0.0;
				}else{
					mirror=2.0;
				}
			}
			else if(flag == 1 && tline.startsWith("READCACHE "))
			{
				readC = getRHS(tline);
				if(readC.equals("ENABLE")){
					readCache=1.0;
				}else if(readC.equals("DISABLE")){
					readCache=0.0;
				}else{
					readCache=2.0;
				}
			}

			cntTemp++;
			row = "";
		}

		// The last disk has no FamilyName after it, so it is stored here.
		if(name != null && name.trim().length() > 0)// store the values of the last disk
		{
			ArrayList dataList = new ArrayList();
			ArrayList listDD = new ArrayList();
			dataList.add(new Double(conStatus));
			dataList.add(new Double(readCache));
			dataList.add(new Double(wrtCache));
			dataList.add(new Double(mirror));
			listDD.add(new Double(allocatedCapacityBlocks));// change - for dd indicator
			listDD.add(new Double(requestedCapacityBlocks));
			if(hpCntlr.debug)
				System.out.println("[HpEvaVDiskStsTest] ==> "+name+" ==> "+dataList);
			addNewMeasure(name, dataList);
			ddMeasures.put(name, listDD);
		}
	}

	/**
	 * This clears the per-disk capacity data between runs, so stale disks are not reported.
	 */
	public void freeTest(){
		ddMeasures = new Hashtable();
	}

	private String getRHS(String str){
		try {
			// The value is taken from the text between the first and second colons, so anything
			// after a second colon is lost. With no colon the result is "".
			StringTokenizer st2 = new StringTokenizer(str,":");
			st2.nextToken();
			String rhs = (st2.nextToken()).trim();
			return rhs;
		} catch (Exception e){
			return "";
		}
	}

    public static void main(String[] args) {
		HpEvaVDiskStsTest hpObj = new HpEvaVDiskStsTest(args);
		hpObj.computeMeasures(new Hashtable());
	}
}
/*
1. Operational State:	1.0
2. Read Cache State:	0.0
3. Write Cache State:	0.0
4. Mirror State: 0.0


VirtualDisk:
********************************************************************************
VirtualDiskName:	boot
Identifier:	0
Information
  Objectname:Boot
  Objecttype:VirtualDisk
AlternateNames: None
Snapshot Information: 
  NoOfSnapshotVDisks:0
  NoOfCloneVDisks: 0
Capacity
  Requestsize:        50G
  Allocatedsize:      50G
  Rawallocatedsize:   50G
  Occupiedsize:       88M
  RedundancyLevel:    VraidX (N + M) CopyCount:1,0
                       CopyCount:0,1
The FailSafe Mode is DISABLED
No. of vdisk array segments: 2
Disk Id = 2 7
VDisk VirtualGroup WWN                   ActualFailsafeMode ActualFailsafeTime
                                                            remaining(sec)
boot 1                5001438002a424e5    Disabled           -1
boot 2                5001438002a424e1    Disabled           -1
*/
