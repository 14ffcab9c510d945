// Stand-in for the ad SDK's renamed reactive function type: RxJava 2's Function.
package c.a.l;

public interface d_2<T, R> {
    R a(T t) throws Exception;
}
