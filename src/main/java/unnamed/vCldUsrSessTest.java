/*
 * Reports per-interval increases of three login and session counters read from one UserSessions
 * MBean. computeMeasures connects, reads the attributes through collectMbeanData and
 * getMBeanProperties as strings, and compares them with the previous run's values held in preHash.
 * The first run only stores a baseline, so the object must persist across runs for differences to
 * appear. disconnect runs in the finally block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectName;

public class vCldUsrSessTest extends EgJMXBase
{
	/**
	 * Holds the previous run's attribute strings keyed by attribute name. It is empty until the
	 * first successful read.
	 */
	public Hashtable preHash=new Hashtable();
	public vCldUsrSessTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}

	/**
	 * Returns null when no properties were read, for example when getMBeanProperties hit an
	 * exception before setting any. Otherwise it returns the non-empty attribute values keyed by
	 * name.
	 */
	protected Hashtable collectMbeanData(String mBeanName,String []attrNames)
	{
		Hashtable htResult=new Hashtable();
		try
		{			
			ObjectName name=new ObjectName(mBeanName);
			if(name==null)
				return null;
			Properties propertyName=getMBeanProperties(name,attrNames);
			if((propertyName==null)||(propertyName.size()==0))
				return null;	
			Enumeration enTemp=propertyName.propertyNames();
			while(enTemp.hasMoreElements())
			{
				String strKey=(String)enTemp.nextElement();				
				if((strKey==null)||(strKey.length()==0))
					continue;					
				String strValue=propertyName.getProperty(strKey.trim());				
				if((strValue==null)||(strValue.length()==0))
					continue;												
				htResult.put(strKey,strValue);
			}
		}
		catch(Exception ex){ex.printStackTrace();}
		return htResult;
	}

	public void computeMeasures(Hashtable iht)
	{
		try
		{			
			if(connect()==false)
			{ 
				return ;
			}//end of if(connect()==false)

			String []attrNames={"totalSessions","failedLogins","successfulLogins"};
			Hashtable htBeanData=collectMbeanData("com.vmware.vcloud.diagnostics:type=UserSessions",attrNames);

			if((htBeanData==null)||(htBeanData.size()==0))
				return;
			double totalSessions=-5.0;
			double successfulLogins=-5.0;
			double failedLogins=-5.0;
			ArrayList alMeasure=new ArrayList();

			
			// first run: no previous values to compute differences against
			if((preHash==null)||(preHash.size()<=0))
			{	
				alMeasure.add(new Double(totalSessions));
				alMeasure.add(new Double(successfulLogins));
				alMeasure.add(new Double(failedLogins));
				addNewMeasure(alMeasure);
				preHash=(Hashtable)htBeanData.clone();
				return;
			}//end of if((preHash==null)||(preHash.size()<=0))
			if((htBeanData!=null)&&(htBeanData.size()>0))
			{
				double preValue=-5.0;
				double curValue=-5.0;
				double measureValue=-5.0;
				Enumeration en=htBeanData.keys();				
				while(en.hasMoreElements())
				{
					String strKey=((String)en.nextElement()).trim();
					if((strKey==null)||(strKey.length()==0))
						continue;						
					if(!preHash.containsKey(strKey))
						continue;
					String strPreValue=((String)preHash.get(strKey)).trim();
					String strCurValue=((String)htBeanData.get(strKey)).trim();
					if((strPreValue==null)||(strCurValue==null))
						return;
					Double tempDd=Double.valueOf(strCurValue.trim());
					if(tempDd!=null)
						curValue=tempDd.doubleValue();
					tempDd=Double.valueOf(strPreValue.trim());
					if(tempDd!=null)
						preValue=tempDd.doubleValue();
					// Example: previous 120 and current 135 give 15. A current value below the
					// previous one, or a negative current value, reports -5.0 instead of a
					// negative difference.
					if((curValue<0)||(curValue<preValue))
						measureValue=-5.0;
					else
						measureValue=curValue-preValue;
					
					// Key names are compared case-insensitively. Keys that are missing from the
					// previous run leave their measure at -5.0.
					if(strKey.equalsIgnoreCase("totalSessions"))
						totalSessions=measureValue;
					else if(strKey.equalsIgnoreCase("successfulLogins"))
						successfulLogins=measureValue;
					else if(strKey.equalsIgnoreCase("failedLogins"))
						failedLogins=measureValue;					
				}//end of while(en.hasMoreElements())
				alMeasure.add(new Double(totalSessions));
				alMeasure.add(new Double(successfulLogins));
				alMeasure.add(new Double(failedLogins));				
				addNewMeasure(alMeasure);	
			}//end of if((htBeanData!=null)&&(htBeanData.size()>0))		
			
			// Reached only after a row is reported. A parse failure from Double.valueOf jumps to
			// the catch, so no row is sent and the old baseline is kept.
			preHash=(Hashtable)htBeanData.clone();
		}//end of try
		catch(Exception ex)
		{
			ex.printStackTrace();
		}//end of catch(Exception ex)
		finally
		{
			disconnect();
		}//end of finally
	}//end of method computeMeasures(Hastable iHt):void

	/**
	 * Requests only the named attributes. Date values are stored as epoch milliseconds and other
	 * values via toString. Any exception ends the loop silently and returns the properties set so
	 * far.
	 */
	protected Properties getMBeanProperties(ObjectName beanName,String []requiredAttrs)
	{
		Properties p=new Properties();
		AttributeList attributeList = null;
		try
		{
			attributeList = beanServerConnection.getAttributes(beanName,requiredAttrs);
			if((attributeList!=null)&&(attributeList.size()>0))
			{
				for (int iLoop=0;iLoop<attributeList.size();iLoop++)
				{
					Attribute attribute =(Attribute) attributeList.get(iLoop);
					String name = attribute.getName();
					Object objValue = attribute.getValue();
					if (objValue instanceof Date) {
						p.setProperty(name, String.valueOf(((Date) objValue).getTime()));
					} else {
						p.setProperty(name, objValue.toString());
					}
				}//end of for
			}//end of if
		}//end of try
		catch (Exception ex)
		{
		}//end of catch
		return p;
	}

	public static void main(String m[]) throws Exception
	{
		new vCldUsrSessTest(m).computeMeasures(new Hashtable());
	}//end of main
}//end of class
