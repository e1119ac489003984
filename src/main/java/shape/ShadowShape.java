/* A recorded outline piece whose shadow can be drawn later. */
package shape;

public interface ShadowShape {
}
