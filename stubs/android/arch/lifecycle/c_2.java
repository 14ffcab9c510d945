// Stand-in for the ad SDK's renamed lifecycle owner type: the real LifecycleOwner under the name its build gave it.
package android.arch.lifecycle;

public interface c_2 extends LifecycleOwner {
}
