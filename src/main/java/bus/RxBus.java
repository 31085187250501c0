/*
 * Process-wide event bus over one shared PublishSubject. publish emits any object, and listen
 * yields only those of the given class. Subscribers don't receive events sent before they
 * subscribed.
 */
package bus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class RxBus {
    public static final PublishSubject<Object> publisher = PublishSubject.create();

    public static void publish(Object event) {
        publisher.onNext(event);
    }

    public static <T> Observable<T> listen(Class<T> eventType) {
        return publisher.ofType(eventType);
    }
}
