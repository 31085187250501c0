/*
 * Builds one OperatorRepository and the use cases that share it, then hands these objects to the
 * view models and view components it creates. Each shared object is made once per container
 * instance, when the fields initialize, so every MainViewModel and ServerViewModel from create()
 * gets the same repository. The container is also its own view component builder: the builder
 * steps return the container itself, and build() makes a new ViewComponentImpl that holds this
 * container.
 */
package di;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.pelderio.v2ray.app.ui.home.MainViewModel;
import com.pelderio.v2ray.app.ui.servers.ServerViewModel;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import repository.OperatorRepository;

import usecase.GetSettingsConfigUseCaseImpl;
import usecase.SaveSettingsConfigUseCaseImpl;
import usecase.SendFcmTokenToServerUseCase;
import usecase.SendUpdateConnectionStatusToServerUseCaseImpl;

public final class AppComponentImpl implements GeneratedComponent, ViewComponentManager.ViewComponentBuilderEntryPoint,
        ViewComponentBuilder, ViewModelProvider.Factory {
    public final ContextModule contextModule;
    /**
     * Declared before the use cases below because field initializers run in order and two of them
     * take this repository as a constructor argument.
     */
    public final OperatorRepository operatorRepository = new OperatorRepository();
    public final GetSettingsConfigUseCaseImpl getSettingsConfigUseCase = new GetSettingsConfigUseCaseImpl(operatorRepository);
    public final SaveSettingsConfigUseCaseImpl saveSettingsConfigUseCase = new SaveSettingsConfigUseCaseImpl();
    public final SendFcmTokenToServerUseCase sendFcmTokenToServerUseCase = new SendFcmTokenToServerUseCase(operatorRepository);
    public final SendUpdateConnectionStatusToServerUseCaseImpl sendUpdateConnectionStatusToServerUseCase =
            new SendUpdateConnectionStatusToServerUseCaseImpl();

    public AppComponentImpl(Application application) {
        this.contextModule = new ContextModule(application);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        // The builder is the container itself, so no per-view builder state exists; view() returns
        // it without using the view.
        return this;
    }

    @Override
    public ViewComponentBuilder view(View view) {
        return this;
    }

    @Override
    public ViewComponent build() {
        return new ViewComponentImpl(this);
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Assumes the module holds the Application given to the constructor; any other Context
        // type would make this cast throw.
        Application application = (Application) contextModule.context;
        // Classes are matched by identity, so a subclass of either view model does not take these
        // branches and goes to the fallback.
        if (modelClass == ServerViewModel.class) return modelClass.cast(new ServerViewModel(operatorRepository));
        if (modelClass == MainViewModel.class) {
            return modelClass.cast(new MainViewModel(application, sendFcmTokenToServerUseCase, getSettingsConfigUseCase,
                    saveSettingsConfigUseCase, sendUpdateConnectionStatusToServerUseCase, operatorRepository));
        }
        // Every other class goes to the framework's AndroidViewModelFactory, which can construct
        // view models that have a no-argument constructor or one taking an Application.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass);
    }

    /**
     * Holds the context that view components use for assets and that create() casts back to
     * Application.
     */
    public static final class ContextModule {
        public final Context context;

        public ContextModule(Context context) {
            this.context = context;
        }
    }
}
