/* A view transition and the info of the controller that waits for its end. */
package fragment;

public final class ViewTransitionTask {
    public final Info info;

    public ViewTransitionTask(TransitionController controller) {
        this.info = new Info(controller);
    }

    public static final class Info {
        public final Object controller;

        public Info(Object controller) {
            this.controller = controller;
        }
    }
}
