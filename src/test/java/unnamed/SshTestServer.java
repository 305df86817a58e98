package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.CommandFactory;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * An SSH server on 127.0.0.1 for the SSH probes' tests: it records each password it is handed and
 * answers each command with the text that the test gives for it (nothing for any other command);
 * shell gives it a shell, as a device's CLI.
 * knownHosts writes a known_hosts file under a home folder that lists this server with its own key
 * or with another one.
 * useHome makes a folder a probe's home and install folder; KeepsHome puts back after each case
 * the user.home and install folder set before it.
 */
class SshTestServer implements AutoCloseable {

	static {
		for (String name : new String[] {"org.apache.sshd", "unnamed.SshTestServer"})
			((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger(name)).setLevel(ch.qos.logback.classic.Level.WARN);
	}

	/** Puts back, after each case, the user.home and the install folder set before it. */
	static class KeepsHome extends SecurityLogJobTest.KeepsInstallDir {
		private String userHome;

		@Override
		public void beforeEach(ExtensionContext context) {
			super.beforeEach(context);
			userHome = System.getProperty("user.home");
		}

		@Override
		public void afterEach(ExtensionContext context) {
			System.setProperty("user.home", userHome);
			super.afterEach(context);
		}
	}

	/** Makes dir the install folder, with agent/logs made, and user.home (for its .ssh/known_hosts). */
	static void useHome(Path dir) throws IOException {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/logs"));
		System.setProperty("user.home", dir.toString());
	}

	final List<String> passwords = new CopyOnWriteArrayList<>();
	private final SshServer server = SshServer.setUpDefaultServer();
	private final KeyPair hostKey;

	SshTestServer(Map<String, String> outputs) throws Exception {
		hostKey = newKey();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
		server.setPasswordAuthenticator((user, password, session) -> {
			passwords.add(password);
			return true;
		});
		server.setCommandFactory((CommandFactory) (channel, command) -> new org.apache.sshd.server.command.AbstractCommandSupport(command, null) {
			@Override
			public void run() {
				try {
					OutputStream out = getOutputStream();
					out.write(outputs.getOrDefault(command, "").getBytes(StandardCharsets.UTF_8));
					out.flush();
					onExit(0);
				} catch (IOException e) {
					onExit(1, e.getMessage());
				}
			}
		});
		server.start();
	}

	/**
	 * Gives the server a shell: it takes the lines typed into it up to "exit", then prints output and
	 * ends. Returns the lines typed, blank ones left out.
	 */
	List<String> shell(String output) {
		List<String> typed = new CopyOnWriteArrayList<>();
		server.setShellFactory(channel -> new org.apache.sshd.server.command.AbstractCommandSupport("shell", null) {
			@Override
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = in.readLine()) != null && !line.trim().equals("exit");)
						if (!line.trim().isEmpty())
							typed.add(line.trim());
					getOutputStream().write(output.getBytes(StandardCharsets.UTF_8));
					getOutputStream().flush();
					onExit(0);
				} catch (IOException e) {
					onExit(1, e.getMessage());
				}
			}
		});
		return typed;
	}

	int port() {
		return server.getPort();
	}

	/** Writes HOME/.ssh/known_hosts listing this server with its own key, or with another key when wrongKey. */
	void knownHosts(Path home, boolean wrongKey) throws Exception {
		Path ssh = Files.createDirectories(home.resolve(".ssh"));
		KeyPair listed = wrongKey ? newKey() : hostKey;
		Files.writeString(ssh.resolve("known_hosts"), "[127.0.0.1]:" + port() + " " + PublicKeyEntry.toString(listed.getPublic()) + "\n");
	}

	private static KeyPair newKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	@Override
	public void close() throws IOException {
		server.stop(true);
	}
}
