package eg.netflow.flow.analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgInstallInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Flow records written the way the collector stores them (NetFlow/data/&lt;device&gt;/netflow/dat/&lt;time&gt;.dat,
 * each record an int length and its fields) and aggregated by FlowAnalyzer as TopSitesTest and
 * the other flow tests use it; protocol names come from the shipped eg_netflow.ini through ProtocolRule.
 */
public class FlowAnalyzerTest {

	private static File installDir;

	@BeforeAll
	static void install() throws Exception {
		installDir = Files.createTempDirectory("eg-flow-test").toFile();
		File config = new File(installDir, "agent/config");
		config.mkdirs();
		Files.copy(Path.of("install/agent/config/eg_netflow.ini"), new File(config, "eg_netflow.ini").toPath());
		EgInstallInfo.setInstallDir(installDir.getAbsolutePath());
	}

	private static void record(DataOutputStream file, String src, String dst, long inOctets, int protocol, int srcPort, int dstPort,
			int input, int output, long inPkts, long totalOctets) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeUTF("192.0.2.1");
		d.writeUTF(src);
		d.writeUTF(dst);
		d.writeLong(inOctets);
		d.writeInt(protocol);
		d.writeInt(srcPort);
		d.writeInt(dstPort);
		d.writeInt(input);
		d.writeInt(output);
		d.writeLong(inPkts);
		d.writeLong(0);
		d.writeLong(0);
		d.writeLong(totalOctets);
		d.flush();
		file.writeInt(bytes.size());
		file.write(bytes.toByteArray());
	}

	private static File dataFile(String deviceIP, long timeStamp) {
		File dir = new File(installDir, "NetFlow/data/" + deviceIP + "/netflow/dat");
		dir.mkdirs();
		return new File(dir, timeStamp + ".dat");
	}

	@Test
	void aggregatesFlowRecords() throws Exception {
		String device = "127.0.0.2";
		File dat = dataFile(device, 1714640000000L);
		DataOutputStream file = new DataOutputStream(new FileOutputStream(dat));
		// -4567 marks a record to group, a positive total feeds the device total, 0 the interface tables
		record(file, "10.0.0.1", "10.0.0.9", 1000, 6, 51000, 80, 1, 2, 10, -4567L);
		record(file, "10.0.0.1", "10.0.0.8", 500, 17, 5353, 53, 1, 2, 5, -4567L);
		record(file, "10.0.0.2", "10.0.0.9", 300, 6, 40050, 22, 1, 2, 3, -4567L);
		record(file, "10.0.0.1", "10.0.0.9", 1800, 0, 0, 0, 1, 2, 18, 1800L);
		record(file, "10.0.0.1", "10.0.0.9", 700, 6, 51000, 8080, 1, 2, 7, 0L);
		record(file, "10.0.0.3", "10.0.0.8", 90, 17, 5353, 53, 1, 2, 1, 0L);
		record(file, "10.0.0.3", "10.0.0.8", 40, 6, 40001, 6010, 1, 2, 1, 0L);
		file.close();

		FlowAnalyzer analyzer = FlowAnalyzer.getInstance(device, ComponentType.NETFLOW);
		SimpleGroupAggregator sources = (SimpleGroupAggregator) analyzer.enableAggregationTask(AggregationType.NF_SOURCE_MATRIX);
		InterfaceGroupAggregator protocols = (InterfaceGroupAggregator) analyzer.enableAggregationTask(AggregationType.NF_INTERFACE_PROTOCOLS_MATRIX);
		analyzer.analyze();

		List<AggregateItem> top = sources.getSortedList();
		assertEquals(2, top.size());
		assertEquals("10.0.0.1", top.get(0).getGroupByElements()[0]);
		assertEquals(1500, top.get(0).in_octets);
		assertEquals(15, top.get(0).in_packets);
		assertEquals("10.0.0.2", top.get(1).getGroupByElements()[0]);
		assertEquals(1800, sources.getTotalOctets());

		Map<Object, Long> byProtocol = new HashMap<Object, Long>();
		for (AggregateItem item : protocols.getTopN(1, 10, false)) {
			byProtocol.put(item.getGroupByElements()[0], item.in_octets);
		}
		assertEquals(Long.valueOf(700), byProtocol.get("HTTP"));
		assertEquals(Long.valueOf(90), byProtocol.get("DNS"));
		assertEquals(Long.valueOf(40), byProtocol.get("X11"));
		assertFalse(dat.exists(), "parsed files are removed");
	}

	@Test
	void truncatedRecordIsDropped() throws Exception {
		String device = "127.0.0.3";
		File dat = dataFile(device, 1714640060000L);
		DataOutputStream file = new DataOutputStream(new FileOutputStream(dat));
		record(file, "10.0.0.5", "10.0.0.9", 400, 6, 51000, 80, 1, 2, 4, -4567L);
		// the length says 200 bytes but the file ends after 6
		file.writeInt(200);
		file.write(new byte[] { 0, 3, 'a', 'b', 'c', 0 });
		file.close();

		FlowAnalyzer analyzer = FlowAnalyzer.getInstance(device, ComponentType.NETFLOW);
		SimpleGroupAggregator sources = (SimpleGroupAggregator) analyzer.enableAggregationTask(AggregationType.NF_SOURCE_MATRIX);
		analyzer.analyze();
		List<AggregateItem> top = sources.getSortedList();
		assertEquals(1, top.size());
		assertEquals("10.0.0.5", top.get(0).getGroupByElements()[0]);
		assertEquals(400, top.get(0).in_octets);

		// nothing new to read: the aggregates of the next run are empty
		analyzer.setFrequency(0);
		Thread.sleep(20);
		analyzer.analyze();
		assertTrue(sources.getSortedList().isEmpty());
	}

	@Test
	void corruptLastFileEndsTheRun() throws Exception {
		String device = "127.0.0.4";
		File dat = dataFile(device, 1714640120000L);
		DataOutputStream file = new DataOutputStream(new FileOutputStream(dat));
		record(file, "10.0.0.6", "10.0.0.9", 200, 6, 51000, 80, 1, 2, 2, -4567L);
		file.writeInt(-1);
		file.close();

		FlowAnalyzer analyzer = FlowAnalyzer.getInstance(device, ComponentType.NETFLOW);
		SimpleGroupAggregator sources = (SimpleGroupAggregator) analyzer.enableAggregationTask(AggregationType.NF_SOURCE_MATRIX);
		assertTimeoutPreemptively(Duration.ofSeconds(20), analyzer::analyze);
		assertEquals(200, sources.getSortedList().get(0).in_octets);
	}

	@Test
	void channelTotalRestartsAtReset() {
		SimpleGroupAggregator channels = new SimpleGroupAggregator();
		Object[] channel1 = new Object[] { AggregationType.HDX_CHANNELID_MATRIX, 1, 0, 0, 0, 0 };
		channels.HDXAppflowProcess(new AggregateItem(channel1, new long[] { 0, 500, 0, 0, 0, 0 }), TemplateType.HDX_ICA_CHANNEL_UPDATE);
		channels.reset();
		channels.HDXAppflowProcess(new AggregateItem(channel1, new long[] { 0, 300, 0, 0, 0, 0 }), TemplateType.HDX_ICA_CHANNEL_UPDATE);
		assertEquals(300, channels.getTotalChannelBytes());
	}

	@Test
	void protocolRuleNamesPorts() {
		NetFlowRecord web = new NetFlowRecord();
		web.setProtocol(6);
		web.setSrcPort(51000);
		web.setDstPort(8080);
		assertEquals("HTTP", new ProtocolRule().getProtocol(web, "NF"));
		NetFlowRecord ssh = new NetFlowRecord();
		ssh.setProtocol(6);
		ssh.setSrcPort(51000);
		ssh.setDstPort(7000);
		assertEquals("TCP_Other", new ProtocolRule().getProtocol(ssh, "NF"));
		NetFlowRecord gre = new NetFlowRecord();
		gre.setProtocol(253);
		assertEquals("Unknown App", new ProtocolRule().getProtocol(gre, "NF"));
		assertEquals("UDP", new ProtocolRule().getProtocol("17"));
	}

	@Test
	void protocolRuleReusedForUnlistedProtocol() {
		ProtocolRule rule = new ProtocolRule();
		NetFlowRecord web = new NetFlowRecord();
		web.setProtocol(6);
		web.setDstPort(8080);
		assertEquals("HTTP", rule.getProtocol(web, "NF"));
		NetFlowRecord gre = new NetFlowRecord();
		gre.setProtocol(253);
		assertEquals("Unknown App", rule.getProtocol(gre, "NF"));
	}
}
