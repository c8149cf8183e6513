// Stand-in for autobahn's WebSocketHandler, which no registry serves: callbacks, empty by default, run on the main looper.
package de.tavendo.autobahn;

public class WebSocketHandler {
	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	public void onClose(int code, String reason) {
	}
}
