/*
 * Fetches the remote settings through OperatorRepository. The call blocks on network I/O and
 * throws UncheckedIOException on failure, so callers run it off the main thread.
 */
package usecase;

import models.AppUpdateConfig;

import repository.OperatorRepository;

public final class GetSettingsConfigUseCaseImpl {
    public final OperatorRepository operatorRepository;

    public GetSettingsConfigUseCaseImpl(OperatorRepository operatorRepository) {
        this.operatorRepository = operatorRepository;
    }

    public final AppUpdateConfig invoke() {
        return operatorRepository.getSettingsConfig();
    }
}
