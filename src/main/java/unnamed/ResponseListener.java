package unnamed;

/**
 * Receives the results ServerMessageHandler passes on; subclasses override the forms they need.
 */
public abstract class ResponseListener {

    public void onEvent(int status) {
    }

    public void onEvent(int status, int id) {
    }

    public void onEvent(int status, byte[] data) {
    }

    public void onEvent(int status, int id, byte[] data) {
    }

    public void onEvent(int status, int id, String text) {
    }
}
