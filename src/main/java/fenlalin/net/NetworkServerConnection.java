package fenlalin.net;

import hgb.lib.HGBaseLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenlalin.game.completed.GameConfig;

/**
 * The host of network games. It listens on the configured port and offers slots
 * ({@link NetworkClient}) to joining programs; they take the free slots in order.
 */
public class NetworkServerConnection {
	/** Error code: the port cannot be opened, e.g. because it is in use. */
	private static final int ERROR_PORT_IN_USE = -10901;
	/** Error code: the configured port is no valid port number. */
	private static final int ERROR_PORT_INVALID = -10902;
	/** Milliseconds stop() waits for the listening socket to be released. */
	private static final int STOP_TIMEOUT = 2000;

	private final List<NetworkClient> clients = new ArrayList<>();
	private ServerSocket serverSocket = null;
	/** Accepts the joining programs while the server is started. */
	private Thread acceptThread = null;
	private int numInitialClients = 0;

	/**
	 * Starts listening on the configured port; an already started server stays as it is.
	 * @return 0 or an error code.
	 */
	public synchronized int startServer() {
		if (serverSocket != null) {
			return 0;
		}
		int port = GameConfig.getInstance().getNetworkPort();
		ServerSocket listener = null;
		try {
			listener = new ServerSocket();
			listener.setReuseAddress(true);
			listener.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			closeQuietly(listener);
			HGBaseLog.logError("Cannot listen on port " + port + ": " + e);
			return ERROR_PORT_IN_USE;
		} catch (IllegalArgumentException e) {
			closeQuietly(listener);
			HGBaseLog.logError("Invalid network port " + port + ": " + e);
			return ERROR_PORT_INVALID;
		}
		ServerSocket started = listener;
		serverSocket = started;
		acceptThread = startThread(() -> acceptJoins(started), "NetworkServerConnection");
		return 0;
	}

	/**
	 * @return the IP address of this machine: a non-loopback IPv4 address if there is one, else the
	 *         loopback address.
	 */
	public String getIp() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			HGBaseLog.logWarn("Cannot read the network interfaces: " + e);
		}
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	/**
	 * Opens one more slot, which waits for a joining player.
	 */
	public synchronized void addClient() {
		clients.add(new NetworkClient());
	}

	/**
	 * @return the slot at the index, null if there is no such slot.
	 */
	public synchronized NetworkClient getClient(int index) {
		return index >= 0 && index < clients.size() ? clients.get(index) : null;
	}

	/**
	 * Removes a slot and closes its connection: the one at the index, or the last one if there is
	 * no slot at the index.
	 */
	public synchronized void removeBestFitClient(int index) {
		if (clients.isEmpty()) {
			return;
		}
		int removed = index >= 0 && index < clients.size() ? index : clients.size() - 1;
		clients.remove(removed).stop();
	}

	/**
	 * @return the number of slots a player has joined.
	 */
	public synchronized int getNumConnected() {
		int numConnected = 0;
		for (NetworkClient client : clients) {
			if (client.getState() == NetworkConnection.STATE_CONNECTED) {
				numConnected++;
			}
		}
		return numConnected;
	}

	/**
	 * @param numClients is the number of clients the game starts with.
	 */
	public synchronized void setNumInitialClients(int numClients) {
		numInitialClients = numClients;
	}

	/**
	 * Stops listening and closes every slot; the server is back to "not started".
	 */
	public synchronized void stop() {
		closeQuietly(serverSocket);
		serverSocket = null;
		if (acceptThread != null) {
			// The port is released only when the thread blocked in accept() has left it.
			try {
				acceptThread.join(STOP_TIMEOUT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			acceptThread = null;
		}
		for (NetworkClient client : clients) {
			client.stop();
		}
		clients.clear();
		numInitialClients = 0;
	}

	/**
	 * Accepts joining programs until the listening socket is closed; each handshake runs on a
	 * thread of its own, which goes on as the reader thread of the connection.
	 */
	private void acceptJoins(ServerSocket listener) {
		try {
			while (true) {
				Socket socket = listener.accept();
				startThread(() -> handshake(socket), "NetworkClient");
			}
		} catch (IOException e) {
			// the listening socket was closed by stop()
		}
	}

	/**
	 * Reads the name of a joining program and gives it the first free slot, or refuses it.
	 */
	private void handshake(Socket socket) {
		NetworkClient client = null;
		BufferedReader reader = null;
		try {
			socket.setSoTimeout(NetworkConnection.HANDSHAKE_TIMEOUT);
			reader = NetworkConnection.createReader(socket);
			BufferedWriter writer = NetworkConnection.createWriter(socket);
			String line = reader.readLine();
			if (line == null || !line.startsWith(NetworkConnection.JOIN)) {
				throw new IOException("no join line: " + line);
			}
			socket.setSoTimeout(0);
			client = takeFreeClient(socket, line.substring(NetworkConnection.JOIN.length()), writer);
		} catch (IOException e) {
			HGBaseLog.logWarn("Join from " + socket.getRemoteSocketAddress() + " failed: " + e);
		}
		if (client != null) {
			client.receive(socket, reader);
		} else {
			closeQuietly(socket);
		}
	}

	/**
	 * Answers the joining program and gives it the first free slot.
	 * @return the slot, null if there is none (the program was refused).
	 */
	private synchronized NetworkClient takeFreeClient(Socket socket, String name, BufferedWriter writer) throws IOException {
		for (NetworkClient client : clients) {
			if (client.getState() == NetworkConnection.STATE_NOT_CONNECTED) {
				NetworkConnection.writeLine(writer, NetworkConnection.ACCEPT);
				client.join(socket, name, writer);
				return client;
			}
		}
		NetworkConnection.writeLine(writer, NetworkConnection.REFUSE);
		return null;
	}

	private static Thread startThread(Runnable task, String name) {
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to release
			}
		}
	}
}
