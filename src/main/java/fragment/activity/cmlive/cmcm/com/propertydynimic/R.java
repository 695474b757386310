package fragment.activity.cmlive.cmcm.com.propertydynimic;

/**
 * Resource identifiers for the application.
 * 
 * 
 */
public final class R
{
    private R()
    {
    }

    /**
     * The string values for the Android application.
     * 
     */
    public static final class string
    {
        private string()
        {
        }

        /**
         * Generated from <code>app_name</code> string in <code>strings.xml</code>
         */
        public static final int app_name = 0x7f1100ea;
    }
}
