package fenlalin.net;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import fenlalin.game.completed.GameConfig;

/**
 * The joining end of network games: connects to the host at an address typed in by the user,
 * on the configured port, and joins with a name.
 */
public class NetworkClientConnection extends NetworkConnection {
	/** Milliseconds to wait for the host to take the connection. */
	private static final int CONNECT_TIMEOUT = 4000;

	/**
	 * Starts joining the host in the background and returns at once; the state is 2 until the host
	 * accepted the name (1) or the join failed (0). A former connection is closed.
	 * @param hostIp is the address of the host.
	 * @param name is the name of the joining player.
	 */
	public synchronized void startClient(String hostIp, String name) {
		Socket socket = new Socket();
		open(socket, null);
		int port = GameConfig.getInstance().getNetworkPort();
		Thread thread = new Thread(() -> join(socket, hostIp, port, name), "NetworkClientConnection");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return {@code true} if the host accepted this end.
	 */
	public boolean isConnected() {
		return getState() == STATE_CONNECTED;
	}

	/**
	 * Connects, sends the name and waits for the answer of the host; an accepted connection is
	 * then read on this thread until it closes.
	 */
	private void join(Socket socket, String hostIp, int port, String name) {
		BufferedReader reader = null;
		boolean accepted = false;
		try {
			if (!HGBaseTools.hasContent(hostIp)) {
				throw new IOException("no host address");
			}
			socket.connect(new InetSocketAddress(hostIp.trim(), port), CONNECT_TIMEOUT);
			socket.setSoTimeout(HANDSHAKE_TIMEOUT);
			reader = createReader(socket);
			BufferedWriter writer = createWriter(socket);
			writeLine(writer, JOIN + name);
			String answer = reader.readLine();
			socket.setSoTimeout(0);
			if (!ACCEPT.equals(answer)) {
				throw new IOException("the host answered " + answer);
			}
			accepted = established(socket, writer);
		} catch (IOException | IllegalArgumentException e) {
			HGBaseLog.logInfo("Joining " + hostIp + " on port " + port + " failed: " + e);
		}
		if (accepted) {
			receive(socket, reader);
		} else {
			close(socket);
		}
	}
}
