// Wrapper around a native library; call loadlib() before using the
// 'native' methods.
public class DemoNative {

   // Loads the named native library; failures are only printed.
   public void loadlib(String strlibname)
   {
     try
     {
        // Any load failure, including a missing library, is printed rather than thrown, so a later
        // native call can still fail with UnsatisfiedLinkError.
        System.loadLibrary(strlibname);
     }
     catch (Throwable t)
     {
        t.printStackTrace();
     }
   }

   // 'native' methods here
   public native String nativeTime();
}
