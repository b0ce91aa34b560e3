package com.valvoro.data.bluetooth;

public class ControllerHolder {
    private static ControllerHolder mInstance;

    private ControllerInterface mController;

    /**
     * Creates a new instance of ControllerHolder
     *
     * This method should never be called directly. Use getInstance() to return
     * the shared object.
     */
    private ControllerHolder() {
        super();
    }

    /**
     * Drops the shared instance so that the next getInstance() call creates a new one.
     */
    public static void clearInstance() {
        mInstance = null;
    }

    /**
     * Retrieves this object's single shared instance.
     *
     * @return The shared {@link ControllerHolder} singleton.
     */
    public static ControllerHolder getInstance() {
        if (mInstance == null) {
            mInstance = new ControllerHolder();
        }

        return mInstance;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Never returns null. An unset or null controller is replaced by the DemoController singleton,
     * which also turns demo mode on.
     */
    public ControllerInterface getController() {

        // Falls back to the demo controller when none has been set
        if (mController == null) {
             setController(DemoController.getInstance());
        }

        return mController;
    }

    /**
     * isDemoMode is set before controllerChanged, so ZeroDataHolder sees the new mode when
     * notified. Passing null clears demo mode.
     */
    public void setController(ControllerInterface controller) {
        mController = controller;

        if (mController instanceof DemoController) {
            ZeroDataHolder.getInstance().isDemoMode = true;
        } else {
            ZeroDataHolder.getInstance().isDemoMode = false;
        }
        ZeroDataHolder.getInstance().controllerChanged(controller);
    }

    /**
     * Needs a controller already set. Unlike getController, there is no demo fallback, so a null
     * mController throws.
     */
    public void setListener(ControllerInterface.MessageListener listener) {
        mController.setMessageListener(listener);
    }
}
