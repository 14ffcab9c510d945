// Stand-in for the ad SDK's renamed reactive stream: an RxJava 2 Observable under the names its build
// gave it (g create, m just, n map, i flatMap).
package c.a;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class c_2<T> extends Observable<T> implements f<T> {
    private final ObservableSource<T> source;

    c_2(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> c_2<T> g(final e_2<T> source) {
        return new c_2<T>(Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                source.a(new d_2<T>(emitter));
            }
        }));
    }

    public static <T> c_2<T> m(T item) {
        return new c_2<T>(Observable.just(item));
    }

    /** Unlike RxJava's map, a null result is handed on (the ad SDK maps "no data" to null). */
    public final <R> c_2<R> n(final c.a.l.d_2<? super T, ? extends R> mapper) {
        return new c_2<R>(new ObservableSource<R>() {
            @Override
            public void subscribe(final Observer<? super R> observer) {
                c_2.this.subscribe(new Observer<T>() {
                    private Disposable upstream;

                    @Override
                    public void onSubscribe(Disposable d) {
                        upstream = d;
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T t) {
                        R value;
                        try {
                            value = mapper.a(t);
                        } catch (Throwable e) {
                            upstream.dispose();
                            observer.onError(e);
                            return;
                        }
                        observer.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }
        });
    }

    public final <R> c_2<R> i(final c.a.l.d_2<? super T, ? extends f<? extends R>> mapper) {
        return new c_2<R>(flatMap(new Function<T, ObservableSource<? extends R>>() {
            @Override
            public ObservableSource<? extends R> apply(T t) throws Exception {
                return mapper.a(t);
            }
        }));
    }
}
