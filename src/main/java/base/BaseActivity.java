/*
 * Activity base class that returns the application's appComponent both as its generated component
 * and as the default ViewModel factory, so getApplication() must be an App or the cast throws.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelderio.v2ray.app.App;

import dagger.hilt.internal.GeneratedComponentManager;

public class BaseActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

    public BaseActivity(int screen) {
        super();
    }

    @Override
    public Object generatedComponent() {
        return ((App) getApplication()).appComponent;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return ((App) getApplication()).appComponent;
    }
}
