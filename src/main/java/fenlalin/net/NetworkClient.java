package fenlalin.net;

import java.io.BufferedWriter;
import java.net.Socket;

/**
 * A slot of the host for one joining player. It waits (state 0) until a player joins and holds
 * that player's connection (state 1); when the player leaves, it waits again.
 */
public class NetworkClient extends NetworkConnection {
	private volatile String clientName = null;

	/**
	 * @return the name the joined player sent, null before the first player joined.
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * Gives the slot to a joining player whose handshake is done.
	 * @param out writes to the player's connection.
	 */
	void join(Socket socket, String name, BufferedWriter out) {
		clientName = name;
		open(socket, out);
	}
}
