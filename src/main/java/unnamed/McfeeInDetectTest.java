/*
 * Polls a fixed set of 34 SNMP OIDs under one subtree each time computeMeasures runs, and reports
 * how much each value changed since the previous run. The constructor copies the SNMP port,
 * version and community parameters into inherited fields and fixes the measure count at 34.
 * computeMeasures calls getMeasure once per OID and boxes the results into curList. It then
 * subtracts preList from curList position by position, hands the result to addNewMeasure, and
 * keeps curList as the next preList. Differences therefore need the same instance to be called
 * repeatedly, and all three lists must share one index order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* MCfe IN DETECTION Test
*/
public class McfeeInDetectTest extends EgSnmpGenericTest {
	/**
	 * Size of curList, preList and the emitted list, and the bound of both loops at the end of
	 * computeMeasures, so it must equal the number of OIDs read. A larger value makes get throw
	 * IndexOutOfBoundsException, which the catch in computeMeasures logs. A smaller one leaves
	 * trailing slots out of the -5 pass and shortens the first-poll list.
	 */
	private static final int Mcafee_InDetect_MEASURE_COUNT = 34;
	
	/**
	 * Values read in the current poll, with index i holding the i-th OID read in computeMeasures.
	 * It is replaced by a new list on each poll rather than cleared.
	 */
	private ArrayList curList = new ArrayList();
	/**
	 * Values from the last poll that reached the end of computeMeasures, and empty until then. It
	 * refers to the previous curList object, which stays intact only because curList is
	 * reassigned, not cleared, on each poll.
	 */
	private ArrayList preList = new ArrayList();
	
	/**
	 * Sets the measure count, then fills the inherited port, version and community fields from the
	 * test parameters through getValueForParam.
	 */
	public McfeeInDetectTest(String args[]) {
		super(args);
		setMeasureCount(Mcafee_InDetect_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; //新动态信息
	}

	/**
	 * Runs one poll against a fixed host. Because preList starts empty, one call only reaches the
	 * first-poll branch; a second computeMeasures call on the same instance would produce
	 * differences.
	 */
	public static void main(String args[])
	{
	    String[] argsvals = {
	     "-host", "192.168.8.247",
	     "-port","NULL",
	     "snmpPort", "161",
	     "snmpversion", "v1",
		 "snmpCommunity", "public",
	    };
	    McfeeInDetectTest test = new McfeeInDetectTest(argsvals);
	    Hashtable paramsHash = new Hashtable();
	    test.computeMeasures(paramsHash);
	 }
	
	/**
	 * Polls 34 OIDs, then emits each value minus the same value from the previous poll. The first
	 * poll has no previous values and emits 34 copies of -5. A failed read yields -5, and a value
	 * whose current or previous read failed is emitted as -5.
	 */
	public void computeMeasures(Hashtable hashtable) {
		
		try {
			// Each read is independent: a failing OID gives -5 for that slot only, and the
			// remaining reads still run. Entries 28 to 30 each read a base OID plus its .1.1 and
			// .1.2 sub-OIDs.
			double WebRequests=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.1");		//1、浏览请求数
			double AllRequests=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.2");		//2、系统总请求数
			double TotalFileTran=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.3");		//3、文件传输总数
			double NewTCPConn=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.4");		//4、新的TCP连接数
			double TotalDataTran=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.5");		//5、数据传输总量
			double DataReTransfer=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.6");	//6、在数据通过丢失过的地方重新传输
			double MisapTrans=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.7");		//7、未应答的传输
			double BlockNum=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.8");			//8、阻塞的数据包
			double DropContReq=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.9");		//9、丢弃（匹配内容）的请求数
			double ContRelReq=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.10");		//10、发送内容相关请求数目
			double ReleaseData=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.11");		//11、发送数据流
			double DropBusyReq=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.12");		//12、丢弃（超负荷）的请求数
			double CurConnNum=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.13");		//13、当前连接数
			double BytesRecevies=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.14");	//14、从UDP端口、TCP端口、NDMP会话中层层接收的字节数总合
			double TotalEnd=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.15");			//15、合法的网络端点数
			double RequestGet=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.16");		//16、内容相关的Get请求
			double TCPConn=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.17");			//17、每秒TCP连接数
			double AllconRates=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.18");		//18、每秒总连接速率
			double AllRequRates=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.19");		//19、每秒请求总速率
			double WebRequRates=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.20");		//20、每秒web请求速率
			double ReqGetRates=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.21");		//21、每秒内容相关Get请求
			double RelReqRates=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.22");		//22、每秒内容相关请求速率
			double HiCirTime=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.23");		//23、每秒高路电路时间
			double dataRates=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.24");		//24、每秒数据流速率
			
			double ActiveReqNum=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.27");					//27、活动POP请求数
			double NetworkBytesStatus=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.28");			//28、接口网络字节进来状态（0：没有驱动或中断，1：实时通信，2：通信中断）
			double NetworkBytes1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.28.1.1");			//28、接口索引编号
			double NetworkBytesStatus2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.28.1.2");		//28、本地接口状态
			
			double NetworkPackegeOut=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.29");			//29、接口网络包进来状态（0：没有驱动或中断，1：实时通信，2：通信中断）
			double NetworkPackegeOut1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.29.1.1");		//29、接口索引编号
			double NetworkPackegeOut2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.29.1.2");		//29、接口索引编号
			
			double NetworkPackegeIn=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.30");				//30、接口网络包出去数目
			double NetworkPackegeIn1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.30.1.1");		//30、接口网络包出去数目的编号
			double NetworkPackegeIn2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.30.1.2");		//30、接口网络包出去数目的接口事件编号

			
			
			
			//临时存储当前对象以用来计算前后的差值
			curList = new ArrayList(); 
			
			// Insertion order defines each counter's index. The curList.get block, the preList.get
			// block and the measure list all assume this exact order, so adding or moving an OID
			// means changing all four blocks and the count.
			curList.add(new Double(WebRequests));
			curList.add(new Double(AllRequests));
			curList.add(new Double(TotalFileTran));
			curList.add(new Double(NewTCPConn));

			curList.add(new Double(TotalDataTran));
			curList.add(new Double(DataReTransfer));
			curList.add(new Double(MisapTrans));
			curList.add(new Double(BlockNum));
	
			curList.add(new Double(DropContReq));
			curList.add(new Double(ContRelReq));
			curList.add(new Double(ReleaseData));
			curList.add(new Double(DropBusyReq));
	
			curList.add(new Double(CurConnNum));
			curList.add(new Double(BytesRecevies));
			curList.add(new Double(TotalEnd));
			curList.add(new Double(RequestGet));
			
			curList.add(new Double(TCPConn));
			curList.add(new Double(AllconRates));
			curList.add(new Double(AllRequRates));
			curList.add(new Double(WebRequRates));
			
			curList.add(new Double(ReqGetRates));
			curList.add(new Double(RelReqRates));
			curList.add(new Double(HiCirTime));
			curList.add(new Double(dataRates));
			
			
			curList.add(new Double(ActiveReqNum));
			curList.add(new Double(NetworkBytesStatus));
			curList.add(new Double(NetworkBytes1));
			curList.add(new Double(NetworkBytesStatus2));
			
			
			curList.add(new Double(NetworkPackegeOut));
			curList.add(new Double(NetworkPackegeOut1));
			curList.add(new Double(NetworkPackegeOut2));
	
			curList.add(new Double(NetworkPackegeIn));
			curList.add(new Double(NetworkPackegeIn1));
			curList.add(new Double(NetworkPackegeIn2));
	
			// 以上为所有数据，以下将计算得到的值作为 新数据输出
			// 以下为向性能数据库中存放最终计算值：
	
			if(curList != null && curList.size() > 0){
				
				//执行顺序是_ex_curList->_ex_PreList->all Exception get out
				System.out.println("InDetectionTest_ex_curList");
				
				// Filler emitted for every slot when there is no previous poll to subtract.
				double aliveStatus=-5.0;
				
				// preList is non-empty only after an earlier poll reached the assignment at the
				// end of this block, so this branch needs a completed earlier call on the same
				// instance.
				if(preList != null && preList.size() > 0){
					
					System.out.println("InDetectionTest_ex_PreList");
					
					//将当前值赋为double型
					
					//当前值
					double WebRequestsSub=((Double)curList.get(0)).doubleValue();
					double AllRequestsSub=((Double)curList.get(1)).doubleValue();
					double TotalFileTranSub=((Double)curList.get(2)).doubleValue();
					double NewTCPConnSub=((Double)curList.get(3)).doubleValue();
					
					double TotalDataTranSub=((Double)curList.get(4)).doubleValue();
					double DataReTransferSub=((Double)curList.get(5)).doubleValue();
					double MisapTransSub=((Double)curList.get(6)).doubleValue();
					double BlockNumSub=((Double)curList.get(7)).doubleValue();
					
					double DropContReqSub=((Double)curList.get(8)).doubleValue();
					double ContRelReqSub=((Double)curList.get(9)).doubleValue();
					double ReleaseDataSub=((Double)curList.get(10)).doubleValue();
					double DropBusyReqSub=((Double)curList.get(11)).doubleValue();
	
					double CurConnNumSub=((Double)curList.get(12)).doubleValue();
					double BytesRecevieSub=((Double)curList.get(13)).doubleValue();
					double TotalEndSub=((Double)curList.get(14)).doubleValue();
					double RequestGetSub=((Double)curList.get(15)).doubleValue();
					
					double TCPConnSub=((Double)curList.get(16)).doubleValue();
					double AllconRatesSub=((Double)curList.get(17)).doubleValue();
					double AllRequRatesSub=((Double)curList.get(18)).doubleValue();
					double WebRequRatesSub=((Double)curList.get(19)).doubleValue();
					
					double ReqGetRatesSub=((Double)curList.get(20)).doubleValue();
					double RelReqRatesSub=((Double)curList.get(21)).doubleValue();
					double HiCirTimeSub=((Double)curList.get(22)).doubleValue();
					double dataRatesSub=((Double)curList.get(23)).doubleValue();
					
					double ActiveReqNumSub=((Double)curList.get(24)).doubleValue();
					double NetworkBytesStatusSub=((Double)curList.get(25)).doubleValue();
					double NetworkBytes1Sub=((Double)curList.get(26)).doubleValue();
					double NetworkBytesStatus2Sub=((Double)curList.get(27)).doubleValue();
					
					double NetworkPackegeOutSub=((Double)curList.get(28)).doubleValue();
					double NetworkPackegeOut1Sub=((Double)curList.get(29)).doubleValue();
					double NetworkPackegeOut2Sub=((Double)curList.get(30)).doubleValue();
	
					double NetworkPackegeInSub=((Double)curList.get(31)).doubleValue();
					double NetworkPackegeIn1Sub=((Double)curList.get(32)).doubleValue();
					double NetworkPackegeIn2Sub=((Double)curList.get(33)).doubleValue();
					
					//前值
					double WebRequestsSub1=((Double)preList.get(0)).doubleValue();
					double AllRequestsSub1=((Double)preList.get(1)).doubleValue();
					double TotalFileTranSub1=((Double)preList.get(2)).doubleValue();
					double NewTCPConnSub1=((Double)preList.get(3)).doubleValue();
					
					double TotalDataTranSub1=((Double)preList.get(4)).doubleValue();
					double DataReTransferSub1=((Double)preList.get(5)).doubleValue();
					double MisapTransSub1=((Double)preList.get(6)).doubleValue();
					double BlockNumSub1=((Double)preList.get(7)).doubleValue();
					
					double DropContReqSub1=((Double)preList.get(8)).doubleValue();
					double ContRelReqSub1=((Double)preList.get(9)).doubleValue();
					double ReleaseDataSub1=((Double)preList.get(10)).doubleValue();
					double DropBusyReqSub1=((Double)preList.get(11)).doubleValue();
	
					double CurConnNumSub1=((Double)preList.get(12)).doubleValue();
					double BytesRecevieSub1=((Double)preList.get(13)).doubleValue();
					double TotalEndSub1=((Double)preList.get(14)).doubleValue();
					double RequestGetSub1=((Double)preList.get(15)).doubleValue();
					
					double TCPConnSub1=((Double)preList.get(16)).doubleValue();
					double AllconRatesSub1=((Double)preList.get(17)).doubleValue();
					double AllRequRatesSub1=((Double)preList.get(18)).doubleValue();
					double WebRequRatesSub1=((Double)preList.get(19)).doubleValue();
					
					double ReqGetRatesSub1=((Double)preList.get(20)).doubleValue();
					double RelReqRatesSub1=((Double)preList.get(21)).doubleValue();
					double HiCirTimeSub1=((Double)preList.get(22)).doubleValue();
					double dataRatesSub1=((Double)preList.get(23)).doubleValue();
					
					double ActiveReqNumSub1=((Double)preList.get(24)).doubleValue();
					double NetworkBytesStatusSub1=((Double)preList.get(25)).doubleValue();
					double NetworkBytes1Sub1=((Double)preList.get(26)).doubleValue();
					double NetworkBytesStatus2Sub1=((Double)preList.get(27)).doubleValue();
					
					double NetworkPackegeOutSub1=((Double)preList.get(28)).doubleValue();
					double NetworkPackegeOut1Sub1=((Double)preList.get(29)).doubleValue();
					double NetworkPackegeOut2Sub1=((Double)preList.get(30)).doubleValue();
	
					double NetworkPackegeInSub1=((Double)preList.get(31)).doubleValue();
					double NetworkPackegeIn1Sub1=((Double)preList.get(32)).doubleValue();
					double NetworkPackegeIn2Sub1=((Double)preList.get(33)).doubleValue();
					
					//计算差值
					WebRequestsSub=WebRequestsSub-WebRequestsSub1	;			//1、浏览请求数
					AllRequestsSub=AllRequestsSub-AllRequestsSub1;				//2、系统总请求数
					TotalFileTranSub=TotalFileTranSub-TotalFileTranSub1;		//3、文件传输总数
					NewTCPConnSub=NewTCPConnSub-NewTCPConnSub1;					//4、新的TCP连接数
					
					TotalDataTranSub=TotalDataTranSub-TotalDataTranSub1;		//5、数据传输总量
					DataReTransferSub=DataReTransferSub-DataReTransferSub1;		//6、在数据通过期间丢失或重组的地方重新传输
					MisapTransSub=MisapTransSub-MisapTransSub1;					//7、未应答的传输
					BlockNumSub=BlockNumSub-BlockNumSub1;						//8、阻塞的数据包
					
					DropContReqSub=DropContReqSub-DropContReqSub1;				//9、丢弃（匹配内容）的请求数
					ContRelReqSub=ContRelReqSub-ContRelReqSub1;					//10、发送内容相关请求数目
					ReleaseDataSub=ReleaseDataSub-ReleaseDataSub1;				//11、发送数据流
					DropBusyReqSub=DropBusyReqSub-DropBusyReqSub1;				//12、丢弃（超负荷）的请求数
	
					CurConnNumSub=CurConnNumSub-CurConnNumSub1;					//13、当前连接数
					BytesRecevieSub=BytesRecevieSub-BytesRecevieSub1;			//14、每秒从UDP端口、TCP端口、NDMP会话中层层接收的字节数总和
					TotalEndSub=TotalEndSub-TotalEndSub1;						//15、合法的网络端点数
					RequestGetSub=RequestGetSub-RequestGetSub1;					//16、内容相关的Get请求
					
					TCPConnSub=TCPConnSub-TCPConnSub1;							//17、每秒TCP连接数
					AllconRatesSub=AllconRatesSub-AllconRatesSub1;				//18、每秒总连接速率
					AllRequRatesSub=AllRequRatesSub-AllRequRatesSub1;			//19、每秒请求总速率
					WebRequRatesSub=WebRequRatesSub-WebRequRatesSub1;			//20、每秒web请求速率
					
					ReqGetRatesSub=ReqGetRatesSub-ReqGetRatesSub1;				//21、每秒内容相关Get请求
					RelReqRatesSub=RelReqRatesSub-RelReqRatesSub1;				//22、每秒内容相关请求速率
					HiCirTimeSub=HiCirTimeSub-HiCirTimeSub1;					//23、每秒高路电路时间
					dataRatesSub=dataRatesSub-dataRatesSub1;					//24、每秒数据流速率
					
					ActiveReqNumSub=ActiveReqNumSub-ActiveReqNumSub1;			//27、活动POP请求数
					NetworkBytesStatusSub=NetworkBytesStatusSub-NetworkBytesStatusSub1;			//28、接口网络字节进来状态（0：没有驱动或中断，1：实时通信，2：通信中断）
					NetworkBytes1Sub=NetworkBytes1Sub-NetworkBytes1Sub1	;								//28、接口索引编号
					NetworkBytesStatus2Sub=NetworkBytesStatus2Sub-NetworkBytesStatus2Sub1	;			//28、本地接口状态
				
					//29、接口网络包进来状态（0：没有驱动或中断，1：实时通信，2：通信中断）
					NetworkPackegeOutSub=NetworkPackegeOutSub-NetworkPackegeOutSub1	;	
					NetworkPackegeOut1Sub=NetworkPackegeOut1Sub-NetworkPackegeOut1Sub1	;				//29、接口索引编号
					NetworkPackegeOut2Sub=NetworkPackegeOut2Sub-NetworkPackegeOut2Sub1	;
					
					NetworkPackegeInSub=NetworkPackegeInSub-NetworkPackegeInSub1	;				//30、接口网络包出去数目
					NetworkPackegeIn1Sub=NetworkPackegeIn1Sub-NetworkPackegeIn1Sub1	;			//30、接口网络包出去数目的编号
					NetworkPackegeIn2Sub=NetworkPackegeIn2Sub-NetworkPackegeIn2Sub1	;			//30、接口网络包出去数目的接口事件编号

					//将计算出的差值转换为ArrayList存放并输出
			        ArrayList measure = new ArrayList();
			        
			        // Built in the same order as curList, so measure index i lines up with curList
			        // and preList index i for the -5 pass.
			        measure.add(new Double(WebRequestsSub));
			        measure.add(new Double(AllRequestsSub));
			        measure.add(new Double(TotalFileTranSub));
			        measure.add(new Double(NewTCPConnSub));
			        
			        measure.add(new Double(TotalDataTranSub));
			        measure.add(new Double(DataReTransferSub));
			        measure.add(new Double(MisapTransSub));
			        measure.add(new Double(BlockNumSub));
			        
			        measure.add(new Double(DropContReqSub));
			        measure.add(new Double(ContRelReqSub));
			        measure.add(new Double(ReleaseDataSub));
			        measure.add(new Double(DropBusyReqSub));
			        
			        measure.add(new Double(CurConnNumSub));
			        measure.add(new Double(BytesRecevieSub));
			        measure.add(new Double(TotalEndSub));
			        measure.add(new Double(RequestGetSub));
			        
			        measure.add(new Double(TCPConnSub));
			        measure.add(new Double(AllconRatesSub));
			        measure.add(new Double(AllRequRatesSub));
			        measure.add(new Double(WebRequRatesSub));
			        
			        measure.add(new Double(ReqGetRatesSub));
			        measure.add(new Double(RelReqRatesSub));
			        measure.add(new Double(HiCirTimeSub));
			        measure.add(new Double(dataRatesSub));
			        
			        measure.add(new Double(ActiveReqNumSub));
			        measure.add(new Double(NetworkBytesStatusSub));
			        measure.add(new Double(NetworkBytes1Sub));
			        measure.add(new Double(NetworkBytesStatus2Sub));
			       
			        measure.add(new Double(NetworkPackegeOutSub));
			        measure.add(new Double(NetworkPackegeOut1Sub));
			        measure.add(new Double(NetworkPackegeOut2Sub));
			        
			        measure.add(new Double(NetworkPackegeInSub));
			        measure.add(new Double(NetworkPackegeIn1Sub));
			        measure.add(new Double(NetworkPackegeIn2Sub));
					// Restores the failure marker: if the current value is 1250 but the previous
					// one was -5, slot i becomes -5 instead of 1255. Comparing doubles with ==
					// works because getMeasure assigns the literal -5.0 on failure.
					for(int i=0;i<Mcafee_InDetect_MEASURE_COUNT;i++)
					{
						if(((Double)curList.get(i)).doubleValue()==-5 || ((Double)preList.get(i)).doubleValue()==-5)
							measure.set(i,new Double(-5));
					}

					// One addNewMeasure call per poll, with 34 entries in either branch.
					addNewMeasure(measure);
					
				}else
				{
					//如果前值不存在则将所有差值赋值为-5存放并输出
					ArrayList measure = new ArrayList();
					for(int i=0;i<Mcafee_InDetect_MEASURE_COUNT;i++)
					{
						measure.add(new Double(aliveStatus));	
					}

					addNewMeasure(measure);			

				}
				// Keeps this poll as the baseline for the next one. An exception skips this line,
				// so a failed poll leaves the older baseline in place, and the next differences
				// then cover both intervals.
				preList = curList;
			}

		} catch (Exception ex) {
				// Any exception from the reads, casts or addNewMeasure ends the poll here. It is
				// logged with the entity name and not rethrown.
				logToErrorFile("Error:",
				entity + ",error occur in computeMeasure", ex.toString());
				ex.printStackTrace();
		}
	}


	/**
	 * Runs the SNMP command for one OID, then parses rhs at each index below lhs.length and keeps
	 * the last parse. A failed parse sets -5 and logs, but a later successful parse overwrites it.
	 * When the command returns false or lhs is empty, the result stays -5. rhs must have at least
	 * lhs.length entries, because the index access sits outside the try and its exception would
	 * escape to the caller's catch.
	 */
	public double getMeasure(String Oid) {
		
		double Meaval=-5.0;
		
		String rhstmp = "";

		if (runSnmpCmdForOid(Oid)) {
					
			for (int c = 0; c < lhs.length; c++) {
				
				rhstmp = rhs[c];
				
				try {
					// Double.parseDouble rejects non-numeric text, and a null entry throws
					// NullPointerException; both land in the catch below.
					Meaval=Double.parseDouble(rhstmp);
				} catch (Exception ex) {
					Meaval=-5.0;
					
					logToErrorFile("Error:",
					entity + ",error occur in getMeasure", ex.toString());
					ex.printStackTrace();
				}
			}
		}
		return Meaval;
	}
}
