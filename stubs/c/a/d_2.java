// Stand-in for the ad SDK's renamed reactive emitter: hands on to RxJava 2's ObservableEmitter.
package c.a;

import io.reactivex.ObservableEmitter;

public final class d_2<T> {
    private final ObservableEmitter<T> emitter;

    d_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void d(T value) {
        emitter.onNext(value);
    }

    public void a() {
        emitter.onComplete();
    }

    public boolean b() {
        return emitter.isDisposed();
    }

    public void c(Throwable error) {
        emitter.onError(error);
    }
}
