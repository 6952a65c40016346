// Stand-in for the SDK's application class: gives the running application and its context to
// code that has no context of its own.
package com.renrinix.arsdk.argraphics;

import android.app.Application;
import android.content.Context;

public class ARApplication extends Application
{
    private static Application app;

    @Override
    public void onCreate()
    {
        super.onCreate();
        app = this;
    }

    /** This application if it is the one running, else the running application. */
    public static Application getApp()
    {
        if (app != null)
        {
            return app;
        }
        try
        {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }

    public static Context getAppContext()
    {
        Application application = getApp();
        return application == null ? null : application.getApplicationContext();
    }
}
