/*
 * A checked exception that declares no members of its own.
 */
package unnamed;

public final class RequestException extends Exception {
}
