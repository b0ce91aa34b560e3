/*
 * Declares the Dagger AndroidInjector type for FirmwareManagerActivity, with an empty abstract
 * Builder that creates that injector.
 */
package app.di.activity;

import com.valvoro.ui.firmware.FirmwareManagerActivity;

import dagger.android.AndroidInjector;

public interface FirmwareManagerActivitySubcomponent extends AndroidInjector<FirmwareManagerActivity> {

    public abstract class Builder extends AndroidInjector.Builder<FirmwareManagerActivity>{

    }
}
