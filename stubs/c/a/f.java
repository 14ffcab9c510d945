// Stand-in for the ad SDK's renamed reactive source type: RxJava 2's ObservableSource.
package c.a;

import io.reactivex.ObservableSource;

public interface f<T> extends ObservableSource<T> {
}
