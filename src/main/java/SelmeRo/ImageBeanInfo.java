/*
 * Publishes a fixed bean description of SelmeRo.Image for java.beans introspection: forty-four
 * method descriptors and thirty-one property descriptors, each found by exact name and signature
 * through reflection. A static block resolves the Image class once, and loadClass plus the lazily
 * filled static Class fields supply class objects for the parameter lists. getMethodDescriptors
 * and getPropertyDescriptors build new arrays on every call. Either one prints a stack trace and
 * returns null if any single lookup fails. getDefaultPropertyIndex points into the property array,
 * so the order of that array matters.
 */
package SelmeRo;

/**
 * Describes the methods and properties of SelmeRo.Image to bean introspection by name and exact
 * parameter types.
 */
public class ImageBeanInfo extends java.beans.SimpleBeanInfo {

    /**
     * Resolved once at class load; a missing SelmeRo.Image ends the load with
     * NoClassDefFoundError.
     */
    private static final Class beanClass;
    static {
      // Reads imageClass before assigning so that a cached value would be reused; here it is still
      // null, so loadClass runs. The field declarations below carry no initializer, and that is
      // what keeps this assignment: an initializer on imageClass would run after this block in
      // textual order and reset it to null.
      beanClass = (ImageBeanInfo.imageClass != null) ? ImageBeanInfo.imageClass : (ImageBeanInfo.imageClass = loadClass("SelmeRo.Image"));
    }
    /**
     * Cache of the Image class object, filled by the static block above.
     */
    static Class imageClass;
    /**
     * These three caches start null and are filled on first use by the conditional expressions in
     * getMethodDescriptors; later lookups reuse the stored Class.
     */
    static Class stringClass;
    static Class byteArrayClass;
    static Class intArrayMatrixClass;

    /**
     * Resolves a class by binary name through Class.forName and turns ClassNotFoundException into
     * NoClassDefFoundError. Because that is an Error, the catch of Exception in
     * getMethodDescriptors does not stop it, so it propagates to the introspector instead of
     * producing a null result.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Index 0 selects the first entry of the array built by getPropertyDescriptors, which is
     * AntiAliasText; reordering that array changes the default property.
     */
    public int getDefaultPropertyIndex() {
        return 0;
    }

    /**
     * Every getMethod call needs a public method on Image, declared or inherited, with exactly
     * these parameter types. Integer.TYPE, Boolean.TYPE and Double.TYPE mean primitive int,
     * boolean and double, so a method taking Integer would not match. One NoSuchMethodException or
     * other exception aborts the whole build and yields null.
     */
    public java.beans.MethodDescriptor[] getMethodDescriptors() {
        try {
            // Each lookup assigns a freshly built array here, so no lookup sees another lookup's
            // parameter list.
            Class[] parameters;

            // String then two ints; the conditional loads java.lang.String only the first time and
            // stores it in stringClass for the later String lookups.
            parameters = new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                Integer.TYPE,
                Integer.TYPE,
            };
            // AddImage must be declared with String, int, int in that order.
            java.lang.reflect.Method method1 = beanClass.getMethod("AddImage", parameters);

            parameters = new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            // Same list as AddImage with one more int appended; getMethod treats these as distinct
            // signatures, so both methods must exist.
            java.lang.reflect.Method method2 = beanClass.getMethod("AddImageTransparent", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            // Arc takes eight primitive ints; Chord and Pie below use the same eight-int list, so
            // each needs its own public method of that shape.
            java.lang.reflect.Method method3 = beanClass.getMethod("Arc", parameters);

            parameters = new Class[] {
                Integer.TYPE,
            };
            // BrightenImage, DarkenImage, FlipImage, RotateImage and TintImage each take a single
            // int.
            java.lang.reflect.Method method4 = beanClass.getMethod("BrightenImage", parameters);

            // An empty Class array matches only the no-argument overload.
            java.lang.reflect.Method method5 = beanClass.getMethod("CreateBlackWhite", new Class[] {});

            parameters = new Class[] {
                Integer.TYPE,
                Boolean.TYPE,
            };
            // int followed by boolean; the order of the types must match the declaration.
            java.lang.reflect.Method method6 = beanClass.getMethod("CreateButton", parameters);

            // CreateNegative, like CreateBlackWhite, is looked up with no parameters.
            java.lang.reflect.Method method7 = beanClass.getMethod("CreateNegative", new Class[] {});

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            // Four ints; Ellipse, FillRect, FloodFill, FrameRect, GradientTwoWay and Rectangle are
            // looked up with the same four-int list.
            java.lang.reflect.Method method8 = beanClass.getMethod("CropImage", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method9 = beanClass.getMethod("Chord", parameters);

            parameters = new Class[] {};
            // Reassigning an empty array here and passing new Class[] {} inline give the same
            // lookup.
            java.lang.reflect.Method method10 = beanClass.getMethod("ClearImage", parameters);

            parameters = new Class[] {
                Integer.TYPE,
            };
            java.lang.reflect.Method method11 = beanClass.getMethod("DarkenImage", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method12 = beanClass.getMethod("Ellipse", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method13 = beanClass.getMethod("FillRect", parameters);

            parameters = new Class[] {
                Integer.TYPE,
            };
            java.lang.reflect.Method method14 = beanClass.getMethod("FlipImage", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method15 = beanClass.getMethod("FloodFill", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method16 = beanClass.getMethod("FrameRect", parameters);

            parameters = new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
            };
            // A single String; stringClass is already filled at this point because the AddImage
            // lookup ran first in the same try block.
            java.lang.reflect.Method method17 = beanClass.getMethod("LoadImage", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            // GradientOneWay takes three ints, one fewer than GradientTwoWay.
            java.lang.reflect.Method method18 = beanClass.getMethod("GradientOneWay", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method19 = beanClass.getMethod("GradientTwoWay", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method20 = beanClass.getMethod("LineTo", parameters);

            parameters = new Class[] {
                (byteArrayClass != null) ? byteArrayClass : (byteArrayClass = loadClass("[B")),
                Integer.TYPE,
            };
            // "[B" is the JVM binary name of byte[], which Class.forName accepts; it is cached in
            // byteArrayClass, and LoadBlob must take byte[] then int.
            java.lang.reflect.Method method21 = beanClass.getMethod("LoadBlob", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method22 = beanClass.getMethod("Pie", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            java.lang.reflect.Method method23 = beanClass.getMethod("Rectangle", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
            };
            // Resize takes two ints.
            java.lang.reflect.Method method24 = beanClass.getMethod("Resize", parameters);

            parameters = new Class[] {
                Integer.TYPE,
            };
            java.lang.reflect.Method method25 = beanClass.getMethod("RotateImage", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            // RoundRect takes six ints.
            java.lang.reflect.Method method26 = beanClass.getMethod("RoundRect", parameters);

            parameters = new Class[] {};
            // SaveImage, SaveAnimation and AddImageToAnimation are all looked up with no
            // parameters.
            java.lang.reflect.Method method27 = beanClass.getMethod("SaveImage", parameters);

            parameters = new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                Integer.TYPE,
                Integer.TYPE,
                Boolean.TYPE,
            };
            // TextOut takes String, two ints and a boolean, in that order.
            java.lang.reflect.Method method28 = beanClass.getMethod("TextOut", parameters);

            parameters = new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
            };
            java.lang.reflect.Method method29 = beanClass.getMethod("TextHeight", parameters);

            parameters = new Class[] {
                (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
            };
            // TextWidth and TextHeight share the single-String signature.
            java.lang.reflect.Method method30 = beanClass.getMethod("TextWidth", parameters);

            parameters = new Class[] {
                Integer.TYPE,
            };
            java.lang.reflect.Method method31 = beanClass.getMethod("TintImage", parameters);

            parameters = new Class[] {};
            java.lang.reflect.Method method32 = beanClass.getMethod("AddImageToAnimation", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Boolean.TYPE,
                Integer.TYPE,
            };
            // AddAnimationControl takes int, boolean, int.
            java.lang.reflect.Method method33 = beanClass.getMethod("AddAnimationControl", parameters);

            parameters = new Class[] {
                Boolean.TYPE,
            };
            // StartAnimation takes a single boolean.
            java.lang.reflect.Method method34 = beanClass.getMethod("StartAnimation", parameters);

            parameters = new Class[] {};
            java.lang.reflect.Method method35 = beanClass.getMethod("SaveAnimation", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Double.TYPE,
                Double.TYPE,
            };
            // Three ints then two primitive doubles; a method declared with float or Double
            // parameters would not be found.
            java.lang.reflect.Method method36 = beanClass.getMethod("AngleArc", parameters);

            parameters = new Class[] {};
            // BeginPath, EndPath, FillPath and StrokeAndFillPath are all no-argument lookups.
            java.lang.reflect.Method method37 = beanClass.getMethod("BeginPath", parameters);

            parameters = new Class[] {};
            java.lang.reflect.Method method38 = beanClass.getMethod("EndPath", parameters);

            parameters = new Class[] {};
            java.lang.reflect.Method method39 = beanClass.getMethod("FillPath", parameters);

            // "[[I" names int[][]; it is loaded once into intArrayMatrixClass and reused for
            // Polygon and PolyLine.
            parameters = new Class[] {
                (intArrayMatrixClass != null) ? intArrayMatrixClass : (intArrayMatrixClass = loadClass("[[I")),
            };
            java.lang.reflect.Method method40 = beanClass.getMethod("PolyBezier", parameters);

            parameters = new Class[] {
                (intArrayMatrixClass != null) ? intArrayMatrixClass : (intArrayMatrixClass = loadClass("[[I")),
            };
            java.lang.reflect.Method method41 = beanClass.getMethod("Polygon", parameters);

            parameters = new Class[] {
                (intArrayMatrixClass != null) ? intArrayMatrixClass : (intArrayMatrixClass = loadClass("[[I")),
            };
            java.lang.reflect.Method method42 = beanClass.getMethod("PolyLine", parameters);

            parameters = new Class[] {
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
            };
            // SetPixel takes three ints.
            java.lang.reflect.Method method43 = beanClass.getMethod("SetPixel", parameters);

            parameters = new Class[] {};
            java.lang.reflect.Method method44 = beanClass.getMethod("StrokeAndFillPath", parameters);

            // Sized for exactly the forty-four lookups above; adding a method means growing this
            // length and filling the new slot, since any slot left unfilled stays null.
            java.beans.MethodDescriptor[] methods = new java.beans.MethodDescriptor[44];
            // Slot i holds method i+1, so the array follows the lookup order, from AddImage at 0
            // to StrokeAndFillPath at 43.
            methods[0] = new java.beans.MethodDescriptor(method1);
            methods[1] = new java.beans.MethodDescriptor(method2);
            methods[2] = new java.beans.MethodDescriptor(method3);
            methods[3] = new java.beans.MethodDescriptor(method4);
            methods[4] = new java.beans.MethodDescriptor(method5);
            methods[5] = new java.beans.MethodDescriptor(method6);
            methods[6] = new java.beans.MethodDescriptor(method7);
            methods[7] = new java.beans.MethodDescriptor(method8);
            methods[8] = new java.beans.MethodDescriptor(method9);
            methods[9] = new java.beans.MethodDescriptor(method10);
            methods[10] = new java.beans.MethodDescriptor(method11);
            methods[11] = new java.beans.MethodDescriptor(method12);
            methods[12] = new java.beans.MethodDescriptor(method13);
            methods[13] = new java.beans.MethodDescriptor(method14);
            methods[14] = new java.beans.MethodDescriptor(method15);
            methods[15] = new java.beans.MethodDescriptor(method16);
            methods[16] = new java.beans.MethodDescriptor(method17);
            methods[17] = new java.beans.MethodDescriptor(method18);
            methods[18] = new java.beans.MethodDescriptor(method19);
            methods[19] = new java.beans.MethodDescriptor(method20);
            methods[20] = new java.beans.MethodDescriptor(method21);
            methods[21] = new java.beans.MethodDescriptor(method22);
            methods[22] = new java.beans.MethodDescriptor(method23);
            methods[23] = new java.beans.MethodDescriptor(method24);
            methods[24] = new java.beans.MethodDescriptor(method25);
            methods[25] = new java.beans.MethodDescriptor(method26);
            methods[26] = new java.beans.MethodDescriptor(method27);
            methods[27] = new java.beans.MethodDescriptor(method28);
            methods[28] = new java.beans.MethodDescriptor(method29);
            methods[29] = new java.beans.MethodDescriptor(method30);
            methods[30] = new java.beans.MethodDescriptor(method31);
            methods[31] = new java.beans.MethodDescriptor(method32);
            methods[32] = new java.beans.MethodDescriptor(method33);
            methods[33] = new java.beans.MethodDescriptor(method34);
            methods[34] = new java.beans.MethodDescriptor(method35);
            methods[35] = new java.beans.MethodDescriptor(method36);
            methods[36] = new java.beans.MethodDescriptor(method37);
            methods[37] = new java.beans.MethodDescriptor(method38);
            methods[38] = new java.beans.MethodDescriptor(method39);
            methods[39] = new java.beans.MethodDescriptor(method40);
            methods[40] = new java.beans.MethodDescriptor(method41);
            methods[41] = new java.beans.MethodDescriptor(method42);
            methods[42] = new java.beans.MethodDescriptor(method43);
            methods[43] = new java.beans.MethodDescriptor(method44);
            // The array is created on each call, so a caller that changes it does not affect later
            // calls.
            return methods;
        } catch (Exception e) {
            // Catching Exception covers NoSuchMethodException and SecurityException from
            // getMethod. The stack trace goes to standard error, and the null result tells
            // java.beans to fall back to automatic analysis of methods.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each PropertyDescriptor names its getter and setter explicitly, so both must exist on Image
     * with matching types. Any missing method or type mismatch throws IntrospectionException,
     * which is caught below, and then no property array is returned at all.
     */
    public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Built first and placed at index 0 of the returned array, which makes it the default
            // property.
            java.beans.PropertyDescriptor propAntiAliasText = new java.beans.PropertyDescriptor("AntiAliasText", beanClass, "getAntiAliasText", "setAntiAliasText");
            java.beans.PropertyDescriptor propAutoClear = new java.beans.PropertyDescriptor("AutoClear", beanClass, "getAutoClear", "setAutoClear");
            java.beans.PropertyDescriptor propAutoSize = new java.beans.PropertyDescriptor("AutoSize", beanClass, "getAutoSize", "setAutoSize");
            java.beans.PropertyDescriptor propBackgroundColor = new java.beans.PropertyDescriptor("BackgroundColor", beanClass, "getBackgroundColor", "setBackgroundColor");
            java.beans.PropertyDescriptor propBold = new java.beans.PropertyDescriptor("Bold", beanClass, "getBold", "setBold");
            java.beans.PropertyDescriptor propBrushStyle = new java.beans.PropertyDescriptor("BrushStyle", beanClass, "getBrushStyle", "setBrushStyle");
            java.beans.PropertyDescriptor propError = new java.beans.PropertyDescriptor("Error", beanClass, "getError", "setError");
            java.beans.PropertyDescriptor propExpires = new java.beans.PropertyDescriptor("Expires", beanClass, "getExpires", "setExpires");
            java.beans.PropertyDescriptor propFileName = new java.beans.PropertyDescriptor("FileName", beanClass, "getFileName", "setFileName");
            java.beans.PropertyDescriptor propFontColor = new java.beans.PropertyDescriptor("FontColor", beanClass, "getFontColor", "setFontColor");
            java.beans.PropertyDescriptor propFontSize = new java.beans.PropertyDescriptor("FontSize", beanClass, "getFontSize", "setFontSize");
            java.beans.PropertyDescriptor propFontName = new java.beans.PropertyDescriptor("FontName", beanClass, "getFontName", "setFontName");
            java.beans.PropertyDescriptor propImage = new java.beans.PropertyDescriptor("Image", beanClass, "getImage", "setImage");
            java.beans.PropertyDescriptor propImageFormat = new java.beans.PropertyDescriptor("ImageFormat", beanClass, "getImageFormat", "setImageFormat");
            java.beans.PropertyDescriptor propItalic = new java.beans.PropertyDescriptor("Italic", beanClass, "getItalic", "setItalic");
            java.beans.PropertyDescriptor propMaxX = new java.beans.PropertyDescriptor("MaxX", beanClass, "getMaxX", "setMaxX");
            java.beans.PropertyDescriptor propMaxY = new java.beans.PropertyDescriptor("MaxY", beanClass, "getMaxY", "setMaxY");
            java.beans.PropertyDescriptor propPadSize = new java.beans.PropertyDescriptor("PadSize", beanClass, "getPadSize", "setPadSize");
            java.beans.PropertyDescriptor propPenColor = new java.beans.PropertyDescriptor("PenColor", beanClass, "getPenColor", "setPenColor");
            java.beans.PropertyDescriptor propPenStyle = new java.beans.PropertyDescriptor("PenStyle", beanClass, "getPenStyle", "setPenStyle");
            java.beans.PropertyDescriptor propPenWidth = new java.beans.PropertyDescriptor("PenWidth", beanClass, "getPenWidth", "setPenWidth");
            java.beans.PropertyDescriptor propProgressiveJPEGEncoding = new java.beans.PropertyDescriptor("ProgressiveJPEGEncoding", beanClass, "getProgressiveJPEGEncoding", "setProgressiveJPEGEncoding");
            java.beans.PropertyDescriptor propRegisteredTo = new java.beans.PropertyDescriptor("RegisteredTo", beanClass, "getRegisteredTo", "setRegisteredTo");
            java.beans.PropertyDescriptor propTextAngle = new java.beans.PropertyDescriptor("TextAngle", beanClass, "getTextAngle", "setTextAngle");
            java.beans.PropertyDescriptor propThreeDColor = new java.beans.PropertyDescriptor("ThreeDColor", beanClass, "getThreeDColor", "setThreeDColor");
            java.beans.PropertyDescriptor propTransparentText = new java.beans.PropertyDescriptor("TransparentText", beanClass, "getTransparentText", "setTransparentText");
            java.beans.PropertyDescriptor propUnderline = new java.beans.PropertyDescriptor("Underline", beanClass, "getUnderline", "setUnderline");
            java.beans.PropertyDescriptor propVersion = new java.beans.PropertyDescriptor("Version", beanClass, "getVersion", "setVersion");
            java.beans.PropertyDescriptor propX = new java.beans.PropertyDescriptor("X", beanClass, "getX", "setX");
            java.beans.PropertyDescriptor propY = new java.beans.PropertyDescriptor("Y", beanClass, "getY", "setY");
            java.beans.PropertyDescriptor propBrushColor = new java.beans.PropertyDescriptor("BrushColor", beanClass, "getBrushColor", "setBrushColor");

            // These locals only alias the descriptors above; the array literal below, not the
            // order of the declarations, fixes each property's index.
            java.beans.PropertyDescriptor antiAliasText = propAntiAliasText;
            java.beans.PropertyDescriptor autoClear = propAutoClear;
            java.beans.PropertyDescriptor autoSize = propAutoSize;
            java.beans.PropertyDescriptor backgroundColor = propBackgroundColor;
            java.beans.PropertyDescriptor bold = propBold;
            java.beans.PropertyDescriptor brushStyle = propBrushStyle;
            java.beans.PropertyDescriptor error = propError;
            java.beans.PropertyDescriptor expires = propExpires;
            java.beans.PropertyDescriptor fileName = propFileName;
            java.beans.PropertyDescriptor fontColor = propFontColor;
            java.beans.PropertyDescriptor fontSize = propFontSize;
            java.beans.PropertyDescriptor fontName = propFontName;
            java.beans.PropertyDescriptor image = propImage;
            java.beans.PropertyDescriptor imageFormat = propImageFormat;
            java.beans.PropertyDescriptor italic = propItalic;
            java.beans.PropertyDescriptor maxX = propMaxX;
            java.beans.PropertyDescriptor maxY = propMaxY;
            java.beans.PropertyDescriptor padSize = propPadSize;
            java.beans.PropertyDescriptor penColor = propPenColor;
            java.beans.PropertyDescriptor penStyle = propPenStyle;
            java.beans.PropertyDescriptor penWidth = propPenWidth;
            java.beans.PropertyDescriptor progressiveJPEGEncoding = propProgressiveJPEGEncoding;
            java.beans.PropertyDescriptor registeredTo = propRegisteredTo;
            java.beans.PropertyDescriptor textAngle = propTextAngle;
            java.beans.PropertyDescriptor threeDColor = propThreeDColor;
            java.beans.PropertyDescriptor transparentText = propTransparentText;
            java.beans.PropertyDescriptor underline = propUnderline;
            java.beans.PropertyDescriptor version = propVersion;
            java.beans.PropertyDescriptor x = propX;
            java.beans.PropertyDescriptor y = propY;
            java.beans.PropertyDescriptor brushColor = propBrushColor;
            // Thirty-one entries with BrushColor last at index 30; getDefaultPropertyIndex depends
            // on antiAliasText staying first.
            java.beans.PropertyDescriptor properties[] = new java.beans.PropertyDescriptor[] {
                antiAliasText,
                autoClear,
                autoSize,
                backgroundColor,
                bold,
                brushStyle,
                error,
                expires,
                fileName,
                fontColor,
                fontSize,
                fontName,
                image,
                imageFormat,
                italic,
                maxX,
                maxY,
                padSize,
                penColor,
                penStyle,
                penWidth,
                progressiveJPEGEncoding,
                registeredTo,
                textAngle,
                threeDColor,
                transparentText,
                underline,
                version,
                x,
                y,
                brushColor,
            };
            return properties;
        } catch (java.beans.IntrospectionException e) {
            e.printStackTrace();
            // As with methods, null tells the introspector to derive the properties by automatic
            // analysis instead.
            return null;
        }
    }
}
