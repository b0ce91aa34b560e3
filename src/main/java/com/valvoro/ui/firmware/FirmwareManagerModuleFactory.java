/*
 * Dagger factory that creates a FirmwareManagerViewModel on each get(), reading SharedPreferences
 * from the provider and passing them to FirmwareManagerModule.createViewModel. The static helpers
 * let generated code build the model without a factory instance. provideViewModel turns a null
 * module result into a NullPointerException carrying the non-@Nullable message.
 */
package com.valvoro.ui.firmware;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FirmwareManagerModuleFactory implements Factory<FirmwareManagerViewModel> {
    private final FirmwareManagerModule module;
    private final Provider<SharedPreferences> preferencesProvider;

    public FirmwareManagerModuleFactory(FirmwareManagerModule module, Provider<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    public static FirmwareManagerModuleFactory create(FirmwareManagerModule module, Provider<SharedPreferences> preferencesProvider) {
        return new FirmwareManagerModuleFactory(module, preferencesProvider);
    }

    public static FirmwareManagerViewModel provideViewModelFromProvider(FirmwareManagerModule module, Provider<SharedPreferences> preferencesProvider) {
        return provideViewModel(module, (SharedPreferences) preferencesProvider.get());
    }

    public static FirmwareManagerViewModel provideViewModel(FirmwareManagerModule module, SharedPreferences sharedPreferences) {
        FirmwareManagerViewModel instance = module.createViewModel(sharedPreferences);
        return (FirmwareManagerViewModel) Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FirmwareManagerViewModel get() {
        return provideViewModelFromProvider(this.module, this.preferencesProvider);
    }
}
