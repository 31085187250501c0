/*
 * Uploads a messaging token through OperatorRepository.sendFcmToken, which blocks and throws
 * UncheckedIOException on failure, so callers run it on a background thread.
 */
package usecase;

import repository.OperatorRepository;

public final class SendFcmTokenToServerUseCase {
    public final OperatorRepository operatorRepository;

    public SendFcmTokenToServerUseCase(OperatorRepository operatorRepository) {
        this.operatorRepository = operatorRepository;
    }

    public final void invoke(String token) {
        operatorRepository.sendFcmToken(token);
    }
}
