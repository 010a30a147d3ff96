/*
 * Holds the listener that results go to, which setTransport can swap. The static instance is the
 * session that pages send requests through and that MainCanvas pauses and resumes.
 */
package unnamed;

public abstract class SessionBase {

    public static NetworkSession instance;

    protected ResponseListener transport;

    public SessionBase(ResponseListener transport) {
        this.transport = transport;
    }

    public void setTransport(ResponseListener transport) {
        this.transport = transport;
    }
}
