/*
 * Describes the PrinoLor.Image bean to JavaBeans introspection by listing its public drawing,
 * image and animation methods and its read/write properties. Both descriptor methods resolve
 * everything by reflection against the one beanClass fixed at class initialization, so they depend
 * on Image keeping the exact method names, parameter types and get/set pairs named here. Lookups
 * are redone on every call and the resulting arrays are not kept. One missing member prints a
 * stack trace and makes that whole array null.
 */
package PrinoLor;

import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

public class ImageBeanInfo extends SimpleBeanInfo {
    /**
     * Lazy Class caches: each starts null and is filled on first use by the conditional
     * expressions below, so later evaluations skip Class.forName. imageClass is filled while
     * beanClass is initialized, since static initializers run in textual order and imageClass,
     * declared earlier with no initializer, is still null then.
     */
    static Class imageClass;
    static Class stringClass;
    static Class byteArrayClass;
    static Class intArrayArrayClass;


    /**
     * The bean class is resolved once, at class initialization; if PrinoLor.Image cannot be
     * found, loading this BeanInfo fails with NoClassDefFoundError.
     */
    private static final Class beanClass =
            (imageClass != null) ? imageClass :
                    (imageClass = classForName("PrinoLor.Image"));

    /**
     * Index 0 refers to the array from getPropertyDescriptors, so the default property is
     * AntiAliasText; reordering that array changes the default.
     */
    public int getDefaultPropertyIndex() {
        return 0;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so it can
     * be used inside field initializers and expressions; the catch (Exception) blocks below do not
     * catch it, so a failed class lookup propagates to the caller instead of producing null.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Builds one MethodDescriptor per exposed Image method. Each parameter array c1 to c17 is a
     * signature shared by every method with that parameter list; for example c6, four ints, serves
     * CropImage, Ellipse, FillRect, FloodFill, FrameRect, GradientTwoWay and Rectangle.
     */
    public MethodDescriptor[] getMethodDescriptors() {
        try {
            // The first evaluation here fills stringClass; c2, c7 and c13 then reuse the cached
            // value.
            Class[] c1 = {(stringClass != null) ? stringClass :
                    (stringClass = classForName("java.lang.String")), java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            Class[] c2 = {(stringClass != null) ? stringClass :
                    (stringClass = classForName("java.lang.String")), java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            // Eight ints, shared by Arc, Chord and Pie.
            Class[] c3 = {java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            // One int, shared by BrightenImage, DarkenImage, FlipImage, RotateImage and TintImage.
            Class[] c4 = {java.lang.Integer.TYPE};
            // An int followed by a boolean, used only by CreateButton.
            Class[] c5 = {java.lang.Integer.TYPE, java.lang.Boolean.TYPE};
            Class[] c6 = {java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            Class[] c7 = {(stringClass != null) ? stringClass :
                    (stringClass = classForName("java.lang.String"))};
            // Empty signature used by every no-argument method: CreateBlackWhite, CreateNegative,
            // ClearImage, SaveImage, AddImageToAnimation, SaveAnimation, BeginPath, EndPath,
            // FillPath and StrokeAndFillPath.
            Class[] c8 = {};
            // Three ints, shared by GradientOneWay and SetPixel.
            Class[] c9 = {java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            // Two ints, shared by LineTo and Resize.
            Class[] c10 = {java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            // "[B" is the JVM binary name of byte[], giving LoadBlob the signature (byte[], int).
            Class[] c11 = {(byteArrayClass != null) ? byteArrayClass :
                    (byteArrayClass = classForName("[B")), java.lang.Integer.TYPE};
            // Six ints, used only by RoundRect.
            Class[] c12 = {java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE};
            // TextOut takes a String, two ints and then a boolean, in that order.
            Class[] c13 = {(stringClass != null) ? stringClass :
                    (stringClass = classForName("java.lang.String")), java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Boolean.TYPE};
            // AddAnimationControl takes int, boolean, int; swapping the order would not match.
            Class[] c14 = {java.lang.Integer.TYPE, java.lang.Boolean.TYPE, java.lang.Integer.TYPE};
            Class[] c15 = {java.lang.Boolean.TYPE};
            // AngleArc takes three ints then two doubles; Double.TYPE is primitive double, so a
            // method declared with boxed Double would not match.
            Class[] c16 = {java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Double.TYPE, java.lang.Double.TYPE};
            // "[[I" names int[][], the single parameter of PolyBezier, Polygon and PolyLine.
            Class[] c17 = {(intArrayArrayClass != null) ? intArrayArrayClass :
                    (intArrayArrayClass = classForName("[[I"))};

            // getMethod finds only public methods whose parameter types match exactly;
            // Integer.TYPE is primitive int, so an Image method declared with Integer would throw
            // NoSuchMethodException, which the catch below turns into a null result for the whole
            // array.
            Method m1 = beanClass.getMethod("AddImage", c1);
            Method m2 = beanClass.getMethod("AddImageTransparent", c2);
            Method m3 = beanClass.getMethod("Arc", c3);
            Method m4 = beanClass.getMethod("BrightenImage", c4);
            Method m5 = beanClass.getMethod("CreateBlackWhite", c8);
            Method m6 = beanClass.getMethod("CreateButton", c5);
            Method m7 = beanClass.getMethod("CreateNegative", c8);
            Method m8 = beanClass.getMethod("CropImage", c6);
            Method m9 = beanClass.getMethod("Chord", c3);
            Method m10 = beanClass.getMethod("ClearImage", c8);
            Method m11 = beanClass.getMethod("DarkenImage", c4);
            Method m12 = beanClass.getMethod("Ellipse", c6);
            Method m13 = beanClass.getMethod("FillRect", c6);
            Method m14 = beanClass.getMethod("FlipImage", c4);
            Method m15 = beanClass.getMethod("FloodFill", c6);
            Method m16 = beanClass.getMethod("FrameRect", c6);
            Method m17 = beanClass.getMethod("LoadImage", c7);
            Method m18 = beanClass.getMethod("GradientOneWay", c9);
            Method m19 = beanClass.getMethod("GradientTwoWay", c6);
            Method m20 = beanClass.getMethod("LineTo", c10);
            Method m21 = beanClass.getMethod("LoadBlob", c11);
            Method m22 = beanClass.getMethod("Pie", c3);
            Method m23 = beanClass.getMethod("Rectangle", c6);
            Method m24 = beanClass.getMethod("Resize", c10);
            Method m25 = beanClass.getMethod("RotateImage", c4);
            Method m26 = beanClass.getMethod("RoundRect", c12);
            Method m27 = beanClass.getMethod("SaveImage", c8);
            Method m28 = beanClass.getMethod("TextOut", c13);
            Method m29 = beanClass.getMethod("TextHeight", c7);
            Method m30 = beanClass.getMethod("TextWidth", c7);
            Method m31 = beanClass.getMethod("TintImage", c4);
            Method m32 = beanClass.getMethod("AddImageToAnimation", c8);
            Method m33 = beanClass.getMethod("AddAnimationControl", c14);
            Method m34 = beanClass.getMethod("StartAnimation", c15);
            Method m35 = beanClass.getMethod("SaveAnimation", c8);
            Method m36 = beanClass.getMethod("AngleArc", c16);
            Method m37 = beanClass.getMethod("BeginPath", c8);
            Method m38 = beanClass.getMethod("EndPath", c8);
            Method m39 = beanClass.getMethod("FillPath", c8);
            // PolyBezier, Polygon and PolyLine share c17, so changing one method's parameter type
            // needs its own array rather than editing c17.
            Method m40 = beanClass.getMethod("PolyBezier", c17);
            Method m41 = beanClass.getMethod("Polygon", c17);
            Method m42 = beanClass.getMethod("PolyLine", c17);
            Method m43 = beanClass.getMethod("SetPixel", c9);
            Method m44 = beanClass.getMethod("StrokeAndFillPath", c8);


            // None of these descriptors sets a name, so each takes its method's own name, which
            // also serves as its display name.
            MethodDescriptor[] mds = new MethodDescriptor[]{
                new MethodDescriptor(m1),
                new MethodDescriptor(m2),
                new MethodDescriptor(m3),
                new MethodDescriptor(m4),
                new MethodDescriptor(m5),
                new MethodDescriptor(m6),
                new MethodDescriptor(m7),
                new MethodDescriptor(m8),
                new MethodDescriptor(m9),
                new MethodDescriptor(m10),
                new MethodDescriptor(m11),
                new MethodDescriptor(m12),
                new MethodDescriptor(m13),
                new MethodDescriptor(m14),
                new MethodDescriptor(m15),
                new MethodDescriptor(m16),
                new MethodDescriptor(m17),
                new MethodDescriptor(m18),
                new MethodDescriptor(m19),
                new MethodDescriptor(m20),
                new MethodDescriptor(m21),
                new MethodDescriptor(m22),
                new MethodDescriptor(m23),
                new MethodDescriptor(m24),
                new MethodDescriptor(m25),
                new MethodDescriptor(m26),
                new MethodDescriptor(m27),
                new MethodDescriptor(m28),
                new MethodDescriptor(m29),
                new MethodDescriptor(m30),
                new MethodDescriptor(m31),
                new MethodDescriptor(m32),
                new MethodDescriptor(m33),
                new MethodDescriptor(m34),
                new MethodDescriptor(m35),
                new MethodDescriptor(m36),
                new MethodDescriptor(m37),
                new MethodDescriptor(m38),
                new MethodDescriptor(m39),
                new MethodDescriptor(m40),
                new MethodDescriptor(m41),
                new MethodDescriptor(m42),
                new MethodDescriptor(m43),
                new MethodDescriptor(m44)
            };

            // A fresh array built from fresh Method lookups is returned on each call.
            return mds;

        } catch (Exception ex) {
            // Any failed lookup lands here, so no partial array is ever returned.
            ex.printStackTrace();
        }
        // A null result from a BeanInfo tells introspection to analyse the class itself by
        // reflection instead.
        return null;
    }

    /**
     * Builds read/write descriptors for the Image properties. Each PropertyDescriptor constructor
     * looks up the named getter and setter on beanClass and throws IntrospectionException if
     * either is missing or their types disagree; even a boolean-looking property such as Bold must
     * use getBold, not isBold.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {


            // Create descriptors for public virtual properties.
            PropertyDescriptor AntiAliasTextPropertyDesc =
                    new PropertyDescriptor("AntiAliasText", beanClass, "getAntiAliasText", "setAntiAliasText");
            PropertyDescriptor AutoClearPropertyDesc =
                    new PropertyDescriptor("AutoClear", beanClass, "getAutoClear", "setAutoClear");
            PropertyDescriptor AutoSizePropertyDesc =
                    new PropertyDescriptor("AutoSize", beanClass, "getAutoSize", "setAutoSize");
            PropertyDescriptor BackgroundColorPropertyDesc =
                    new PropertyDescriptor("BackgroundColor", beanClass, "getBackgroundColor", "setBackgroundColor");
            PropertyDescriptor BoldPropertyDesc =
                    new PropertyDescriptor("Bold", beanClass, "getBold", "setBold");
            PropertyDescriptor BrushStylePropertyDesc =
                    new PropertyDescriptor("BrushStyle", beanClass, "getBrushStyle", "setBrushStyle");
            PropertyDescriptor ErrorPropertyDesc =
                    new PropertyDescriptor("Error", beanClass, "getError", "setError");
            PropertyDescriptor ExpiresPropertyDesc =
                    new PropertyDescriptor("Expires", beanClass, "getExpires", "setExpires");
            PropertyDescriptor FileNamePropertyDesc =
                    new PropertyDescriptor("FileName", beanClass, "getFileName", "setFileName");
            PropertyDescriptor FontColorPropertyDesc =
                    new PropertyDescriptor("FontColor", beanClass, "getFontColor", "setFontColor");
            PropertyDescriptor FontSizePropertyDesc =
                    new PropertyDescriptor("FontSize", beanClass, "getFontSize", "setFontSize");
            PropertyDescriptor FontNamePropertyDesc =
                    new PropertyDescriptor("FontName", beanClass, "getFontName", "setFontName");
            PropertyDescriptor ImagePropertyDesc =
                    new PropertyDescriptor("Image", beanClass, "getImage", "setImage");
            PropertyDescriptor ImageFormatPropertyDesc =
                    new PropertyDescriptor("ImageFormat", beanClass, "getImageFormat", "setImageFormat");
            PropertyDescriptor ItalicPropertyDesc =
                    new PropertyDescriptor("Italic", beanClass, "getItalic", "setItalic");
            PropertyDescriptor MaxXPropertyDesc =
                    new PropertyDescriptor("MaxX", beanClass, "getMaxX", "setMaxX");
            PropertyDescriptor MaxYPropertyDesc =
                    new PropertyDescriptor("MaxY", beanClass, "getMaxY", "setMaxY");
            PropertyDescriptor PadSizePropertyDesc =
                    new PropertyDescriptor("PadSize", beanClass, "getPadSize", "setPadSize");
            PropertyDescriptor PenColorPropertyDesc =
                    new PropertyDescriptor("PenColor", beanClass, "getPenColor", "setPenColor");
            PropertyDescriptor PenStylePropertyDesc =
                    new PropertyDescriptor("PenStyle", beanClass, "getPenStyle", "setPenStyle");
            PropertyDescriptor PenWidthPropertyDesc =
                    new PropertyDescriptor("PenWidth", beanClass, "getPenWidth", "setPenWidth");
            PropertyDescriptor ProgressiveJPEGEncodingPropertyDesc =
                    new PropertyDescriptor("ProgressiveJPEGEncoding", beanClass, "getProgressiveJPEGEncoding", "setProgressiveJPEGEncoding");
            PropertyDescriptor RegisteredToPropertyDesc =
                    new PropertyDescriptor("RegisteredTo", beanClass, "getRegisteredTo", "setRegisteredTo");
            PropertyDescriptor TextAnglePropertyDesc =
                    new PropertyDescriptor("TextAngle", beanClass, "getTextAngle", "setTextAngle");
            PropertyDescriptor ThreeDColorPropertyDesc =
                    new PropertyDescriptor("ThreeDColor", beanClass, "getThreeDColor", "setThreeDColor");
            PropertyDescriptor TransparentTextPropertyDesc =
                    new PropertyDescriptor("TransparentText", beanClass, "getTransparentText", "setTransparentText");
            PropertyDescriptor UnderlinePropertyDesc =
                    new PropertyDescriptor("Underline", beanClass, "getUnderline", "setUnderline");
            PropertyDescriptor VersionPropertyDesc =
                    new PropertyDescriptor("Version", beanClass, "getVersion", "setVersion");
            PropertyDescriptor XPropertyDesc =
                    new PropertyDescriptor("X", beanClass, "getX", "setX");
            PropertyDescriptor YPropertyDesc =
                    new PropertyDescriptor("Y", beanClass, "getY", "setY");
            PropertyDescriptor BrushColorPropertyDesc =
                    new PropertyDescriptor("BrushColor", beanClass, "getBrushColor", "setBrushColor");


            // Thirty-one entries; element 0 is the default property named by
            // getDefaultPropertyIndex, so keep AntiAliasText first or update that index.
            PropertyDescriptor[] pds
                    = new PropertyDescriptor[]{
                        AntiAliasTextPropertyDesc,
                        AutoClearPropertyDesc,
                        AutoSizePropertyDesc,
                        BackgroundColorPropertyDesc,
                        BoldPropertyDesc,
                        BrushStylePropertyDesc,
                        ErrorPropertyDesc,
                        ExpiresPropertyDesc,
                        FileNamePropertyDesc,
                        FontColorPropertyDesc,
                        FontSizePropertyDesc,
                        FontNamePropertyDesc,
                        ImagePropertyDesc,
                        ImageFormatPropertyDesc,
                        ItalicPropertyDesc,
                        MaxXPropertyDesc,
                        MaxYPropertyDesc,
                        PadSizePropertyDesc,
                        PenColorPropertyDesc,
                        PenStylePropertyDesc,
                        PenWidthPropertyDesc,
                        ProgressiveJPEGEncodingPropertyDesc,
                        RegisteredToPropertyDesc,
                        TextAnglePropertyDesc,
                        ThreeDColorPropertyDesc,
                        TransparentTextPropertyDesc,
                        UnderlinePropertyDesc,
                        VersionPropertyDesc,
                        XPropertyDesc,
                        YPropertyDesc,
                        BrushColorPropertyDesc
                    };

            return pds;
        } catch (IntrospectionException ex) {
            // One bad accessor pair makes the whole method return null, so no property is
            // described, not just the broken one.
            ex.printStackTrace();
        }
        return null;
    }


}
