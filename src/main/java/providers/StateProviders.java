/*
 * Kotlin Function0 factory that yields a fresh, empty MutableLiveData on each invoke, fit for lazy
 * initialization. The five shared instances differ only in type, which invoke does not read, so
 * each produces the same kind of holder.
 */
package providers;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.functions.Function0;

public final class StateProviders implements Function0<MutableLiveData<Object>> {
    public static final StateProviders STATUS_STATE = new StateProviders(0);
    public static final StateProviders MESSAGE_STATE = new StateProviders(1);
    public static final StateProviders CONNECTION_STATE = new StateProviders(2);
    public static final StateProviders SELECTED_SERVER_INDEX = new StateProviders(3);
    public static final StateProviders CONFIG_STATE = new StateProviders(4);
    public final int type;

    public StateProviders(int type) {
        this.type = type;
    }

    @Override
    public final MutableLiveData<Object> invoke() {
        // A new holder on every call with no initial value, so observers receive nothing until a
        // value is set.
        return new MutableLiveData<>();
    }
}
