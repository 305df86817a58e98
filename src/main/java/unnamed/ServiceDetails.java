/*
 * Holds up to max service records in parallel arrays of name, status and process id, all indexed
 * by the same slot.
 */
package unnamed;

class ServiceDetails
{
	String [] serviceName , pid;
	int Status [];
	int count = 0;
	public ServiceDetails(int max)
	{
		serviceName = new String [max];
		Status = new int [max];
		pid = new String [max];

		count = 0;
	}
	public void putData(int cnt, String name, int sta, String id)
	{
		
		serviceName[cnt] = name;
		Status[cnt] = sta;
		pid [cnt]= id;
		// count becomes the last slot written, not the number of filled slots: writing slot 4
		// gives 4.
		count = cnt;
	}
	public int getCount()
	{
		return count;
	}
	public String[] getPid()
	{
		return pid;
	}
	public int[] getStatus()
	{
		return Status;
	}
	public String[] getServiceName()
	{
		return serviceName;
	}
	}
