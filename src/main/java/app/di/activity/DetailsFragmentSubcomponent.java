package app.di.activity;

import app.ui.details.DetailsFragment;

import dagger.android.AndroidInjector;

/**
 * Injects DetailsFragment members; the abstract Builder receives the fragment instance.
 */
public interface DetailsFragmentSubcomponent extends AndroidInjector<DetailsFragment> {

    public abstract class Builder extends AndroidInjector.Builder<DetailsFragment>{

    }
}
