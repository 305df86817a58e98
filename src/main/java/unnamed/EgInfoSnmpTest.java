/*
 * Collects SNMP values for each discovered element and reports one measure row per element. On
 * each computeMeasures call, setMeasures re-reads the test settings if the file changed,
 * rediscovers valid element names once the rediscovery period has passed, and walks every
 * configured OID into its own table keyed by element index. computeMeasures then visits each valid
 * element and builds its value list in OID order, using -1 (or "-" for config tests) where a value
 * is absent or not numeric. al_oids, al_measureNames and v_hashtables are parallel by position,
 * and lhs/rhs hold the results of the latest SNMP walk.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgInfoSnmpTest extends EgSmartSnmpTest
{
	private double [] objectValues;
	//one hashtable per oid: key is element index and value is the oid's value for it
	Vector v_hashtables;
	/**
	 * Gates getData: the mapping and element settings are parsed only while this is true.
	 */
	private boolean b_firstTime = false;
	private String s_elementOID;
	private String s_elementValidOID;
	private String s_elementValidValue;
	//key is index and value is element name
	private Hashtable validElementNames;
	/**
	 * Rediscovery interval in milliseconds, 3,600,000 by default, replaced by ElementRediscPeriod
	 * given in minutes.
	 */
	private long l_rediscPeriod = 60*60*1000; //1hr
	/**
	 * Starting at 0 makes the first setMeasures call always run discovery, since the current time
	 * minus 0 exceeds any normal period.
	 */
	private long l_prevDiscPeriod = 0;
	public static void main(String argv[])
	{
		EgInfoSnmpTest egst = new EgInfoSnmpTest(argv);
		egst.executeTest();
	}

	public EgInfoSnmpTest( String args[] )
	{
		super(args);
		b_firstTime = true;
		debug = false;
	}

	@Override
	public void computeMeasures( Hashtable measures )
	{		
		if( !loadMethods() )
			return;
		
		// getData reparses the configuration only when the inherited fileModified flag is set.
		b_firstTime = fileModified;		
		if( !setMeasures() )
			return;

		// The flag is cleared after use so later calls reuse the parsed settings until the file
		// changes again.
		b_firstTime = fileModified;		
		fileModified = false;	
		
		Object elementName = null;
		Object elementKey = null;
		String oid = "";

		//get old element names if discovered and get new element names
		//get corresponding index for name
		//for each oid get the value for that index in hashtable
		//if there are no values return -1
		//if there are values get the value for the index specific index and add
		Enumeration enumeration = validElementNames.keys();
		// Only elements kept by findValidElements get a row; Hashtable key order is unspecified,
		// so rows come out in no fixed order.
		while(enumeration.hasMoreElements())
		{
			elementKey = enumeration.nextElement();
			elementName = (String)validElementNames.get(elementKey);
			//v_array now holds the values for this element.
			ArrayList v_array = new ArrayList(); 
			Hashtable measureValues = null;		
			
			// Position i pairs v_hashtables with al_oids, which holds because setMeasures adds
			// exactly one table per OID, even for failed walks.
			for( int i=0; i<v_hashtables.size(); i++ )
			{
				oid = (String)al_oids.get(i);
				measureValues = (Hashtable)v_hashtables.elementAt( i );				
				
				//if there is no value add -1 to array or
				//						   add "-" if config test
				if( measureValues.size() > 0 )
				{
					// The element was discovered but this OID's walk returned nothing for its
					// index.
					if( !measureValues.containsKey(elementKey) )
					{
						if( !isConfigTest )
						{
								v_array.add( new Double(-1.0) );
						}
						else
								v_array.add( "-" );
					}
					else
					{
						// A value that does not parse as a double falls to the catch below, which
						// stores the placeholder and logs a warning.
						try
						{
							if( !isConfigTest )
							{
								String temp = (String)measureValues.get(elementKey);
								sop(entity+"Adding = "+temp);								
								v_array.add( new Double(Double.parseDouble(temp))
							                   ) ;
							}	
							else
							{
								String temp = (String)measureValues.get(elementKey);
								sop(entity+"Adding = "+temp);								
								v_array.add( temp );
							}
							
						}
						catch( Exception exc )
						{
							if( !isConfigTest )					
							{
								v_array.add( new Double(-1.0) );									
							}
							else
								v_array.add( "-" );
							logToErrorFile( "Warn",entity,"Value for the oid "+oid+"="+(String)measureValues.get(elementKey)+" for the element "+elementName+" is not a numeric value" );														}					
					}
				}
				else
				{
						// An empty table marks a failed walk for this OID, so every element gets
						// the placeholder.
						if( !isConfigTest )					
							v_array.add( new Double(-1.0) );
						else
							v_array.add( "-" );
				}
			}	
	
			// Only numeric rows go through the inherited processMeasures; config rows keep their
			// raw strings.
			if( !isConfigTest )
					v_array = processMeasures(elementName.toString(),v_array);
			// replace ',' with ':'

			if( elementName != null && elementName.toString().indexOf(",") != -1 )
				elementName = elementName.toString().replace(',',':');
			
			sop(entity+"S_INFO = "+elementName);
			addNewMeasure( elementName.toString(), v_array );
		}
	}

	/**
	 * Returns false when any required setting is missing or the measure and OID lists are empty or
	 * differ in length, which makes computeMeasures report nothing.
	 */
	private boolean setMeasures()
	{
		
		getData();	
	
		if( s_elementOID == null || s_elementOID.equals("") )
		{
			logToErrorFile( "ERROR", entity, "No elementOID defined" );
			return false;
		}
		
		if( s_elementValidOID == null || s_elementValidOID.equals("") )
                {
                        logToErrorFile( "ERROR", entity, "No elementValidOID defined" );
                        return false;
                }
		
		if( s_elementValidValue == null || s_elementValidValue.equals("") )
                {
                        logToErrorFile( "ERROR", entity, "No elementValidValue defined" );
                        return false;
                }
		
		long timeStamp = System.currentTimeMillis();
		// With the default period, a call 61 minutes after the last discovery rediscovers, while
		// one after 59 minutes does not.
		if( timeStamp - l_prevDiscPeriod > l_rediscPeriod )
		{
			//rediscovery
			findValidElements();
			l_prevDiscPeriod = timeStamp;
		}
		
		if( al_measureNames == null || al_measureNames.size() == 0  )
		{
			sop(entity+":No measures Defined");
			logToErrorFile( "ERROR", entity, "No measures defined" );
			return false;
		}
		
		if( al_oids == null || al_oids.size() == 0 )
		{
			sop(entity+":No oids Defined");
			logToErrorFile( "ERROR", entity, "No oids defined" );
			return false;
		}


		// Names and OIDs are paired only by index, so unequal counts would misalign measures.
		if( al_measureNames.size() != al_oids.size() )
		{
			logToErrorFile( "ERROR",entity,"Measure_oid mapping not unique" );
			return false;
		}

		v_hashtables = new Vector();	
		boolean runCmd = true;
		
		for( int i=0; i<al_oids.size(); i++ )
		{
			// Each walk overwrites lhs and rhs, so they must be copied into a table before the
			// next OID is walked.
			runCmd = runSnmpCmdForOid( (String)al_oids.get(i) );
			if( rhs != null )
			{
				if( !runCmd || rhs.length < 1 )
				{
					logToErrorFile( "ERROR",entity,"Snmpwalk failed for oid "+(String)al_oids.get(i) );
					// An empty table keeps this OID's position aligned with al_oids.
					v_hashtables.addElement( new Hashtable() ); 
					continue;
				}
			}
			Hashtable oidValues = new Hashtable();
			if( lhs != null )
			{
				for( int j=0; j<lhs.length; j++ )
				{
					// lhs holds the element index and rhs the value at the same position.
					oidValues.put( lhs[j],rhs[j] );
				}						
			}
			v_hashtables.addElement( oidValues );
		}	
		return true;
	}

	/**
	 * Parses "name:oid" pairs, e.g. "a:1.2.3,b:1.2.4" gives names [a, b] and OIDs [1.2.3, 1.2.4],
	 * then the four element settings.
	 */
	private void getData()
	{
		if( b_firstTime )
		{
			al_measureNames = new ArrayList();
			al_oids = new ArrayList();
			String str = testsFilePtr.getValue( "MEASURE_OID_MAPPING",entity );
			sop("MOP = "+str);
			if( str == null || str.equals("") )
			{
				logToErrorFile( "ERROR",entity,"No measure_oid mapping available" );
				return;
			}

			StringTokenizer st = new StringTokenizer( str,"," );
			while( st.hasMoreTokens() )
			{
				String token = st.nextToken();
				sop("Token = "+token);
				StringTokenizer st1 = new StringTokenizer( token,":" );
				// A pair without exactly one colon is skipped, so both lists stay the same length.
				if( st1.countTokens() != 2 )
				{
					logToErrorFile( "ERROR",entity,"Wrong measure_oid mapping" );
					continue;
				}
				String name = "";
				String oid = "";

				name = st1.nextToken();
				oid = st1.nextToken();
				al_measureNames.add( name );
				al_oids.add( oid );
			}
			//get element information
			str = testsFilePtr.getValue( "SNMP_INFO_OID",entity );
			sop("MOP = "+str);
			if( str == null || str.equals("") )
			{
				logToErrorFile( "ERROR",entity,"No ElementOID or ElementValidOID or ElementValidValue or ElementRediscPeriod available" );
				return;
			}

			st = new StringTokenizer( str,"," );
			
			// Exactly four comma-separated settings are required; otherwise the element settings
			// are cleared so setMeasures fails.
			if( st.countTokens() != 4)
			{
				logToErrorFile( "ERROR",entity,"ElementOID or ElementValidOID or ElementValidValue or ElementRediscPeriod not available" );
				s_elementOID = null;
				s_elementValidOID = null;
				s_elementValidValue = null;
				return;
			}
			
			while( st.hasMoreTokens() )
			{
				String token = st.nextToken();
				sop("Token = "+token);
				StringTokenizer st1 = new StringTokenizer( token,":" );
				if( st1.countTokens() != 2 )
				{
					logToErrorFile( "ERROR",entity,"No ElementOID or ElementValidOID or ElementValidValue or ElementRediscPeriod available" );
					continue;
				}

				String settingName = st1.nextToken();
				String settingValue = st1.nextToken();
				if( settingName.equalsIgnoreCase("ElementOID") )
					s_elementOID = settingValue;
				else
				if( settingName.equalsIgnoreCase("ElementValidOID") )
					s_elementValidOID = settingValue;
				else
				if( settingName.equalsIgnoreCase("ElementValidValue") )
					s_elementValidValue = settingValue;
				else
				if( settingName.equalsIgnoreCase("ElementRediscPeriod") )
				{
					try
					{
						// Minutes to milliseconds: "30" becomes 1,800,000.
						l_rediscPeriod = 60*1000* Long.parseLong(settingValue);
					}
					catch( NumberFormatException nfExc )
					{//set to default 1 hr
						l_rediscPeriod = 60*60*1000;
						nfExc.printStackTrace();
					}					
				}
			}
			// Reached only after a full parse; the early returns above leave the flag set.
			b_firstTime = false;		
		}		
	}

	/**
	 * Maps element index to name from the ElementOID walk, then, unless ElementValidOID is "none",
	 * drops indexes whose valid-OID value differs from ElementValidValue; e.g. names {1:x, 2:y},
	 * valid values {1:"1", 2:"2"} and ElementValidValue "1" leave only {1:x}. If the first walk
	 * fails the table stays empty and no rows are reported.
	 */
	public void findValidElements()
	{
		validElementNames = new Hashtable();
		
		//get all the elementNames
		boolean b_snmpCommandSuccess = runSnmpCmdForOid( s_elementOID );
		if( b_snmpCommandSuccess )
		{
			//i.e each element name is valid
			for( int i=0; i<lhs.length; i++ )
				validElementNames.put( lhs[i],rhs[i] );
			//check for validelementoid
			if( s_elementValidOID.equalsIgnoreCase("none") )
				return;
			//if there exists a ElementValidOID then remove all the elements do not have the specific value
			b_snmpCommandSuccess = runSnmpCmdForOid( s_elementValidOID );
			if( b_snmpCommandSuccess )
			{
				for( int i=0; i<lhs.length; i++ )
					if( !rhs[i].equals(s_elementValidValue) )
						validElementNames.remove( lhs[i] );
			}
		}
	}
}
