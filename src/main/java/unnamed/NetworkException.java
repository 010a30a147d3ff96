/*
 * Checked exception that adds nothing of its own to Exception.
 */
package unnamed;

public final class NetworkException extends Exception {
}
