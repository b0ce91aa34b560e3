/*
 * Binds the about-screen layout to an AboutThisAppPresenter. Each observable the presenter exposes
 * has its own bit in dirtyFlags, and setViewModel and invalidateAll set bits too. executeBindings
 * clears the bits and pushes only the affected values into the views. Observable changes arrive
 * through onFieldChange, which maps a local field id to one onChange method that ORs in a single
 * bit. Clicks on five views reach onPositionClick, which forwards them to presenter actions. The
 * included header binding counts in hasPendingBindings and is executed at the end of every pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ValvoRo.R;
import com.google.android.gms.common.SignInButton;
import com.valvoro.ui.aboutthisapp.AboutThisAppPresenter;
import com.valvoro.utility.BindingAdapters;

import app.ui.listener.PositionClickListener;

public class AboutThisAppBinding extends AbstractAboutThisAppBinding implements PositionClickListener.ClickHandler {
  private static final IncludedLayouts INCLUDED_LAYOUTS;
  
  private static final SparseIntArray VIEWS_WITH_IDS;
  
  private final CoordinatorLayout rootLayout;
  
  private final ConstraintLayout contentLayout;
  
  private final ConstraintLayout versionRow;
  
  private final TextView versionText;
  
  private final ConstraintLayout statusRow;
  
  private final TextView statusText;
  
  private final ConstraintLayout flagRow;
  
  private final ConstraintLayout flagDetailRow;
  
  private final ConstraintLayout accountLayout;
  
  private final View.OnClickListener topRowClickListener;
  
  private final View.OnClickListener versionRowClickListener;
  
  private final View.OnClickListener statusRowClickListener;
  
  private final View.OnClickListener feedbackClickListener;
  
  private final View.OnClickListener flagRowClickListener;
  
  /**
   * Bits: 0x1 getUserName field, 0x2 getDemoModeEnabled, 0x4 getSignInVisible, 0x8 getOsVersion,
   * 0x10 included header, 0x20 getAppVersion, 0x40 getUserEmail, 0x80 new presenter, 0x100 full
   * invalidation. The value starts with every bit set, but the constructor's invalidateAll
   * replaces it with 0x100.
   */
  private long dirtyFlags = -1L;
  
  static {
    IncludedLayouts includedLayouts = new IncludedLayouts(19);
    INCLUDED_LAYOUTS = includedLayouts;
    // The header layout is included inside the view at slot 1 (contentLayout), and its binding
    // lands in slot 14 of the 19-slot bindings array.
    includedLayouts.setIncludes(1, new String[] { "include_standard_header" }, new int[] { 14 }, new int[] { R.layout.include_standard_header });
    SparseIntArray viewsWithIds = new SparseIntArray();
    VIEWS_WITH_IDS = viewsWithIds;
    // These views are found by resource id rather than by binding tag, in slots 15 to 18.
    viewsWithIds.put(R.id.tb_about_this_app, 15);
    VIEWS_WITH_IDS.put(R.id.gl_left_gutter_about, 16);
    VIEWS_WITH_IDS.put(R.id.tv_app_version, 17);
    VIEWS_WITH_IDS.put(R.id.tv_os_version, 18);
  }
  
  public AboutThisAppBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
  }
  
  private AboutThisAppBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 7 is the count of local observable slots, matching ids 0 to 6 in onFieldChange. Slot 14
    // holds the header binding, not a view.
    super(bindingComponent, root, 7, (IncludedHeaderBinding)bindings[14], (TextView)bindings[13], (SignInButton)bindings[8], (Button)bindings[10], (Guideline)bindings[16], (Toolbar)bindings[15], (TextView)bindings[17], (TextView)bindings[12], (TextView)bindings[11], (TextView)bindings[18]);
    // mapBindings locates views through their layout tags, and each tag is cleared once the view
    // is held in a field.
    this.topRow.setTag(null);
    this.signInButton.setTag(null);
    this.feedbackButton.setTag(null);
    this.rootLayout = (CoordinatorLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (ConstraintLayout)bindings[1];
    this.contentLayout.setTag(null);
    this.versionRow = (ConstraintLayout)bindings[2];
    this.versionRow.setTag(null);
    this.versionText = (TextView)bindings[3];
    this.versionText.setTag(null);
    this.statusRow = (ConstraintLayout)bindings[4];
    this.statusRow.setTag(null);
    this.statusText = (TextView)bindings[5];
    this.statusText.setTag(null);
    this.flagRow = (ConstraintLayout)bindings[6];
    this.flagRow.setTag(null);
    this.flagDetailRow = (ConstraintLayout)bindings[7];
    this.flagDetailRow.setTag(null);
    this.accountLayout = (ConstraintLayout)bindings[9];
    this.accountLayout.setTag(null);
    this.versionLabel.setTag(null);
    this.osLabel.setTag(null);
    setRootTag(root);
    // Each listener carries the id that onPositionClick switches on: 5 top row, 1 version row, 2
    // status row, 4 feedback button, 3 flag row. They are attached to views only in the 0x100
    // block of executeBindings.
    this.topRowClickListener = new PositionClickListener(this, 5);
    this.versionRowClickListener = new PositionClickListener(this, 1);
    this.statusRowClickListener = new PositionClickListener(this, 2);
    this.feedbackClickListener = new PositionClickListener(this, 4);
    this.flagRowClickListener = new PositionClickListener(this, 3);
    // This leaves dirtyFlags at 0x100, so the first pass fills every view and attaches the click
    // listeners.
    invalidateAll();
  }
  
  /**
   * Local field 4. Bit 0x10 is tested by no mask in executeBindings, so it only marks the binding
   * pending; the pass that follows ends by running the header's own bindings.
   */
  private boolean onChangeIncludedHeader(IncludedHeaderBinding header, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x10L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  /**
   * Local field 6, registered on getUserEmail. As in every onChange method here, only fieldId 0
   * counts; any other id returns false and requests no rebind.
   */
  private boolean onChangeLicenses(ObservableField<String> field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x40L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  /**
   * Local field 0, registered on getUserName.
   */
  private boolean onChangeTitle(ObservableField<String> field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x1L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  /**
   * Local field 5, registered on getAppVersion.
   */
  private boolean onChangeVersion(ObservableField<String> field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x20L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  /**
   * Local field 1, registered on getDemoModeEnabled.
   */
  private boolean onChangeFlag(ObservableBoolean field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x2L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  /**
   * Local field 3, registered on getOsVersion.
   */
  private boolean onChangeStatus(ObservableField<String> field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x8L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  /**
   * Local field 2, registered on getSignInVisible; this one bit drives both sign-in and account
   * visibility.
   */
  private boolean onChangeLoading(ObservableBoolean field, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x4L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
    // The lock covers dirtyFlags only, and the header check runs outside it.
    synchronized (this) {
      if (this.dirtyFlags != 0L) {
        return true;
      }
    }
    if (this.includedHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }
  
  @Override
  public void invalidateAll() {
    // Every mask in executeBindings includes 0x100, so this bit alone makes the next pass
    // recompute every value.
    synchronized (this) {
      this.dirtyFlags = 256L;
    } 
    this.includedHeader.invalidateAll();
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The casts rely on updateRegistration in executeBindings having placed the matching
    // observable type at each id.
    switch (localFieldId) {
      default:
        return false;
      case 0:
        return onChangeTitle((ObservableField<String>)object, fieldId);
      case 1:
        return onChangeFlag((ObservableBoolean)object, fieldId);
      case 2:
        return onChangeLoading((ObservableBoolean)object, fieldId);
      case 3:
        return onChangeStatus((ObservableField<String>)object, fieldId);
      case 4:
        return onChangeIncludedHeader((IncludedHeaderBinding)object, fieldId);
      case 5:
        return onChangeVersion((ObservableField<String>)object, fieldId);
      case 6:
        return onChangeLicenses((ObservableField<String>)object, fieldId);
    }
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean handled = true;
    // Only variable id 12 is accepted; false tells the caller that any other id was not handled.
    if (12 == variableId) {
      setViewModel((AboutThisAppPresenter)variable);
      return handled;
    } else {
      return false;
    }
  }
  
  @Override
  public void setViewModel(AboutThisAppPresenter viewModel) {
    // Bit 0x80 is in all six value masks, so a new presenter makes the next pass re-read and
    // re-register every presenter observable.
    this.viewModel = viewModel;
    synchronized (this) {
      this.dirtyFlags = 0x80L | this.dirtyFlags;
    } 
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  
  @Override
  public final void onPositionClick(int sourceId, View view) {
    // With no view model, or with an unknown source id, a click does nothing. Ids 4 and 5 both
    // reach signOut.
    AboutThisAppPresenter aboutThisAppPresenter = null;
    switch (sourceId) {
      default:
        return;
      case 1:
        aboutThisAppPresenter = this.viewModel;
        if (aboutThisAppPresenter != null)
          aboutThisAppPresenter.onVersionTapped(); 
        return;
      case 2:
        aboutThisAppPresenter = this.viewModel;
        if (aboutThisAppPresenter != null)
          aboutThisAppPresenter.onDemoTapCheck();
        return;
      case 3:
        aboutThisAppPresenter = this.viewModel;
        if (aboutThisAppPresenter != null)
          aboutThisAppPresenter.resetDemoMode();
        return;
      case 4:
        aboutThisAppPresenter = this.viewModel;
        if (aboutThisAppPresenter != null)
          aboutThisAppPresenter.signOut();
        return;
      case 5:
        aboutThisAppPresenter = this.viewModel;
        if (aboutThisAppPresenter != null)
          aboutThisAppPresenter.signOut(); 
        return;
    }
  }
  
  @Override
  protected void executeBindings() {
    long dirty;
    // Take the pending dirty flags and clear them
    synchronized (this) {
      dirty = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    AboutThisAppPresenter aboutThisAppPresenter = this.viewModel;
    String status;
    String title;
    boolean flag;
    int signInVisibility;
    String version;
    String licenses;
    int accountVisibility;
    // 0x1EF is every bit except the header's 0x10. When none is set, the else branch fills
    // placeholders that are never applied, because each apply step below tests the same mask as
    // its read.
    if ((0x1EFL & dirty) != 0L) {
      // updateRegistration moves slot 0's listener onto the current field, so later changes to
      // that field reach onChangeTitle. A null presenter gives a null field and a null title.
      if ((dirty & 0x181L) != 0L) {
        ObservableField<String> titleField;
        if (aboutThisAppPresenter != null) {
          titleField = aboutThisAppPresenter.getUserName();
        } else {
          titleField = null;
        }
        updateRegistration(0, titleField);
        if (titleField != null) {
          title = titleField.get();
        } else {
          title = null;
        }
      } else {
        title = null;
      }
      if ((dirty & 0x182L) != 0L) {
        ObservableBoolean flagField;
        if (aboutThisAppPresenter != null) {
          flagField = aboutThisAppPresenter.getDemoModeEnabled();
        } else {
          flagField = null;
        }
        updateRegistration(1, flagField);
        if (flagField != null) {
          flag = flagField.get();
        } else {
          flag = false;
        }
      } else {
        flag = false;
      }
      // Example: only the sign-in field changed, so dirty is 0x4. 0x1EF & 0x4 passes and 0x184 &
      // 0x4 = 0x4 selects this block, while the 0x181, 0x182, 0x188, 0x1A0 and 0x1C0 checks all
      // give 0. Only the two visibilities are recomputed and applied.
      long loadingDirty = dirty & 0x184L;
      if (loadingDirty != 0L) {
        ObservableBoolean loadingField;
        if (aboutThisAppPresenter != null) {
          loadingField = aboutThisAppPresenter.getSignInVisible();
        } else {
          loadingField = null;
        }
        updateRegistration(2, loadingField);
        boolean loading;
        if (loadingField != null) {
          loading = loadingField.get();
        } else {
          loading = false;
        }
        // Records which visibility branch was taken
        if (loadingDirty != 0L) {
          if (loading) {
            dirty = dirty | 0x400L | 0x1000L;
          } else {
            dirty = dirty | 0x200L | 0x800L;
          }
        }
        // While the sign-in button shows (no account signed in), the account layout hides;
        // otherwise the reverse.
        signInVisibility = loading ? View.VISIBLE : View.GONE;
        accountVisibility = loading ? View.GONE : View.VISIBLE;
      } else {
        signInVisibility = 0;
        accountVisibility = 0;
      }
      if ((dirty & 0x188L) != 0L) {
        ObservableField<String> statusField;
        if (aboutThisAppPresenter != null) {
          statusField = aboutThisAppPresenter.getOsVersion();
        } else {
          statusField = null;
        }
        updateRegistration(3, statusField);
        if (statusField != null) {
          status = statusField.get();
        } else {
          status = null;
        }
      } else {
        status = null;
      }
      if ((dirty & 0x1A0L) != 0L) {
        ObservableField<String> versionField;
        if (aboutThisAppPresenter != null) {
          versionField = aboutThisAppPresenter.getAppVersion();
        } else {
          versionField = null;
        }
        updateRegistration(5, versionField);
        if (versionField != null) {
          version = versionField.get();
        } else {
          version = null;
        }
      } else {
        version = null;
      }
      // The getUserEmail value read here is later written into versionLabel.
      if ((dirty & 0x1C0L) != 0L) {
        ObservableField<String> licensesField;
        if (aboutThisAppPresenter != null) {
          licensesField = aboutThisAppPresenter.getUserEmail();
        } else {
          licensesField = null;
        }
        updateRegistration(6, licensesField);
        if (licensesField != null) {
          licenses = licensesField.get();
        } else {
          licenses = null;
        }
      } else {
        licenses = null;
      }
    } else {
      accountVisibility = 0;
      flag = false;
      signInVisibility = 0;
      version = null;
      licenses = null;
      title = null;
      status = null;
    }
    // This block runs only after invalidateAll. It sets the header title from resources and
    // attaches the five click listeners, none of which depend on the presenter.
    if ((dirty & 0x100L) != 0L) {
      this.includedHeader.setTitle(getRoot().getResources().getString(R.string.about_this_app));
      this.topRow.setOnClickListener(this.topRowClickListener);
      this.feedbackButton.setOnClickListener(this.feedbackClickListener);
      this.versionRow.setOnClickListener(this.versionRowClickListener);
      this.statusRow.setOnClickListener(this.statusRowClickListener);
      this.flagRow.setOnClickListener(this.flagRowClickListener);
    }
    if ((dirty & 0x184L) != 0L) {
      this.signInButton.setVisibility(signInVisibility);
      this.accountLayout.setVisibility(accountVisibility);
    } 
    if ((0x1A0L & dirty) != 0L)
      TextViewBindingAdapter.setText(this.versionText, version); 
    if ((0x188L & dirty) != 0L)
      TextViewBindingAdapter.setText(this.statusText, status); 
    // The flag row and its detail row both follow the same demo-mode boolean; with no presenter
    // that boolean is false.
    if ((0x182L & dirty) != 0L) {
      BindingAdapters.setVisibleIf(this.flagRow, flag);
      BindingAdapters.setVisibleIf(this.flagDetailRow, flag);
    } 
    if ((0x1C0L & dirty) != 0L)
      TextViewBindingAdapter.setText(this.versionLabel, licenses); 
    if ((dirty & 0x181L) != 0L)
      TextViewBindingAdapter.setText(this.osLabel, title); 
    // Running the header's bindings here makes the title set above reach its views in this same
    // pass.
    ViewDataBinding.executeBindingsOn(this.includedHeader);
  }
}
