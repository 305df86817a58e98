/*
 * Builds per-VPC and per-region inventory measures for Alibaba Cloud accounts from the VPC, ECS,
 * RDS and SLB query results. computeMeasures first resets the shared tables and calls the
 * inherited collectors. It then calls getVPCDetails, which reads DescribeVpcs for every region
 * and, for each region that has VPCs, fills the route table and vswitch detail tables. Security
 * groups and ECS, RDS and SLB instances are then grouped under the same "regionName:vpcId" key, so
 * each list size becomes a count for that VPC. Each VPC is reported as an eight-value list, and
 * the counts are summed per region into one extra ":Summary" row.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Alibaba VPC Report monitoring support
 * 
 */
public class AlibabaVPCTest extends AlibabaCloudTestBase {

	/**
	 * VPC detail entries keyed "regionName:vpcId". Each entry is "~!~"-joined text of name, CIDR
	 * block, default flag, CEN status and description, filled in getVPCDetails.
	 */
	public Hashtable vpcDDHash = null;
	/**
	 * Route table detail entries keyed "regionName:vpcId": name, id, status and description joined
	 * with "~!~", filled by getRouteTableDetails.
	 */
	public Hashtable routeDDHash = null;
	/**
	 * NAT gateway ids grouped under each "regionName:vpcId" key, filled while getVPCDetails walks
	 * the NatGatewayIds array of each VPC.
	 */
	public Hashtable natGateDDHash = null;
	/**
	 * Vswitch detail entries keyed by the owning VPC, not by the vswitch id, so all vswitches of
	 * one VPC share one list.
	 */
	public Hashtable switchDDHash		= null;
	/**
	 * Security group entries keyed "regionName:vpcId". computeMeasures uses the list size as the
	 * VPC's security group count.
	 */
	public Hashtable securityDDHash		= null;
	/**
	 * ECS instance entries keyed "regionName:vpcId". computeMeasures uses the list size as the ECS
	 * count for that VPC.
	 */
	public Hashtable ecsInstanceDDHash		= null;
	/**
	 * RDS instance entries per VPC key. The list size is the RDS count reported for the VPC.
	 */
	public Hashtable rdsInstanceDDHash		= null;
	/**
	 * SLB entries per VPC key. The list size is the SLB count reported for the VPC.
	 */
	public Hashtable slbInstanceDDHash		= null;
	/**
	 * Running totals per region name, each an eight-value list in the same order as a VPC row,
	 * rebuilt on every computeMeasures run.
	 */
	private Hashtable summaryHash = null;

	/**
	 * Endpoint for the DescribeVpcs, DescribeRouteTableList and DescribeVSwitches calls, all sent
	 * with API version 2016-04-28.
	 */
	private String serviceUrl		= "https://vpc.aliyuncs.com/?";
	/**
	 * Endpoint used here only for DescribeSecurityGroups, sent with API version 2014-05-26.
	 */
	private String ecsServiceUrl		= "https://ecs.aliyuncs.com/?";
	private String rdsServiceUrl		= "https://rds.aliyuncs.com/?";
	private String slbServiceUrl		= "https://slb.aliyuncs.com/?";
	
	/**
	 * Hands the tokens to the base class and marks the test as using new-style dynamic info. The
	 * tables stay null until the first computeMeasures call.
	 */
	public AlibabaVPCTest( String[] tokenizedData ) {
		super( tokenizedData );
		
		setMeasureCount( measureCount );

		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		// Empties the tables but keeps the objects, so the next computeMeasures run takes its
		// clear branch instead of allocating new ones.
		vpcDDHash.clear( );
		summaryHash.clear( );
		routeDDHash.clear( );
		natGateDDHash.clear( );
		switchDDHash.clear( );
		securityDDHash.clear( );
		ecsInstanceDDHash.clear( );
		rdsInstanceDDHash.clear( );
		slbInstanceDDHash.clear( );
	}

	/**
	 * Runs one collection cycle. It resets the tables, gathers VPCs first, then attaches instance
	 * and security group counts, and reports VPC rows before region summary rows. The measureTable
	 * argument is not read; results go out through addNewMeasure.
	 */
	@Override
	public void computeMeasures( Hashtable measureTable ) {
		
		String logMsg		= "[AlibabaVPCTest] reportingName : " + reportingName;
		Hashtable vpcMap	= null;

		// Every table is reset before any collector runs because the collectors only append to
		// existing lists. Without the clear, counts would grow across runs. The collectors also
		// skip writing when a table is null, so creation must come first.
		if( vpcDDHash == null ) {
			vpcDDHash = new Hashtable( );
		} else {
			vpcDDHash.clear( );
		}

		if( routeDDHash == null ) {
			routeDDHash = new Hashtable( );
		} else {
			routeDDHash.clear( );
		}

		if( natGateDDHash == null ) {
			natGateDDHash = new Hashtable( );
		} else {
			natGateDDHash.clear( );
		}

		if( switchDDHash == null ) {
			switchDDHash = new Hashtable( );
		} else {
			switchDDHash.clear( );
		}

		if( securityDDHash == null ) {
			securityDDHash = new Hashtable( );
		} else {
			securityDDHash.clear( );
		}

		if( ecsInstanceDDHash == null ) {
			ecsInstanceDDHash = new Hashtable( );
		} else {
			ecsInstanceDDHash.clear( );
		}

		if( rdsInstanceDDHash == null ) {
			rdsInstanceDDHash = new Hashtable( );
		} else {
			rdsInstanceDDHash.clear( );
		}

		if( slbInstanceDDHash == null ) {
			slbInstanceDDHash = new Hashtable( );
		} else {
			slbInstanceDDHash.clear( );
		}

		if( summaryHash == null ) {
			summaryHash = new Hashtable( );
		} else {
			summaryHash.clear( );
		}

		try { 
			// When the inherited collection reports failure, the run ends with all tables empty
			// and nothing reported.
			if( !collectMeasures( ) )  {
				return;			
			}

			// This must run before the count lookups below. It fills vpcDDHash, natGateDDHash,
			// routeDDHash and switchDDHash as a side effect and returns the per-VPC base counts.
			vpcMap		= getVPCDetails( );

			// With no VPCs nothing is reported, and the ECS, RDS, SLB and security group steps are
			// skipped as well.
			if( vpcMap == null || vpcMap.size( ) == 0 ) {
				logMsg		= logMsg + " There is no VPCs are available so test is not running !!!";
				System.err.println( logMsg );
				return;
			}

			// These three calls come before the measureHashTable lookups below. Security groups
			// are fetched separately through the ECS endpoint and keyed by VPC.
			collectECSMeasures( );
			collectRDSMeasures( );
			collectSLBMeasures( );
			getSecurityGroupDetails( );

			// instance outputs are read from the inherited measure table, not from the argument
			if( measureHashTable != null && measureHashTable.size( ) > 0 ) {

				// A missing entry yields null, which each get*InstanceDetails method treats as no
				// instances, so that VPC count stays 0.
				Hashtable ecsInfoHash = (Hashtable)measureHashTable.get( "ECSInstanceOutput" + ":" + reportingName );
				Hashtable rdsInfoHash = (Hashtable)measureHashTable.get( "RDSInstanceOutput" + ":" + reportingName );
				Hashtable slbInfoHash = (Hashtable)measureHashTable.get( "SLBInstanceOutput" + ":" + reportingName );
				getECSInstanceDetails( ecsInfoHash );
				getRDSInstanceDetails( rdsInfoHash );
				getSLBInstanceDetails( slbInfoHash );

			}

			// Each key is "regionName:vpcId" as built in getVPCDetails. Hashtable key order is not
			// defined, so VPC rows are reported in no fixed order.
			Enumeration vpcInfo	= vpcMap.keys( );

			while( vpcInfo.hasMoreElements( ) ) {

				// All counts start at zero, so a VPC with no matching detail entries reports
				// zeros. The total* values are per-iteration scratch values merged into
				// summaryHash.
				double vpcStatus					= 0.0;	
				double routeTableCount			= 0.0;
				double natGatewayCount				= 0.0;
				double vswitchCount				= 0.0;
				double ecsInstanceCount				= 0.0;	
				double rdsInstanceCount				= 0.0;	
				double slbInstanceCount				= 0.0;	
				double securityGroupCount				= 0.0;	
				double totalRouteTableCount			= 0.0;
				double totalNatGatewayCount				= 0.0;
				double totalVswitchCount				= 0.0;
				double totalEcsInstanceCount				= 0.0;	
				double totalRdsInstanceCount				= 0.0;	
				double totalSlbInstanceCount				= 0.0;	
				double totalSecurityGroupCount				= 0.0;	
				String vpcIDKey		= (String)vpcInfo.nextElement( );
				if( vpcIDKey == null || vpcIDKey.trim( ).length( ) == 0 ) {
					continue;
				}

				ArrayList vpcDetails		= (ArrayList)vpcMap.get( vpcIDKey );
				// Layout written by getVPCDetails is status, route tables, NAT gateways,
				// vswitches. This differs from the output order built further down, where
				// vswitches come third.
				if( vpcDetails != null && vpcDetails.size( ) >= 3 ) {

					Double cnt  = (Double)vpcDetails.get( 0 );
					vpcStatus = cnt.doubleValue( );

					cnt  = (Double)vpcDetails.get( 1 );
					routeTableCount = cnt.doubleValue( );

					cnt  = (Double)vpcDetails.get( 2 );
					natGatewayCount = cnt.doubleValue( );

					cnt  = (Double)vpcDetails.get( 3 );
					vswitchCount = cnt.doubleValue( );

				}

				if( ecsInstanceDDHash != null ) {

					// Matching is by exact key text. An instance counts only if its region maps to
					// the same display name and its VpcId equals this VPC's id.
					ArrayList instanceList = (ArrayList)ecsInstanceDDHash.get( vpcIDKey );

					if( instanceList != null) {
						ecsInstanceCount = instanceList.size( );
					}

				}

				if( rdsInstanceDDHash != null ) {

					ArrayList instanceList = (ArrayList)rdsInstanceDDHash.get( vpcIDKey );

					if( instanceList != null) {
						rdsInstanceCount = instanceList.size( );
					}

				}

				if( slbInstanceDDHash != null ) {

					ArrayList instanceList = (ArrayList)slbInstanceDDHash.get( vpcIDKey );

					if( instanceList != null) {
						slbInstanceCount = instanceList.size( );
					}

				}

				if( securityDDHash != null ) {

					ArrayList instanceList = (ArrayList)securityDDHash.get( vpcIDKey );

					if( instanceList != null) {
						securityGroupCount = instanceList.size( );
					}

				}

				// Region part of the key, the text before the first colon. "Beijing:vpc-a" gives
				// "Beijing". When regionNameHash was null the key is ":vpc-a", this gives "", and
				// the summary pass below skips that entry.
				String summaryKey		= vpcIDKey.substring( 0, vpcIDKey.indexOf( ":" ) );

				if( summaryHash != null ) {
					// The first VPC of a region finds no entry and its counts become the totals.
					// Later VPCs add to the stored totals. Example: route tables 2 then 3 give 2
					// after the first VPC and 5 after the second.
					ArrayList vpcInsCountList		= (ArrayList)summaryHash.get( summaryKey );
					if( vpcInsCountList != null ) {
						// Indices read back must match the positions written below: 1 route
						// tables, 2 vswitches, 3 ECS, 4 RDS, 5 SLB, 6 NAT gateways, 7 security
						// groups.
						Double tmpCnt   = (Double)vpcInsCountList.get( 1 );
						totalRouteTableCount  = tmpCnt.doubleValue( );

						tmpCnt   = (Double)vpcInsCountList.get( 2 );
						totalVswitchCount = tmpCnt.doubleValue( );

						tmpCnt   = (Double)vpcInsCountList.get( 3 );
						totalEcsInstanceCount = tmpCnt.doubleValue( );

						tmpCnt   = (Double)vpcInsCountList.get( 4 );
						totalRdsInstanceCount = tmpCnt.doubleValue( );

						tmpCnt   = (Double)vpcInsCountList.get( 5 );
						totalSlbInstanceCount = tmpCnt.doubleValue( );

						tmpCnt   = (Double)vpcInsCountList.get( 6 );
						totalNatGatewayCount = tmpCnt.doubleValue( );

						tmpCnt   = (Double)vpcInsCountList.get( 7 );
						totalSecurityGroupCount = tmpCnt.doubleValue( );

						totalRouteTableCount		  += routeTableCount;
						totalNatGatewayCount		  += natGatewayCount;
						totalVswitchCount		  += vswitchCount;
						totalEcsInstanceCount		  += ecsInstanceCount;
						totalRdsInstanceCount		  += rdsInstanceCount;
						totalSlbInstanceCount		  += slbInstanceCount;
						totalSecurityGroupCount	  += securityGroupCount;

					} else {
						totalRouteTableCount		=	routeTableCount;
						totalNatGatewayCount		=	natGatewayCount;
						totalVswitchCount		=	vswitchCount;
						totalEcsInstanceCount		=	ecsInstanceCount;
						totalRdsInstanceCount		=	rdsInstanceCount;
						totalSlbInstanceCount		=	slbInstanceCount;
						totalSecurityGroupCount	=	securityGroupCount;
					}

					// same layout as the per-VPC list, with -5.0 in place of the status
					ArrayList vpcSummaryList	= new ArrayList( );
					vpcSummaryList.add( new Double( -5.0 ) );
					vpcSummaryList.add( new Double( totalRouteTableCount ) );
					vpcSummaryList.add( new Double( totalVswitchCount ) );
					vpcSummaryList.add( new Double( totalEcsInstanceCount ) );
					vpcSummaryList.add( new Double( totalRdsInstanceCount ) );
					vpcSummaryList.add( new Double( totalSlbInstanceCount ) );
					vpcSummaryList.add( new Double( totalNatGatewayCount ) );
					vpcSummaryList.add( new Double( totalSecurityGroupCount ) );
					// put replaces the region's previous list, so only the latest running total is
					// kept.
					summaryHash.put( summaryKey, vpcSummaryList );

				}

				// status, route tables, vswitches, ECS, RDS, SLB, NAT gateways, security groups
				ArrayList vpcList		= new ArrayList( );
				// Output order differs from the getVPCDetails list: NAT gateways move from index 2
				// to index 6. Any consumer of these eight values depends on this order.
				vpcList.add( new Double( vpcStatus ) );
				vpcList.add( new Double( routeTableCount ) );
				vpcList.add( new Double( vswitchCount ) );
				vpcList.add( new Double( ecsInstanceCount ) );
				vpcList.add( new Double( rdsInstanceCount ) );
				vpcList.add( new Double( slbInstanceCount ) );
				vpcList.add( new Double( natGatewayCount ) );
				vpcList.add( new Double( securityGroupCount ) );

				logMsg		= "reportingName : " + reportingName + " info : " + vpcIDKey + " measureList : " + vpcList;
				if( isDebugOn ) {
					System.out.println( "[AlibabaVPCTest] " + logMsg );
				}

				// Reports this VPC under its "regionName:vpcId" key, e.g. "Beijing:vpc-a".
				addNewMeasure( vpcIDKey, vpcList );

			}

			// Runs only after every VPC has been merged, so each region list holds its final
			// totals.
			if( summaryHash != null ) {

				Enumeration summaryInfo	= summaryHash.keys( );

				while( summaryInfo.hasMoreElements( ) ) {
	
					String summaryKey		= (String)summaryInfo.nextElement( );
					if( summaryKey == null || summaryKey.trim( ).length( ) == 0 ) {
						continue;
					}

					ArrayList summaryList		= (ArrayList)summaryHash.get( summaryKey );
					// Lists built above always hold eight values, so this guard only drops entries
					// of another shape.
					if( summaryList == null || summaryList.size( ) < 8 ) {
						continue;
					}

					// The suffix keeps region rows apart from VPC rows, e.g. "Beijing" is reported
					// as "Beijing:Summary".
					summaryKey		= summaryKey + ":Summary";
					logMsg		= "reportingName : " + reportingName + " info : " + summaryKey + " summaryList : " + summaryList;
					if( isDebugOn ) {
						System.out.println( "[AlibabaVPCTest] " + logMsg );
					}

					addNewMeasure( summaryKey, summaryList );

				}

			}
		} catch( Exception e ) {
			// Any exception ends the whole run after printing its stack trace. VPCs and summaries
			// not yet reached are not reported.
			e.printStackTrace( );

		}

	}

	/**
	 * Sends one DescribeVpcs request through getCommandOutput. As used here, the result maps each
	 * region id to its raw JSON text. Returns "regionName:vpcId" mapped to status, route table,
	 * NAT gateway and vswitch counts. An exception ends parsing and returns whatever was collected
	 * so far.
	 */
	private Hashtable getVPCDetails( ) {
		
		Hashtable vpcHash			= new Hashtable( );

		try {
			Hashtable queryHash = null;

			queryHash			= new Hashtable( );
			queryHash.put( "Version", "2016-04-28" );
			queryHash.put( "Action", "DescribeVpcs" );
			Hashtable vpCHashTable    = getCommandOutput( serviceUrl, queryHash );

			if( vpCHashTable != null && vpCHashTable.size( ) > 0 ) {
	
				Enumeration regionIDs    = vpCHashTable.keys( );
		
				while( regionIDs.hasMoreElements( ) ) {
		
					String regionID = (String)regionIDs.nextElement( );
					String regionInfo = (String)vpCHashTable.get( regionID );
					JsonObject jsonObj   = getParsedJsonObject( regionInfo );
		
					if( jsonObj == null )
						continue;
		
					// A blank or zero TotalCount skips the region, including its route table and
					// vswitch queries. Non-numeric text makes parseInt throw, which ends the whole
					// method through the outer catch.
					String totalCountStr  = "";
					if (jsonObj.has("TotalCount")) {
						totalCountStr = replace(jsonObj.get("TotalCount").toString(), "\"" , "");
						if (totalCountStr == null || totalCountStr.trim().length() == 0 || Integer.parseInt(totalCountStr) == 0)
							continue;
					} 

					if (jsonObj.has("Vpcs")) {
						JsonObject vpcsObject = (JsonObject) jsonObj.get("Vpcs");
						if (vpcsObject == null)
							continue;

						// Route tables and vswitches are fetched once per region that has a Vpcs
						// object, even if its Vpc array later proves empty.
						getRouteTableDetails( regionID );
						getVSwitchDetails( regionID );
		
						if (vpcsObject.has("Vpc")) {
							JsonArray vpcInfo = (JsonArray) vpcsObject.get("Vpc");
		
							if (vpcInfo == null)
								continue;
		
							int size = vpcInfo.size();
		
							if (size == 0)
								continue;
		
							for (int i = 0; i < size; i++) {

								// -5.0 stays as the status whenever the Status text is neither
								// Available nor Pending, including when it is missing.
								double vpcStatus             = -5.0;
								double routeTableCount       =  0.0;
								double natGatewayCount       =  0.0;
								double vswitchCount          =  0.0;
								String vpcID                 = "";
								String vpcName               = "";
								String region                = "";
								String vpcIDKey              = "";
								String net_attachCidrBlock   = "";
								String isDefault             = "";
								String cenStatus             = "";
								String description           = "";
								String status                = "";
								String regionName            = "";
								JsonObject vpcObject = (JsonObject) vpcInfo.get(i);

								if (vpcObject.has("VpcName")) {
									// toString on a JSON string keeps its quotes, so replace
									// strips every double quote. The same applies to every field
									// read this way below.
									vpcName = replace(vpcObject.get("VpcName").toString(), "\"" , "" );
								}
								if ( vpcObject.has("VpcId")  ) {
									vpcID = replace(vpcObject.get("VpcId").toString(), "\"" , "" );
								}

								if ( vpcObject.has("Status")  ) {
									status = replace(vpcObject.get("Status").toString(), "\"" , "" );
								}

								if ( vpcObject.has("CidrBlock")  ) {
									net_attachCidrBlock = replace(vpcObject.get("CidrBlock").toString(), "\"" , "" );
								}

								if ( vpcObject.has("Description")  ) {
									description = replace(vpcObject.get("Description").toString(), "\"" , "" );
								}

								if ( vpcObject.has("IsDefault")  ) {
									isDefault = replace(vpcObject.get("IsDefault").toString(), "\"" , "" );
								}

								if ( vpcObject.has("RegionId")  ) {
									region = replace(vpcObject.get("RegionId").toString(), "\"" , "" );
								}

								if ( vpcObject.has("CenStatus")  ) {
									cenStatus = replace(vpcObject.get("CenStatus").toString(), "\"" , "" );
								}

								// regionNameHash maps a region id to its display name. An unknown
								// id gives null, and the key then starts with "null:".
								if (regionNameHash != null) {
									regionName = (String)regionNameHash.get(region);
								}
							 
								// Every detail table uses this same "regionName:vpcId" format so
								// that computeMeasures can look them all up with one key.
								vpcIDKey = regionName + ":" + vpcID;
							 
								// The route table count comes from the ids nested in the VPC
								// record. The detail list comes separately from
								// getRouteTableDetails, so the two may differ.
								if ( vpcObject.has("RouterTableIds")  ) {
									JsonObject routerTable = (JsonObject) vpcObject.get("RouterTableIds");
									if ( routerTable.has("RouterTableIds")  ) {
										JsonArray routerList = (JsonArray) routerTable.get("RouterTableIds");
										if ( routerList != null && routerList.size() > 0 ) {
											routeTableCount = routerList.size();
										}
									}
								}
							 
								if ( vpcObject.has("NatGatewayIds")  ) {
									JsonObject natGatewayIds = (JsonObject) vpcObject.get("NatGatewayIds");
									if ( natGatewayIds.has("NatGatewayIds")  ) {
										JsonArray natGatewayList = (JsonArray) natGatewayIds.get("NatGatewayIds");
	
										if ( natGatewayList != null && natGatewayList.size() > 0 ) {
											natGatewayCount = natGatewayList.size();
	
											int natGatewayListSize = natGatewayList.size();
											for (int k = 0; k < natGatewayListSize; k++) {

												// Each non-blank NAT id is appended to the VPC's
												// list. The count above still includes blank ids.
												String natGatewayID = natGatewayList.get(k).getAsString();
												if ( natGatewayID != null && natGatewayID.trim().length( ) != 0 && natGateDDHash != null ) {

													ArrayList natGatewayDDList = (ArrayList)natGateDDHash.get( vpcIDKey );
													if ( natGatewayDDList == null ) {
														natGatewayDDList = new ArrayList( );
													}

													natGatewayDDList.add( natGatewayID );
													natGateDDHash.put( vpcIDKey, natGatewayDDList );

												}

											}
	
										}
	
									}
	
								}
							 
								if ( vpcObject.has("VSwitchIds") ) {
									JsonObject vswitchTable = (JsonObject) vpcObject.get("VSwitchIds");
									if (vswitchTable.has("VSwitchId"))  {
	
										JsonArray vswitchList = (JsonArray) vswitchTable.get("VSwitchId");
										if (vswitchList != null && vswitchList.size() > 0 ) {
											vswitchCount = vswitchList.size();
										}
	
									}
	
								}
	

								// Maps the status text case-insensitively: "Available" gives 1.0,
								// "Pending" gives 2.0, anything else keeps -5.0.
								if (status != null && status.trim().length() > 0) {
									if (status.equalsIgnoreCase("Available")) {
										vpcStatus = 1.0;
									} else if (status.equalsIgnoreCase("Pending")) {
										vpcStatus = 2.0;
									}
								}
							 
								// Order read back by computeMeasures: status, route tables, NAT
								// gateways, vswitches.
								ArrayList vpcList		= new ArrayList( );
								vpcList.add( new Double( vpcStatus ) );
								vpcList.add( new Double( routeTableCount ) );
								vpcList.add( new Double( natGatewayCount ) );
								vpcList.add( new Double( vswitchCount ) );
							 
								// A repeated key, such as one VPC id returned twice for a region,
								// overwrites the earlier counts.
								vpcHash.put( vpcIDKey, vpcList );
							 
								String itemName    = vpcName + "~!~" + net_attachCidrBlock + "~!~" + isDefault +
												 "~!~" + cenStatus + "~!~" + description;

								if ( vpcDDHash != null ) {
									ArrayList vpcDDList = (ArrayList)vpcDDHash.get( vpcIDKey );
									if ( vpcDDList == null ) {
										vpcDDList = new ArrayList( );
									}

									// Entries are appended, so a repeated VPC leaves two detail
									// strings under one key.
									vpcDDList.add( itemName );
									vpcDDHash.put( vpcIDKey, vpcDDList );

								}

							}
		
						}

					}

				}

			}
			

		} catch( Exception e ) {
			e.printStackTrace( );

		}

		return vpcHash;

	}

	/**
	 * Fetches every route table in one region and files each under its VPC in routeDDHash.
	 * Failures print a stack trace and leave the table partly filled.
	 */
	private void getRouteTableDetails( String regionID ) {

		try { 
				Hashtable queryHash = new Hashtable( );
				queryHash.put( "Version", "2016-04-28" );
				queryHash.put( "Action", "DescribeRouteTableList" );
				queryHash.put( "RegionId", regionID );
				// getQueryUrl combines the endpoint and parameters, and the resulting text is
				// passed straight to getParsedJsonObject.
				String startTimeUrl			= getQueryUrl( serviceUrl, queryHash );
				JsonObject jsonObj          = getParsedJsonObject( startTimeUrl );

				if ( jsonObj == null ) {
					return;
				}
			    
				if ( jsonObj.has("RouterTableList") ) {

					JsonObject routTableObject = (JsonObject) jsonObj.get("RouterTableList");

					if ( routTableObject == null || !routTableObject.has("RouterTableListType") ) {
					   return;
					}

					JsonArray rouTableList = (JsonArray) routTableObject.get("RouterTableListType");
			
					if (rouTableList == null || rouTableList.size() <= 0 ) 
					   return;
			
					int rSize = rouTableList.size();
			   
					for (int i = 0; i < rSize; i++) {

						String routeTableName     = "";
						String routeTableID      = "";
						String vpcID                = "";
						String description           = "";
						String status                = "";
						String vpcIDKey              = "";
						String regionName    = "";

						JsonObject routeTableObj = (JsonObject) rouTableList.get(i);

						if ( routeTableObj.has("RouteTableName")  ) {
							routeTableName = replace(routeTableObj.get("RouteTableName").toString(), "\"" , "" );
						}

						if ( routeTableObj.has("RouteTableId")  ) {
							routeTableID = replace(routeTableObj.get("RouteTableId").toString(), "\"" , "" );
						}

						if ( routeTableObj.has("VpcId")  ) {
							vpcID = replace(routeTableObj.get("VpcId").toString(), "\"" , "" );
						}

						if ( routeTableObj.has("Description")  ) {
							description = replace(routeTableObj.get("Description").toString(), "\"" , "" );
						}

						if ( routeTableObj.has("Status")  ) {
							status = replace(routeTableObj.get("Status").toString(), "\"" , "" );
						}


						if (regionNameHash != null) {
							// The region name comes from the queried region id, not from any field
							// of the route table record.
							regionName = (String)regionNameHash.get(regionID);
						}
					 
						// A route table without a VpcId lands under "regionName:", which matches
						// no VPC key.
						vpcIDKey = regionName + ":" + vpcID;
						String instanceStr    = routeTableName + "~!~" + routeTableID + "~!~" + status + "~!~" + description;

						if ( routeDDHash != null ) {
							ArrayList ddList = (ArrayList)routeDDHash.get( vpcIDKey );
							if (ddList == null) {
								ddList = new ArrayList( );
							}

							ddList.add( instanceStr );
							routeDDHash.put( vpcIDKey, ddList );

						}

					}

				}

		} catch( Exception e ) {
			e.printStackTrace( );

		}

	}

	/**
	 * Fetches every vswitch in one region and files one detail string per vswitch under its VPC in
	 * switchDDHash.
	 */
	private void getVSwitchDetails( String regionID ) {

		try { 
				Hashtable queryHash = new Hashtable( );
				queryHash.put( "Version", "2016-04-28" );
				queryHash.put( "Action", "DescribeVSwitches" );
				queryHash.put( "RegionId", regionID );
				String startTimeUrl			= getQueryUrl( serviceUrl, queryHash );
				JsonObject jsonObj          = getParsedJsonObject( startTimeUrl );

				if ( jsonObj == null ) {
					return;
				}
			    
				if ( jsonObj.has("VSwitches") ) {

					JsonObject vswitchObject = (JsonObject) jsonObj.get("VSwitches");

					if ( vswitchObject == null || !vswitchObject.has("VSwitch") ) {
					   return;
					}

					JsonArray vswitchList = (JsonArray) vswitchObject.get("VSwitch");
			
					if (vswitchList == null || vswitchList.size() <= 0 ) 
					   return;
			
					int noofVswitches = vswitchList.size();
			   
					for (int i = 0; i < noofVswitches; i++) {

						String vSwitchName     = "";
						String vSwitchID     = "";
						String status        = "";
						String cidrBlock     = "";
						String availIPAddressCnt      = "";
						String isDefault   	 = "";
						String vpcID         = "";
						String description   = "";
						String vSwitchIDKey  = "";
						String zoneId        = "";
						String regionName    = "";
						String zone          = "";

						JsonObject vSwitchObj = (JsonObject) vswitchList.get(i);


						if ( vSwitchObj.has("VSwitchName")  ) {
							vSwitchName = replace(vSwitchObj.get("VSwitchName").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("VSwitchId")  ) {
							vSwitchID = replace(vSwitchObj.get("VSwitchId").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("Status")  ) {
							status = replace(vSwitchObj.get("Status").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("CidrBlock")  ) {
							cidrBlock = replace(vSwitchObj.get("CidrBlock").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("AvailableIpAddressCount")  ) {
							// The available IP count is kept as text and only placed in the detail
							// string, never summed.
							availIPAddressCnt = replace(vSwitchObj.get("AvailableIpAddressCount").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("IsDefault")  ) {
							isDefault = replace(vSwitchObj.get("IsDefault").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("VpcId")  ) {
							vpcID = replace(vSwitchObj.get("VpcId").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("Description")  ) {
							description = replace(vSwitchObj.get("Description").toString(), "\"" , "" );
						}

						if ( vSwitchObj.has("ZoneId")  ) {
							zoneId = replace(vSwitchObj.get("ZoneId").toString(), "\"" , "" );
						}

						if (regionNameHash != null) {
							regionName = (String)regionNameHash.get(regionID);
						}

						if (zoneNameHash != null) {
							// zoneNameHash maps a zone id to its display name. An unknown zone
							// appends the text "null" to the detail string.
							zone = (String)zoneNameHash.get(zoneId);
						}
					 
						// The key uses the VPC id, so getVSwitchDetails groups vswitches by owning
						// VPC.
						vSwitchIDKey = regionName + ":" + vpcID;
						String instanceStr    = vSwitchName + "~!~" + vSwitchID + "~!~" + status + "~!~" + cidrBlock + "~!~" +
										availIPAddressCnt + "~!~" + isDefault + "~!~" + description + "~!~" + zone;

						if ( switchDDHash != null ) {
							ArrayList ddList = (ArrayList)switchDDHash.get( vSwitchIDKey );
							if (ddList == null) {
								ddList = new ArrayList( );
							}

							ddList.add( instanceStr );
							switchDDHash.put( vSwitchIDKey, ddList );

						}	

					}

				}

		} catch( Exception e ) {
			e.printStackTrace( );

		}

	}

	/**
	 * Sends one DescribeSecurityGroups request through getCommandOutput and walks the per-region
	 * JSON it returns. Each group is filed under "regionName:vpcId" in securityDDHash. Groups
	 * without a VpcId get the key "regionName:" and are never counted.
	 */
	private void getSecurityGroupDetails(  ) {

		try { 
				Hashtable queryHash = new Hashtable( );

				queryHash.put( "Version", "2014-05-26" );
				queryHash.put( "Action", "DescribeSecurityGroups" );
				Hashtable securityHashtable = getCommandOutput( ecsServiceUrl, queryHash );
		
				if ( securityHashtable != null && securityHashtable.size() > 0 ) {

					Enumeration regionIDs = securityHashtable.keys( );

					while( regionIDs.hasMoreElements( ) ) {

						String regionID = (String)regionIDs.nextElement( );

						String securityInfo = (String)securityHashtable.get( regionID );
	
						JsonObject jsonObj   = getParsedJsonObject( securityInfo );
		
						if( jsonObj == null )
							continue;

						String     totalCountStr      = "";

						if (jsonObj.has("TotalCount"))
							totalCountStr = replace( jsonObj.get( "TotalCount" ).toString( ), "\"" , "" );

						// Regions whose reply lacks SecurityGroups, or has an empty group array,
						// are skipped without error.
						if (jsonObj.has("SecurityGroups")) {
		
							JsonObject securityGroupsObject = (JsonObject) jsonObj.get("SecurityGroups");
							if (securityGroupsObject == null)
								continue;

							if ( securityGroupsObject.has("SecurityGroup") ) {

								JsonArray securityGroup = (JsonArray) securityGroupsObject.get("SecurityGroup");
								
								if ( securityGroup == null )
									continue;
							
								int size = securityGroup.size();	
								if (size == 0)
									continue;
								
								for ( int i = 0; i < size; i++ ) {
						
									String groupName                    = "";
									String groupID                   	= "";
									String securtVpcID                   	= "";
									String securityGroupDescription     = "";
									String securityGroupIDKey       ="";
									String regionName    = "";
						
									JsonObject InstanceObj = (JsonObject) securityGroup.get(i);
							
									if ( InstanceObj.has("SecurityGroupName")  ) {
										groupName = replace(InstanceObj.get("SecurityGroupName").toString(), "\"" , "" );
									}

									if ( InstanceObj.has("SecurityGroupId")  ) {
										groupID = replace(InstanceObj.get("SecurityGroupId").toString(), "\"" , "" );
									}

									if ( InstanceObj.has("VpcId")  ) {
										securtVpcID = replace(InstanceObj.get("VpcId").toString(), "\"" , "" );
									}

									if ( InstanceObj.has("Description")  ) {
										securityGroupDescription = replace(InstanceObj.get("Description").toString(), "\"" , "" );
									}

									// Detail text is name, id and description joined with "~!~".
									String instanceStr	= groupName + "~!~" + groupID + "~!~" + securityGroupDescription;

									if (regionNameHash != null) {
										// The region comes from the table key of the reply, not
										// from a field of the group record.
										regionName = (String)regionNameHash.get(regionID);
									}
							
									securityGroupIDKey	= regionName + ":" + securtVpcID;
			
									if ( securityDDHash != null ) {
										ArrayList ddList = (ArrayList)securityDDHash.get( securityGroupIDKey );
										if ( ddList == null ) {
											ddList = new ArrayList( );
										} 

										ddList.add( instanceStr );
										securityDDHash.put( securityGroupIDKey, ddList );

									} 

								}

							}

						}
			
					}

				}

		} catch( Exception e ) {
			e.printStackTrace( );

		}

	}

	/**
	 * Parses per-region ECS instance JSON and files one detail string per VPC-attached instance
	 * into ecsInstanceDDHash. A null or empty table returns at once, leaving ECS counts at zero.
	 */
	private void getECSInstanceDetails( Hashtable ecsInstanceTable ) {

		try { 
				if ( ecsInstanceTable == null || ecsInstanceTable.size( ) <= 0 )  {
					return;
				}
		
				Enumeration regionIDs = ecsInstanceTable.keys( );
		
				while( regionIDs.hasMoreElements( ) ) {
		
					String regionID = (String)regionIDs.nextElement( );
					String instanceInfo = (String)ecsInstanceTable.get( regionID );
					JsonObject jsonObj      = getParsedJsonObject( instanceInfo );
		
					if( jsonObj == null )
						continue;

					if ( jsonObj.has("Instances") ) {
		
						JsonObject instanceObject = (JsonObject) jsonObj.get("Instances");
						if ( instanceObject == null || !instanceObject.has("Instance") )
						   continue;
	
						JsonArray instanceList = (JsonArray) instanceObject.get("Instance");
			
						if ( instanceList == null || instanceList.size() == 0 )
							continue;
			
						int noofInstances = instanceList.size();	
			
						for ( int i = 0; i < noofInstances; i++ )  {
				
							String instanceID     = "";
							String instanceName   = "";
							String status         = "";
							String privateIPAddress  = "";
							String publicIPAddress   = "";
							String vpcID         = "";
							String description   = "";
							String instanceIDKey     ="";
							String instanceRegionID  = "";
							String zoneId        = "";
							String zoneName      = "";
							String regionName    = "";
				
							JsonObject InstanceObj    = (JsonObject) instanceList.get(i);
				
							if ( InstanceObj.has("InstanceId")  ) {
								instanceID = replace(InstanceObj.get("InstanceId").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("InstanceName")  ) {
								instanceName = replace(InstanceObj.get("InstanceName").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("Status")  ) {
								status = replace(InstanceObj.get("Status").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("Description")  ) {
								description = replace(InstanceObj.get("Description").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("RegionId")  ) {
								instanceRegionID = replace(InstanceObj.get("RegionId").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("ZoneId")  ) {
								zoneId = replace(InstanceObj.get("ZoneId").toString(), "\"" , "" );
							}

							// Only the first public address is kept. Instances without one keep an
							// empty value.
							if ( InstanceObj.has("PublicIpAddress") ) {

								JsonObject publicIP = (JsonObject) InstanceObj.get("PublicIpAddress");
								if ( publicIP.has("IpAddress") ) {
									JsonArray ipList = (JsonArray) publicIP.get("IpAddress");
									if ( ipList != null && ipList.size( ) > 0 ) {
										publicIPAddress = "" + ipList.get( 0 ).getAsString( );
									}

								}

							}

							if (InstanceObj.has("VpcAttributes")) {

								JsonObject vpcAttrObj = (JsonObject) InstanceObj.get("VpcAttributes");
								if ( vpcAttrObj.has("VpcId")  ) {
									vpcID = replace(vpcAttrObj.get("VpcId").toString(), "\"" , "" );
								}

								// Only the first private address inside VpcAttributes is kept.
								if ( vpcAttrObj.has("PrivateIpAddress") ) {

									JsonObject privateIP = (JsonObject) vpcAttrObj.get("PrivateIpAddress");
									if ( privateIP.has("IpAddress") ) {
										JsonArray ipList = (JsonArray) privateIP.get("IpAddress");
										if ( ipList != null && ipList.size( ) > 0 ) {
											privateIPAddress = "" + ipList.get( 0 ).getAsString( );
										}
									}

								}

							}
		
							// Instances with no VPC id are left out, so they add to no VPC count.
							if ( vpcID == null || vpcID.trim().length() == 0 )
								continue;
		
							if (regionNameHash != null) {
								// The region name comes from the instance's own RegionId rather
								// than from the table key.
								regionName = (String)regionNameHash.get(instanceRegionID);
							}

							if (zoneNameHash != null) {
								zoneName = (String)zoneNameHash.get(zoneId);
							}
						 	
							instanceIDKey	= regionName + ":" + vpcID;
		
							// Detail text is name, id, status, description, public IP, private IP
							// and zone name, joined with "~!~".
							String instanceStr  = instanceName + "~!~" + instanceID + "~!~" + status + "~!~" + description +
												  "~!~" + publicIPAddress + "~!~" + privateIPAddress + "~!~" + zoneName;

							if ( ecsInstanceDDHash != null ) {
								ArrayList ddList = (ArrayList)ecsInstanceDDHash.get( instanceIDKey );
								if ( ddList == null ) {
									ddList = new ArrayList( );
								}

								ddList.add( instanceStr );
								ecsInstanceDDHash.put( instanceIDKey, ddList );

							}

						}

					} 

				}

		} catch( Exception e ) {
			e.printStackTrace( );
		}

	}

	/**
	 * Parses per-region RDS JSON from the Items.DBInstance array and files one detail string per
	 * VPC-attached database under its VPC key.
	 */
	private void getRDSInstanceDetails( Hashtable rdsInstanceTable ) {

		try { 

				if ( rdsInstanceTable == null || rdsInstanceTable.size( ) <= 0 )  {
					return;
				}
		
				Enumeration regionIDs = rdsInstanceTable.keys( );
		
				while( regionIDs.hasMoreElements( ) ) {
		
					String regionID = (String)regionIDs.nextElement( );
					String instanceInfo = (String)rdsInstanceTable.get( regionID );
					JsonObject jsonObj      = getParsedJsonObject( instanceInfo );
		
					if( jsonObj == null )
						continue;
		
					if ( jsonObj.has("Items") ) {
		
						JsonObject instanceObject = (JsonObject) jsonObj.get("Items");
						if ( instanceObject.has("DBInstance") )  {
	
							JsonArray instanceList = (JsonArray) instanceObject.get("DBInstance");
	
							if ( instanceList == null || instanceList.size() == 0 )
								continue;
			
							int noofInstances = instanceList.size();	
			
							for ( int i = 0; i < noofInstances; i++ )  {
				
								String dbInstanceIDKey    = "";
								String vpcID         = "";
								String dbInstanceID      ="";
								String engine        = "";
								String engineVersion = "";
								String status        = "";
								String port          = "";
								String zoneId        = "";
								String dbRegionID    = "";
								String regionName    = "";
								String zoneName      = "";
				
								JsonObject InstanceObj     = (JsonObject) instanceList.get(i);
				
								if ( InstanceObj.has("DBInstanceId")  ) {
									dbInstanceID = replace(InstanceObj.get("DBInstanceId").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("RegionId")  ) {
									dbRegionID = replace(InstanceObj.get("RegionId").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("Port")  ) {
									port = replace(InstanceObj.get("Port").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("Engine")  ) {
									engine = replace(InstanceObj.get("Engine").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("EngineVersion")  ) {
									engineVersion = replace(InstanceObj.get("EngineVersion").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("DBInstanceStatus")  ) {
									status = replace(InstanceObj.get("DBInstanceStatus").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("ZoneId")  ) {
									zoneId = replace(InstanceObj.get("ZoneId").toString(), "\"" , "" );
								}

								if ( InstanceObj.has("VpcId")  ) {
									vpcID = replace(InstanceObj.get("VpcId").toString(), "\"" , "" );
								}

								// Databases outside any VPC are skipped and so add nothing to a
								// VPC's RDS count.
								if ( vpcID == null || vpcID.trim( ).length( ) == 0 )
									continue;

								if ( regionNameHash != null ) {
									// The region name comes from the database record's RegionId
									// field.
									regionName = (String)regionNameHash.get( dbRegionID );
								} 
							
								if ( zoneNameHash != null ) {
									zoneName = (String)zoneNameHash.get(zoneId);
								} 
							 	
								dbInstanceIDKey		= regionName + ":" + vpcID;
								// Detail text is id, engine, engine version, status, port and zone
								// name.
								String instanceStr	= dbInstanceID + "~!~" + engine + "~!~" + engineVersion + "~!~" + 
												  status + "~!~" + port + "~!~" + zoneName;

								if ( rdsInstanceDDHash != null ) {
									ArrayList ddList = (ArrayList)rdsInstanceDDHash.get( dbInstanceIDKey );
									if ( ddList == null )  {
										ddList = new ArrayList( );
									}

									ddList.add( instanceStr );
									rdsInstanceDDHash.put( dbInstanceIDKey, ddList );

								}	

							}

						}

					} 

				}

		} catch( Exception e ) {
			e.printStackTrace( );

		}

	}

	/**
	 * Parses per-region SLB JSON from LoadBalancers.LoadBalancer and files one detail string per
	 * VPC-attached load balancer under its VPC key.
	 */
	private void getSLBInstanceDetails( Hashtable slbInstanceTable ) {

		try { 
				if ( slbInstanceTable == null || slbInstanceTable.size( ) <= 0 )  {
					return;
				}
		
				Enumeration regionIDs = slbInstanceTable.keys( );
		
				while( regionIDs.hasMoreElements( ) ) {
		
					String regionID = (String)regionIDs.nextElement( );
					String instanceInfo = (String)slbInstanceTable.get( regionID );
					JsonObject jsonObj      = getParsedJsonObject( instanceInfo );
		
					if( jsonObj == null )
						continue;

					if ( jsonObj.has("LoadBalancers") ) {
		
						JsonObject instanceObject = (JsonObject) jsonObj.get("LoadBalancers");
						if ( instanceObject == null || !instanceObject.has("LoadBalancer") )
						   continue;
	
						JsonArray instanceList = (JsonArray) instanceObject.get("LoadBalancer");
			
						if ( instanceList == null || instanceList.size() == 0 )
							continue;
			
						int noofInstances = instanceList.size();	
			
						for ( int i = 0; i < noofInstances; i++ )  {
				
							String instanceName   = "";
							String vpcID          = "";
							String instanceID     ="";
							String instanceIDKey  = "";
							String status         = "";
							String address        = "";
							String zoneId         = "";
							String masterZoneID   = "";
							String slaveZoneID = "";
							String regionName     = "";
							String slaveZone = "";
							String masterZone = "";
				
							JsonObject InstanceObj    = (JsonObject) instanceList.get(i);
				
							if ( InstanceObj.has("LoadBalancerId")  ) {
								instanceID = replace(InstanceObj.get("LoadBalancerId").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("LoadBalancerName")  ) {
								instanceName = replace(InstanceObj.get("LoadBalancerName").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("LoadBalancerStatus")  ) {
								status = replace(InstanceObj.get("LoadBalancerStatus").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("Address")  ) {
								address = replace(InstanceObj.get("Address").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("RegionId")  ) {
								// The RegionId value is held in zoneId, and the region name lookup
								// below uses it.
								zoneId = replace(InstanceObj.get("RegionId").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("VpcId")  ) {
								vpcID = replace(InstanceObj.get("VpcId").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("MasterZoneId")  ) {
								masterZoneID = replace(InstanceObj.get("MasterZoneId").toString(), "\"" , "" );
							}

							if ( InstanceObj.has("SlaveZoneId")  ) {
								slaveZoneID = replace(InstanceObj.get("SlaveZoneId").toString(), "\"" , "" );
							}

							// Load balancers with no VpcId are skipped.
							if ( vpcID == null || vpcID.trim( ).length( ) == 0 )
								continue;

							if ( regionNameHash != null ) {
								regionName = (String)regionNameHash.get( zoneId );
							} 

							if ( zoneNameHash != null ) {
								// Master and slave zone ids are resolved separately. A zone
								// missing from zoneNameHash shows as the text "null" in the detail
								// string.
								masterZone = (String)zoneNameHash.get(masterZoneID);
							} 

							if (zoneNameHash != null) {
								slaveZone = (String)zoneNameHash.get(slaveZoneID);
							}

							instanceIDKey	= regionName + ":" + vpcID;
							// Detail text is name, id, status, address, master zone and slave
							// zone.
							String instanceStr  = instanceName + "~!~" + instanceID + "~!~" + status + "~!~" + address +
										  "~!~" + masterZone + "~!~" + slaveZone;

							if ( slbInstanceDDHash != null ) {
								ArrayList ddList = (ArrayList)slbInstanceDDHash.get( instanceIDKey );
								if ( ddList == null )  {
									ddList = new ArrayList( );
								}

								ddList.add( instanceStr );
								slbInstanceDDHash.put( instanceIDKey, ddList );

							}	

						}

					}

				}

		} catch( Exception e ) {
			e.printStackTrace( );

		}

	}

}
