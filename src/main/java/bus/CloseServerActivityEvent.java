/*
 * Event with no fields, published only as a signal.
 */
package bus;

public final class CloseServerActivityEvent {
}
