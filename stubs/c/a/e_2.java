// Stand-in for the ad SDK's renamed reactive "on subscribe" type: RxJava 2's ObservableOnSubscribe.
package c.a;

public interface e_2<T> {
    void a(d_2<T> emitter) throws Exception;
}
