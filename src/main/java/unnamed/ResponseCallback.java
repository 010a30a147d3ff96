/*
 * Passes connection events on to a ServerMessageHandler: a received session id goes to
 * setSessionId, and a closed connection clears the session.
 */
package unnamed;

public final class ResponseCallback implements ConnectionListener {

    private ServerMessageHandler protocol;

    public ResponseCallback(ServerMessageHandler protocol) {
        this.protocol = protocol;
    }

    public final void sessionIdReceived(int sessionId) {
        this.protocol.setSessionId(sessionId);
    }

    public final void connectionClosed() {
        this.protocol.clearSession();
    }
}
