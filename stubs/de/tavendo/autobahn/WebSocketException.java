// Stand-in for autobahn's WebSocketException, which no registry serves.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {
	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
