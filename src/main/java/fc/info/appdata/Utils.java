package fc.info.appdata;

public class Utils
{
    

    static {
        System.loadLibrary("native-lib");
    }
    public static native String GetKey();

    public static native String BaseURL();
}
