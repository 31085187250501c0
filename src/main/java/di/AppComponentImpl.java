package di;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public final class AppComponentImpl implements GeneratedComponent, ViewComponentManager.ViewComponentBuilderEntryPoint,
        ViewComponentBuilder, ViewModelProvider.Factory {
    public final ContextModule contextModule;

    public AppComponentImpl(Application application) {
        this.contextModule = new ContextModule(application);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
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
        Application application = (Application) contextModule.context;
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass);
    }

    public static final class ContextModule {
        public final Context context;

        public ContextModule(Context context) {
            this.context = context;
        }
    }
}
