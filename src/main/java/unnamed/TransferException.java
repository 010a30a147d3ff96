/*
 * Checked exception that carries only a message.
 */
package unnamed;

public final class TransferException extends Exception {

    public TransferException(String message) {
        super(message);
    }
}
