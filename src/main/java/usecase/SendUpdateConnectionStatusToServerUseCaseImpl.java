/*
 * Declares a class with no members, state or behavior.
 */
package usecase;

public final class SendUpdateConnectionStatusToServerUseCaseImpl {
}
