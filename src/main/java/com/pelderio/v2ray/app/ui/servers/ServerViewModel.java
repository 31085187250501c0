/*
 * ViewModel that passes server-list requests to the injected OperatorRepository; fetchServers
 * returns the repository's list with no caching here.
 */
package com.pelderio.v2ray.app.ui.servers;

import androidx.lifecycle.ViewModel;

import com.pelderio.v2ray.app.dto.LocationModel;

import java.util.ArrayList;

import repository.OperatorRepository;

public final class ServerViewModel extends ViewModel {
    public final OperatorRepository operatorRepository;

    public ServerViewModel(OperatorRepository operatorRepository) {
        this.operatorRepository = operatorRepository;
    }

    public final ArrayList<LocationModel> fetchServers() {
        return operatorRepository.getServers();
    }
}
