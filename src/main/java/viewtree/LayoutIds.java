/*
 * Exposes one public, non-final static layout identifier that any code may overwrite.
 */
package viewtree;

public abstract class LayoutIds {
    public static int layoutId = 2131099732;
}
