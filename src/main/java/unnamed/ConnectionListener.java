/*
 * Receives the session id taken from a reply header, and the end of a connection.
 */
package unnamed;

public interface ConnectionListener {

    void sessionIdReceived(int sessionId);

    void connectionClosed();
}
