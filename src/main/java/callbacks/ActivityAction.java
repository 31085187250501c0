/*
 * Kotlin function callback that finishes target as an Activity when type is 4 and otherwise does
 * nothing. It ignores the event and always returns Unit.
 */
package callbacks;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActivityAction implements Function1<Object, Unit> {
    public final int type;
    public final Object target;

    public ActivityAction(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Unit invoke(Object event) {
        switch (type) {
            case 4:
                ((Activity) target).finish();
                break;
            default:
        }
        return Unit.INSTANCE;
    }
}
