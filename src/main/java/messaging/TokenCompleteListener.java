/*
 * Receives the result of a messaging token request for the main screen. On success it saves the
 * token in Prefs and uploads it through the view model on a new thread. On failure it logs the
 * task's exception.
 */
package messaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.home.MainViewModel;
import com.pelderio.v2ray.app.utils.AppUtils;

import prefs.Prefs;

public final class TokenCompleteListener implements OnCompleteListener<String> {
    public final int type;
    public final Object target;

    public TokenCompleteListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // The cast throws ClassCastException if target is anything other than a MainActivity.
        MainActivity activity = (MainActivity) target;
        if (!task.isSuccessful()) {
            AppUtils.logError(activity.tag, "getToken", (Exception) task.getException(), "");
            return;
        }
        String token = task.getResult();
        Prefs.FCM_TOKEN.setString(token);
        MainViewModel viewModel = activity.getViewModel();
        // The upload is blocking network I/O, so it runs on a fresh thread. A failure there is
        // logged, while the token stays saved locally.
        new Thread(() -> {
            try {
                viewModel.sendFcmTokenUseCase.invoke(token);
            } catch (Exception e) {
                AppUtils.logError(activity.tag, "sendFcmToken", e, "");
            }
        }).start();
    }
}
