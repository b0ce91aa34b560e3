/*
 * Binds the welcome screen's RecyclerView to a WelcomeModelPresenter. The presenter supplies an
 * ItemBinding and an observable list of WelcomeAgreementPresenter rows. executeBindings hands both
 * to the binding-collection-adapter library as the list's adapter. Changes to the list come back
 * through onFieldChange and mark it dirty so the adapter is set again. A full invalidation also
 * installs a linear layout manager and fills the included header's title and description from
 * string resources.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ValvoRo.R;
import com.valvoro.ui.welcome.WelcomeAgreementPresenter;
import com.valvoro.ui.welcome.WelcomeModelPresenter;

public class WelcomeBinding extends AbstractWelcomeBinding {
  private static final IncludedLayouts INCLUDED_LAYOUTS;
  
  private static final SparseIntArray VIEWS_WITH_IDS;
  
  private final CoordinatorLayout rootLayout;
  
  private final ConstraintLayout contentLayout;
  
  /**
   * Bits: 0x1 included header, 0x2 item list, 0x4 new presenter, 0x8 full invalidation. The
   * constructor's invalidateAll leaves only 0x8.
   */
  private long dirtyFlags = -1L;
  
  static {
    IncludedLayouts includedLayouts = new IncludedLayouts(5);
    INCLUDED_LAYOUTS = includedLayouts;
    // The header layout is included in the content layout (slot 1) and bound in slot 3; the
    // toolbar in slot 4 is found by id.
    includedLayouts.setIncludes(1, new String[] { "include_standard_header" }, new int[] { 3 }, new int[] { R.layout.include_standard_header });
    SparseIntArray viewsWithIds = new SparseIntArray();
    VIEWS_WITH_IDS = viewsWithIds;
    viewsWithIds.put(R.id.tb_welcome, 4);
  }
  
  public WelcomeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDED_LAYOUTS, VIEWS_WITH_IDS));
  }
  
  private WelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the count of local observable slots: 0 for the header, 1 for the item list.
    super(bindingComponent, root, 2, (RecyclerView)bindings[2], (IncludedHeaderBinding)bindings[3], (Toolbar)bindings[4]);
    this.rootLayout = (CoordinatorLayout)bindings[0];
    this.rootLayout.setTag(null);
    this.contentLayout = (ConstraintLayout)bindings[1];
    this.contentLayout.setTag(null);
    this.welcomeList.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  /**
   * Local field 1, the presenter's item list. fieldId 0 marks it dirty and returns true so a
   * rebind is requested; other ids are ignored.
   */
  private boolean onChangeItems(ObservableList<WelcomeAgreementPresenter> items, int fieldId) {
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
   * Local field 0. Bit 0x1 is tested by no mask in executeBindings, so it only marks the binding
   * pending, and the pass re-runs the header's bindings.
   */
  private boolean onChangeIncludedHeader(IncludedHeaderBinding header, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        this.dirtyFlags = 0x1L | this.dirtyFlags;
        return true;
      } 
    } else {
      return false;
    } 
  }
  
  @Override
  public boolean hasPendingBindings() {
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
    // 0x8 lies inside both masks used in executeBindings (0xE and 0x8), so it alone forces a full
    // pass.
    synchronized (this) {
      this.dirtyFlags = 8L;
    } 
    this.includedHeader.invalidateAll();
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
      case 0:
        return onChangeIncludedHeader((IncludedHeaderBinding)object, fieldId);
      case 1:
        return onChangeItems((ObservableList<WelcomeAgreementPresenter>)object, fieldId);
    }
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean handled = true;
    // Only variable id 5 is handled, the same id that setViewModel notifies.
    if (5 == variableId) {
      setViewModel((WelcomeModelPresenter)variable);
      return handled;
    } else {
      return false;
    }
  }
  
  @Override
  public void setViewModel(WelcomeModelPresenter viewModel) {
    this.viewModel = viewModel;
    // 0x4 falls inside the 0xE items mask, so a new presenter makes the next pass re-read its item
    // binding and list.
    synchronized (this) {
      this.dirtyFlags = 0x4L | this.dirtyFlags;
    } 
    notifyPropertyChanged(5);
    super.requestRebind();
  }
  
  @Override
  protected void executeBindings() {
    long dirty;
    // Take the pending dirty flags and clear them
    synchronized (this) {
      dirty = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    WelcomeModelPresenter welcomeModelPresenter = this.viewModel;
    // 0xE covers an item-list change, a new presenter or a full invalidation; a header-only change
    // (0x1) skips the adapter step.
    long itemsDirty = 0xEL & dirty;
    ObservableList<WelcomeAgreementPresenter> observableList = null;
    me.tatarka.bindingcollectionadapter2.ItemBinding itemBinding;
    if (itemsDirty != 0L) {
      if (welcomeModelPresenter != null) {
        itemBinding = welcomeModelPresenter.getItemBinding();
        observableList = welcomeModelPresenter.getItems();
      } else {
        itemBinding = null;
      } 
      // With a null presenter the list stays null, so slot 1 is registered to nothing, and an
      // earlier presenter's list no longer reaches onChangeItems.
      updateRegistration(1, observableList);
    } else {
      itemBinding = null;
      observableList = null;
    } 
    // This runs once per full invalidation: first the layout manager, then the header title and
    // description.
    if ((dirty & 0x8L) != 0L) {
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setLayoutManager(this.welcomeList, me.tatarka.bindingcollectionadapter2.LayoutManagers.linear());
      String str = getRoot().getResources().getString(R.string.welcome_select_model);
      this.includedHeader.setTitle(str);

      str = getRoot().getResources().getString(R.string.welcome_models);
      this.includedHeader.setDescription(str);
    } 
    // The adapter is set again whenever the 0xE mask matched, so a new presenter's item binding
    // and list replace the old ones.
    if (itemsDirty != 0L)
      me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters.setAdapter(this.welcomeList, itemBinding, observableList, null, null, null); 
    // Runs the header's pending bindings, including the title and description set above.
    ViewDataBinding.executeBindingsOn(this.includedHeader);
  }
}
