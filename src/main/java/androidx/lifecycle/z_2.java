/*
 * Observable value holder for the view models: LiveData's MutableLiveData under the short names its
 * callers use. d reads the value typed to the caller's target, f sets it on the main thread.
 */
package androidx.lifecycle;

public final class z_2 extends MutableLiveData<Object> {
    public z_2() {
        super();
    }

    public z_2(Object value) {
        super(value);
    }

    @SuppressWarnings("unchecked")
    public <V> V d() {
        return (V) getValue();
    }

    public void f(Object value) {
        setValue(value);
    }
}
