/*
 * Turns the VPN service's state broadcasts into the main view model's connection state. Running or
 * a successful start sets it true. Not running, a failed start or a successful stop sets it false.
 * Other keys are ignored. The target must be a MainViewModel.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelderio.v2ray.app.ui.home.MainViewModel;

import helpers.MessageHelper;

public final class ActionReceiver extends BroadcastReceiver {
    public final int type;
    public final Object target;

    public ActionReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainViewModel viewModel = (MainViewModel) target;
        switch (intent.getIntExtra("key", 0)) {
            case MessageHelper.MSG_STATE_RUNNING:
            case MessageHelper.MSG_STATE_START_SUCCESS:
                // setValue must be called on the main thread, which is where onReceive runs for a
                // receiver registered without its own handler.
                viewModel.getConnectionState().setValue(Boolean.TRUE);
                return;
            case MessageHelper.MSG_STATE_NOT_RUNNING:
            case MessageHelper.MSG_STATE_START_FAILURE:
            case MessageHelper.MSG_STATE_STOP_SUCCESS:
                viewModel.getConnectionState().setValue(Boolean.FALSE);
                return;
            default:
        }
    }
}
