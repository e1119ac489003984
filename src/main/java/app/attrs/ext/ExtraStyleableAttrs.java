/*
 * Holds one more ascending table of int attribute identifiers, kept in its own package apart from
 * StyleableAttrs.
 */
package app.attrs.ext;

public abstract class ExtraStyleableAttrs {

    public static final int[] cornerAttrs = new int[] {16842948, 16842987, 16842993, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903663, 2130903966, 2130904023, 2130904034};
}
