/* Told when a view's pending transition has ended in its container. */
package fragment;

public interface TransitionController {
    void onTransitionEnd(ViewTransitionTask task);
}
