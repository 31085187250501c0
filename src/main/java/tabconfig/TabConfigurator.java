/*
 * Labels the tabs linked to a pager. With type 4, target is the list of locations and tab i gets
 * the name of location i, matching page i. Any other type leaves the tab unchanged.
 */
package tabconfig;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.pelderio.v2ray.app.dto.LocationModel;

import java.util.List;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int type;
    public final Object target;

    public TabConfigurator(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        switch (type) {
            case 4:
                // target must be a List of LocationModel with more than position elements, or the
                // casts or get throw.
                tab.setText(((LocationModel) ((List) target).get(position)).getName());
                break;
            default:
        }
    }
}
