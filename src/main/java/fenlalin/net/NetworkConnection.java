package fenlalin.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * One end of a network connection between two copies of the program. The connection carries
 * lines of UTF-8 text over TCP. It starts with a handshake: the joining end sends
 * {@link #JOIN} followed by its name, the host answers {@link #ACCEPT} or {@link #REFUSE}. After
 * the handshake every line is a message of the game; messages never contain line breaks.
 */
public abstract class NetworkConnection {
	/** State: no connection. */
	public static final int STATE_NOT_CONNECTED = 0;
	/** State: the handshake is done, messages can be sent. */
	public static final int STATE_CONNECTED = 1;
	/** State: the connection is being opened or the handshake runs. */
	public static final int STATE_CONNECTING = 2;
	/** First line of the joining end, followed by its name. */
	protected static final String JOIN = "join;";
	/** Answer of the host: the name took a free slot. */
	protected static final String ACCEPT = "accept";
	/** Answer of the host: there is no free slot. */
	protected static final String REFUSE = "refuse";
	/** Milliseconds each end waits for the other one's handshake line. */
	protected static final int HANDSHAKE_TIMEOUT = 5000;
	/** Milliseconds between two polls of the connection states. */
	private static final int WAIT_MILLIS = 150;

	private volatile int state = STATE_NOT_CONNECTED;
	private volatile Consumer<String> receiver = null;
	private Socket socket = null;
	private BufferedWriter writer = null;

	/**
	 * Pauses the calling thread between two polls of the connection states.
	 */
	public static void netWait() {
		try {
			Thread.sleep(WAIT_MILLIS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @return 0 not connected, 1 connected (handshake done), 2 connecting (client side only).
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param receiver gets each line received after the handshake, on the reader thread of the
	 *        connection, and null once when the connection closes. Lines arriving while no
	 *        receiver is set are dropped.
	 */
	public void setReceiver(Consumer<String> receiver) {
		this.receiver = receiver;
	}

	/**
	 * Sends a message to the other end; without a connection it is dropped. A failed send closes
	 * the connection.
	 * @param message one line of text, without line breaks.
	 */
	public void send(String message) {
		Socket target;
		BufferedWriter out;
		synchronized (this) {
			if (state != STATE_CONNECTED || writer == null) {
				return;
			}
			target = socket;
			out = writer;
		}
		synchronized (out) {
			try {
				writeLine(out, message);
			} catch (IOException e) {
				close(target);
			}
		}
	}

	/**
	 * Closes the connection; the state goes back to 0.
	 */
	public synchronized void stop() {
		if (socket != null) {
			close(socket);
		}
	}

	/**
	 * Makes the socket the connection of this end, closing a former one; {@link #stop()} closes it.
	 * @param out is the writer of the connection after the handshake (state 1), null while the
	 *        handshake still runs (state 2).
	 */
	protected synchronized void open(Socket newSocket, BufferedWriter out) {
		stop();
		socket = newSocket;
		writer = out;
		state = out == null ? STATE_CONNECTING : STATE_CONNECTED;
	}

	/**
	 * Ends the handshake: from now on {@link #send(String)} writes to the writer.
	 * @return {@code false} if the socket is no longer the connection of this end (it was stopped).
	 */
	protected synchronized boolean established(Socket connected, BufferedWriter out) {
		if (socket != connected) {
			return false;
		}
		writer = out;
		state = STATE_CONNECTED;
		return true;
	}

	/**
	 * Hands each received line to the receiver until the connection closes, then closes it and
	 * calls the receiver with null. Runs on the calling thread, the reader thread of the connection.
	 */
	protected void receive(Socket connected, BufferedReader reader) {
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				deliver(line);
			}
		} catch (IOException e) {
			// closed by stop() or lost; ends like a peer that left
		} finally {
			close(connected);
			deliver(null);
		}
	}

	/**
	 * Closes the socket; if it is the connection of this end, the state goes back to 0.
	 */
	protected void close(Socket closed) {
		synchronized (this) {
			if (socket == closed) {
				socket = null;
				writer = null;
				state = STATE_NOT_CONNECTED;
			}
		}
		try {
			closed.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}

	/**
	 * @return a reader of the lines the socket receives.
	 */
	protected static BufferedReader createReader(Socket connected) throws IOException {
		return new BufferedReader(new InputStreamReader(connected.getInputStream(), StandardCharsets.UTF_8));
	}

	/**
	 * @return a writer of lines to the socket.
	 */
	protected static BufferedWriter createWriter(Socket connected) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(connected.getOutputStream(), StandardCharsets.UTF_8));
	}

	/**
	 * Writes one line and sends it at once.
	 */
	protected static void writeLine(BufferedWriter out, String line) throws IOException {
		out.write(line);
		out.write('\n');
		out.flush();
	}

	private void deliver(String line) {
		Consumer<String> current = receiver;
		if (current != null) {
			current.accept(line);
		}
	}
}
