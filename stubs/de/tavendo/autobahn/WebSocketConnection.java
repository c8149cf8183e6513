// Stand-in for autobahn's WebSocketConnection, which no registry serves: hands on to Java-WebSocket and
// delivers each callback to the WebSocketHandler on the main looper.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {
	private final Handler main = new Handler(Looper.getMainLooper());
	private WebSocketClient client;

	public void connect(String url, final WebSocketHandler handler) throws WebSocketException {
		try {
			client = new WebSocketClient(new URI(url)) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					main.post(handler::onOpen);
				}

				@Override
				public void onMessage(String message) {
					main.post(() -> handler.onTextMessage(message));
				}

				// Passes Java-WebSocket's close code as is, such as 1000, not autobahn's own small
				// codes such as CLOSE_NORMAL.
				@Override
				public void onClose(int code, String reason, boolean remote) {
					main.post(() -> handler.onClose(code, reason));
				}

				@Override
				public void onError(Exception ex) {
				}
			};
		} catch (Exception e) {
			throw new WebSocketException(url, e);
		}
		client.connect();
	}

	public boolean isConnected() {
		return client != null && client.isOpen();
	}

	public void disconnect() {
		if (client != null)
			client.close();
	}

	public void sendTextMessage(String payload) {
		client.send(payload);
	}
}
