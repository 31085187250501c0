/*
 * Adapts a Kotlin Function1 to an RxJava Consumer. Each event is forwarded to handler, and the
 * handler's return value is dropped.
 */
package callbacks;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.functions.Function1;

public final class ConsumerAdapter implements Consumer<Object> {
    public final int type;
    public final Function1<Object, ?> handler;

    public ConsumerAdapter(int type, Function1<Object, ?> handler) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final void accept(Object event) {
        handler.invoke(event);
    }
}
