// Stand-in for the ModularizationArchitecture router (not served): BaseApplicationLogic = the application
// logic of a module. The application hands itself over by setApplication and then calls onCreate() once
// at start.
package com.spinytech.macore.multiprocess;

import android.app.Application;

public class BaseApplicationLogic {
    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }
}
