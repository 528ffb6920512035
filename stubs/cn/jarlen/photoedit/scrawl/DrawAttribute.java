// Stand-in for the jarlen PhotoEdit fork (cn.jarlen.photoedit), which is not served.
package cn.jarlen.photoedit.scrawl;

/** Pen kinds of the drawing board. */
public class DrawAttribute {
    public enum DrawStatus {
        PEN_WATER, PEN_CRAYON, PEN_COLOR_BIG, PEN_ERASER, PEN_STAMP
    }
}
