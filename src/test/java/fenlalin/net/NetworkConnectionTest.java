/*
 * Tests the network connections of the engine without any window. Settings are read and a game
 * manager is created, and a free port is stored before any test runs. Each test starts a server,
 * client slots and clients, then polls with NetworkConnection.netWait until the expected state or
 * messages arrive. The network is stopped after each test, so the next test can listen on the same
 * port again.
 */
package fenlalin.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;

class NetworkConnectionTest {
	/**
	 * All connections stay on this machine.
	 */
	private static final String HOST = "127.0.0.1";

	private static GameEngine engine;

	@BeforeAll
	static void startProgram() throws Exception {
		HGBaseSettings.readSettings("/xml/settings.xml");
		HGBaseConfig.set("nosound", true);
		GameManager.createInstance();
		engine = GameEngine.getInstance();
		// The system picks a free port, and the socket is closed so the server can bind it later.
		try (ServerSocket free = new ServerSocket(0)) {
			GameConfig.getInstance().setNetworkPort(free.getLocalPort());
		}
	}

	/**
	 * Frees the port and closes every connection, so the next test starts with nothing listening.
	 */
	@AfterEach
	void stopNetwork() {
		engine.stopNetwork();
	}

	/** Polls until the condition holds, for at most a few seconds. */
	private static void await(BooleanSupplier condition) {
		// Waits five seconds at most; the last check fails the test if the condition never held.
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			NetworkConnection.netWait();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	void clientJoinsAndMessagesTravelBothWays() {
		NetworkServerConnection server = engine.getNetworkServer();
		assertEquals(0, server.startServer());
		// A slot for one client must exist before the client connects; it is index 0.
		server.addClient();
		NetworkClient slot = server.getClient(0);
		NetworkClientConnection client = engine.getNetworkClient();
		// Thread-safe lists, since the receivers may be called outside the test thread.
		List<String> atClient = new CopyOnWriteArrayList<>();
		List<String> atHost = new CopyOnWriteArrayList<>();
		client.setReceiver(atClient::add);
		slot.setReceiver(atHost::add);

		client.startClient(HOST, "Anna");
		await(() -> slot.getState() == NetworkConnection.STATE_CONNECTED && client.isConnected());
		assertEquals("Anna", slot.getClientName());
		assertEquals(1, server.getNumConnected());

		slot.send("move 3 4");
		// The non-ASCII letter checks that text arrives unchanged.
		client.send("state ü");
		await(() -> atClient.contains("move 3 4") && atHost.contains("state ü"));
	}

	@Test
	void joiningWhereNoHostListensEndsNotConnected() {
		NetworkClientConnection client = engine.getNetworkClient();
		client.startClient(HOST, "Anna");
		// No server was started in this test, so nothing listens on the port.
		await(() -> client.getState() == NetworkConnection.STATE_NOT_CONNECTED);
	}

	@Test
	void leavingDropsTheConnection() {
		NetworkServerConnection server = engine.getNetworkServer();
		assertEquals(0, server.startServer());
		server.addClient();
		// A client of its own, apart from the engine's, so that two clients can be connected
		// later.
		NetworkClientConnection client = new NetworkClientConnection();
		List<String> atClient = new CopyOnWriteArrayList<>();
		client.setReceiver(atClient::add);
		client.startClient(HOST, "Anna");
		await(client::isConnected);
		engine.stopNetwork();
		// Besides the state change, the receiver must be handed null when the connection drops.
		await(() -> client.getState() == NetworkConnection.STATE_NOT_CONNECTED && atClient.contains(null));

		// The server is started again with two slots, for two clients at once.
		assertEquals(0, server.startServer());
		server.addClient();
		server.addClient();
		client.startClient(HOST, "Anna");
		engine.getNetworkClient().startClient(HOST, "Ben");
		await(() -> server.getNumConnected() == 2);
		server.removeBestFitClient(0);
		assertEquals(1, server.getNumConnected());
		// Only this client is stopped here; the engine's own client is stopped after the test.
		client.stop();
	}
}
