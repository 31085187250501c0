package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelderio.v2ray.app.App;

import component.ComponentHolder;

public class BaseActivity extends AppCompatActivity implements ComponentHolder {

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
