/*
 * Holds an AWT image with a delay and optional transparent color.
 */
package PrinoLor;

public class AnimatorImage {
    public java.awt.Image image=null;
    public int intDelay=0;
    public boolean bolTransparent = false;
    public int intTransparentColor=0;

    AnimatorImage(){

    }
}
