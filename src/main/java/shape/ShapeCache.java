/* The shadow pieces of the four corners and four edges, and which of the eight still need drawing. */
package shape;

import java.util.BitSet;

public final class ShapeCache {
    public final BitSet shadowFlags = new BitSet(8);
    public final ShadowShape[] cornerShadows = new ShadowShape[4];
    public final ShadowShape[] edgeShadows = new ShadowShape[4];
}
