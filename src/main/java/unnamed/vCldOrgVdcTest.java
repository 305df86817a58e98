/*
 * Computes one set of org-VDC measures for each VDC of each organization that the vCloud base
 * class gathered. computeMeasures stops early when vCloud data has not been collected or no
 * organization exists. For each VDC it reads the key/value table, turns known keys into doubles
 * and leaves -5 where a value is not found. It derives the CPU used percentage and rounds the
 * memory and storage percentages to four decimals through round. Nineteen values per VDC then go
 * to addNewMeasure under the VDC name, and main runs one pass from command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldOrgVdcTest extends vCloudCellBase
{

	/**
	 * Constructs a {@link vCldOrgVdcTest} object.
	 * <p>
	 * @param asArgs the asArgs of the Object
	 */
	public vCldOrgVdcTest(String asArgs[])
	{
		super(asArgs);
		// Both calls set inherited state: the isNewDynamicInfoTest flag and the measure count,
		// taken from the inherited measureCount field.
		this.isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}


	@Override
	public void computeMeasures(Hashtable ht) {

		if(!isvCloudDataCollected())
		{
			System.out.println(reportingName+" [vCldOrgVdcTest] isvCloudDataCollected is false so return");
			return;
		}

		ArrayList ocs = getOrganizationDetails();

		// Without organizations there is nothing to report, so no measure is added on this pass.
		if(ocs == null || ocs.size() == 0)		{
			System.out.println(reportingName+" [vCldOrgVdcTest] no Organization so return");
			return;
		}

		int count = ocs.size();

		for(int w=0;w<count;w++)
		{
			vCloudOrganization organization = (vCloudOrganization)ocs.get(w);

			// A null organization entry is skipped and the loop goes on.
			if(organization == null)
			{
				continue;
			}

			String organizationName = organization.getOrganizationName();

			Hashtable orgVdcHolder = organization.getOrganizationVdcDetails();

			// An organization without VDC details is skipped, and the loop continues with the next
			// organization.
			if(orgVdcHolder == null || orgVdcHolder.size() == 0)
			{
				System.out.println(reportingName+" [vCldOrgVdcTest] Organization vdc details null so return");
				continue;
			}

			Enumeration ovenum = orgVdcHolder.keys();

			while(ovenum.hasMoreElements())
			{
				String orgVdcName = (String)ovenum.nextElement();

				if(orgVdcName == null)
				{
					continue;
				}

				Hashtable orgVdc = (Hashtable)orgVdcHolder.get(orgVdcName);

				String allocationModel = "";
				// -5 marks a value not found in the VDC table and is what gets reported for an
				// absent key.
				double status = -5;
				double enabled = -5;
				double isAllocated = -5;
				double isAllocation = -5;

				double cpuUsed = -5;
				double cpuLimit = -5;
				double cpuAlloc = -5;
				double cpuOH = -5;
				double cpuUsedPer = -5;

				double memUsed = -5;
				double memLimit = -5;
				double memAlloc = -5;
				double memOH = -5;
				double memUsedPer = -5;

				double storUsed = -5;
				double storLimit = -5;
				double storAlloc = -5;
				double storOH = -5;
				double storUsedPer = -5;

				// A null or empty VDC table adds no measure.
				if(orgVdc == null || orgVdc.size() == 0)
				{
					continue;
				}

				Enumeration orgVdcEnum = orgVdc.keys();

				while(orgVdcEnum.hasMoreElements())
				{
					String key = (String)orgVdcEnum.nextElement();

					if(key == null)
					{
						continue;
					}

					// Keys are compared ignoring case. Values must have the cast type: Integer for
					// Status, Boolean for Enabled, String for AllocationModel and Double for the
					// rest. Any other type throws ClassCastException, which this method does not
					// catch.
					if(key.equalsIgnoreCase("Status"))
					{
						Integer orgVdcStatusObj = (Integer)orgVdc.get(key);

						if(orgVdcStatusObj != null)
						{
							status = orgVdcStatusObj.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("Enabled"))
					{
						Boolean orgVdcEnabledObj = (Boolean)orgVdc.get(key);

						if(orgVdcEnabledObj != null)
						{
							boolean orgVdcEnabled =  orgVdcEnabledObj.booleanValue();

							// True gives 1 and false gives 0.
							if(orgVdcEnabled)
							{
								enabled = 1;
							}
							else
							{
								enabled = 0;
							}
						}
					}
					else if(key.equalsIgnoreCase("AllocationModel"))
					{
						String orgVdcAllocationModel = (String)orgVdc.get(key);

						if(orgVdcAllocationModel != null)
						{
							allocationModel = orgVdcAllocationModel;
						}
					}
					else if(key.equalsIgnoreCase("CpuUsed"))
					{
						Double orgVdcCpuUsed = (Double)orgVdc.get(key);

						if(orgVdcCpuUsed != null)
						{
							cpuUsed = orgVdcCpuUsed.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("CpuLimit"))
					{
						Double orgVdcCpuLimit = (Double)orgVdc.get(key);

						if(orgVdcCpuLimit != null)
						{
							cpuLimit = orgVdcCpuLimit.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("CpuAllocated"))
					{
						Double orgVdcCpuAllocated = (Double)orgVdc.get(key);

						if(orgVdcCpuAllocated != null)
						{
							cpuAlloc = orgVdcCpuAllocated.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("CpuOverhead"))
					{
						Double orgVdcCpuOverhead = (Double)orgVdc.get(key);

						if(orgVdcCpuOverhead != null)
						{
							cpuOH = orgVdcCpuOverhead.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("MemoryUsed"))
					{
						Double orgVdcMemUsed = (Double)orgVdc.get(key);

						if(orgVdcMemUsed != null)
						{
							memUsed = orgVdcMemUsed.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("MemoryLimit"))
					{
						Double orgVdcMemoryLimit = (Double)orgVdc.get(key);

						if(orgVdcMemoryLimit != null)
						{
							memLimit = orgVdcMemoryLimit.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("MemoryAllocated"))
					{
						Double orgVdcMemoryAlloc = (Double)orgVdc.get(key);

						if(orgVdcMemoryAlloc != null)
						{
							memAlloc = orgVdcMemoryAlloc.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("MemoryOverhead"))
					{
						Double orgVdcMemoryOH = (Double)orgVdc.get(key);

						if(orgVdcMemoryOH != null)
						{
							memOH = orgVdcMemoryOH.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("MemoryUsedPercentage"))
					{
						Double orgVdcUsedPercentage = (Double)orgVdc.get(key);

						if(orgVdcUsedPercentage != null)
						{
							// The value passes through round and back to a double, so 37.123456
							// becomes "37.1235" and then 37.1235.
							orgVdcUsedPercentage = Double.parseDouble(round(orgVdcUsedPercentage, 4));

							memUsedPer = orgVdcUsedPercentage.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("StorageUsed"))
					{
						Double orgVdcStorageUsed = (Double)orgVdc.get(key);

						if(orgVdcStorageUsed != null)
						{
							storUsed = orgVdcStorageUsed.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("StorageLimit"))
					{
						Double orgVdcStorageLimit = (Double)orgVdc.get(key);

						if(orgVdcStorageLimit != null)
						{
							storLimit = orgVdcStorageLimit.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("StorageAllocated"))
					{
						Double orgVdcStorageAllocated = (Double)orgVdc.get(key);

						if(orgVdcStorageAllocated != null)
						{
							storAlloc = orgVdcStorageAllocated.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("StorageOverhead"))
					{
						Double orgVdcStorageOverhead = (Double)orgVdc.get(key);

						if(orgVdcStorageOverhead != null)
						{
							storOH = orgVdcStorageOverhead.doubleValue();
						}
					}
					else if(key.equalsIgnoreCase("StorageUsedPercentage"))
					{
						Double orgVdcUsedPercentage = (Double)orgVdc.get(key);

						if(orgVdcUsedPercentage != null)
						{
							orgVdcUsedPercentage = Double.parseDouble(round(orgVdcUsedPercentage,4));

							storUsedPer = orgVdcUsedPercentage.doubleValue();
						}
					}
				}

				// CPU percentage is derived here and left unrounded: 500 used of 2000 allocated
				// gives 25.0. It stays -5 when used is missing or negative, or when allocated is
				// zero or less.
				if((cpuUsed >= 0) && (cpuAlloc > 0))
				{
					cpuUsedPer = (cpuUsed/cpuAlloc)*100;
				}

				// addNewMeasure receives the values in this fixed order, so reordering or
				// inserting shifts every later position. isAllocation and isAllocated are not set
				// above and stay -5.
				ArrayList values = new ArrayList();

				values.add(new Double(status));
				values.add(new Double(enabled));
				values.add(new Double(isAllocation));
				values.add(new Double(isAllocated));
				values.add(new Double(cpuUsed));
				values.add(new Double(cpuUsedPer));
				values.add(new Double(cpuLimit));
				values.add(new Double(cpuAlloc));
				values.add(new Double(cpuOH));
				values.add(new Double(memUsed));
				values.add(new Double(memLimit));
				values.add(new Double(memAlloc));
				values.add(new Double(memOH));
				values.add(new Double(memUsedPer));
				values.add(new Double(storUsed));
				values.add(new Double(storLimit));
				values.add(new Double(storAlloc));
				values.add(new Double(storOH));
				values.add(new Double(storUsedPer));

				addNewMeasure(orgVdcName,values);
			}
		}
	}

	@Override
	public String round(double rval, int rpl)
	{
		if ( rpl <= 0 )
		{
			  return (rval > 0) ? 	"" + (int)(rval + 0.5) : 		"" + (int)(rval - 0.5);
		}

		 String d = "";
		 
		 if (rval < 0)
		 {
			 d = d + "-";
			 rval = -rval;
		 }

		 // Adding half a unit of the last kept digit makes the later truncation round; for rpl 4
		 // that is 0.00005.
		 rval += 0.5*Math.pow(10, -rpl);

		 if (rval >= 1)
		 {
		      long fw = (long)rval;           // left of decimal;
		      d = d + fw;
		      rval -= fw;                   // fractional part
		 }
		 else
		 {
			 // Values below one get a leading "0", so the text never starts with the decimal
			 // point.
			 d = d + "0";
		 }

		 if ( rval > 0 )         //avoid -.58456
		 {
		     // Adding 1 before scaling keeps the fraction's leading zeros: a fraction of about
		     // 0.05125 with rpl 4 scales to 10512, and dropping the first digit leaves "0512".
		     String rp = "" + (long)( (rval + 1)*Math.pow(10, rpl) );
	         d  = d + "." + rp.substring(1);          // remove the first 1
		 }
		 return d;
	}

	/**
	 * The main method
	 *
	 * @param args the arguments for the main method
	 */
	public static void main(String[] args)
	{
		// Runs one computeMeasures pass with an empty table.
		vCldOrgVdcTest orgNw = new vCldOrgVdcTest(args);
		Hashtable ht = new Hashtable();
		orgNw.computeMeasures(ht);

	}
}
