/*
 * Lazy singleton that holds the active controller and keeps ZeroDataHolder in step with it: every
 * setController call sets the demo flag and reports the change. When no controller is set,
 * getController installs DemoController, and clearInstance discards the holder so the next
 * getInstance starts empty.
 */
package com.ValvoRo.dataAccess;

import com.ValvoRo.dataAccess.demoMode.DemoController;

public class ControllerHolder
{
    private static ControllerHolder mInstance = null;
    private ControllerHolder(){}
    public static ControllerHolder getInstance(){
        if(mInstance == null)
            mInstance = new ControllerHolder();
        return mInstance;
    }
    public static void clearInstance() { mInstance = null;}

    private ControllerInterface mController;

    public ControllerInterface getController()
    {
        if (mController == null) {
            setController(DemoController.getInstance());
        }

        return mController;
    }
    public void setController(ControllerInterface controller)
    {
        mController = controller;

        // instanceof is false for null, so setting a null controller marks non-demo mode.
        if (controller instanceof DemoController)
        {
            ZeroDataHolder.getInstance().isDemoMode = true;
        } else {
            ZeroDataHolder.getInstance().isDemoMode = false;
        }
        ZeroDataHolder.getInstance().controllerChanged(controller);
    }
    public void setListener(ControllerInterface.MessageListener listener)
    {
        // Uses the field directly, so this throws NullPointerException unless a controller was set
        // or fetched first.
        mController.setMessageListener(listener);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
