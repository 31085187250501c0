/*
 * Holds the server list screen's views: the action bar binding, a pager showing one page per
 * location, its tab strip and the progress bar that FetchServersJob hides after loading.
 */
package screens;

import android.view.View;

import compat.ActionBarBinding;

public final class ServerScreenBinding {
    public final View root;
    public final ActionBarBinding actionBar;
    public final View pager;
    public final View progressBar;
    public final View tabLayout;

    public ServerScreenBinding(View root, ActionBarBinding actionBar, View pager, View progressBar, View tabLayout) {
        this.root = root;
        this.actionBar = actionBar;
        this.pager = pager;
        this.progressBar = progressBar;
        this.tabLayout = tabLayout;
    }
}
