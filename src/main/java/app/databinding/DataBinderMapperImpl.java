/*
 * Maps layout resource ids to binding classes, so the data binding runtime can turn an inflated
 * root view into its typed binding object. getDataBinder first converts the resource id through
 * layoutIds into a dense local index from 1 to 43. It then compares the root view's tag string
 * against the tag or tags accepted for that index before constructing the binding. getLayoutId
 * goes the other way, from a tag to a resource id, through InnerLayoutIdLookup, and
 * convertBrIdToString turns a numeric binding variable id into its name through BindingKeys. The
 * three tables and the switch must stay in step: a new layout needs a layoutIds entry, a switch
 * case and a tag entry.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ValvoRo.R;

import app.ui.binding.AboutThisAppBinding;
import app.ui.binding.ActivityGaugePickerBinding;
import app.ui.binding.ActivityRideScreenSetupBinding;
import app.ui.binding.ActivityWelcomeBinding;
import app.ui.binding.BaseWebViewBinding;
import app.ui.binding.BatteryStatusBinding;
import app.ui.binding.BikeInfoBindingImpl;
import app.ui.binding.ConnectBinding;
import app.ui.binding.DashboardBinding;
import app.ui.binding.DashboardNewsItemBinding;
import app.ui.binding.DifferentAppBinding;
import app.ui.binding.DrawerBinding;
import app.ui.binding.FirmwareDevmodeBinding;
import app.ui.binding.FirmwareIntroductionBinding;
import app.ui.binding.FirmwareManagerBinding;
import app.ui.binding.FirmwarePrerequisitesBinding;
import app.ui.binding.FirmwareUpdateBinding;
import app.ui.binding.GaugeBinding;
import app.ui.binding.GaugePickerBinding;
import app.ui.binding.GaugePickerGaugeBinding;
import app.ui.binding.LogDownloadBinding;
import app.ui.binding.LogSelectBinding;
import app.ui.binding.MainBinding;
import app.ui.binding.ModelSelectionRowBinding;
import app.ui.binding.NumericGaugeBinding;
import app.ui.binding.PerformanceBinding;
import app.ui.binding.PerformanceIconBinding;
import app.ui.binding.RideScreenBinding;
import app.ui.binding.RideScreenGaugeBinding;
import app.ui.binding.RideScreenLandscapeBinding;
import app.ui.binding.RideScreenOrientationPickerBinding;
import app.ui.binding.RideScreenSetupBinding;
import app.ui.binding.RideScreenSetupLandscapeBinding;
import app.ui.binding.RideScreenSetupPortraitBinding;
import app.ui.binding.RideSetupBinding;
import app.ui.binding.SettingsBinding;
import app.ui.binding.SetupBinding;
import app.ui.binding.StandardHeaderBinding;
import app.ui.binding.TableRowBinding;
import app.ui.binding.TempGaugeBinding;
import app.ui.binding.TorqueGaugeBinding;
import app.ui.binding.UpdateEcuItemBinding;
import app.ui.binding.WarningsBinding;
import app.ui.binding.WelcomeBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps resource id to local index. The indices run from 1 to 43 with no gaps, and 0 is never
   * used as a value. SparseIntArray.get returns 0 for a missing key, and getDataBinder reads that
   * 0 as "not a layout this mapper knows".
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(43);

  static {
    // The switch in getDataBinder depends on these index values. If a value changes here and its
    // case does not, the layout goes to a different binding class, or falls out of the switch and
    // returns null.
    layoutIds.put(R.layout.activity_about_this_app, 1);
    layoutIds.put(R.layout.activity_base_web_view, 2);
    layoutIds.put(R.layout.activity_connect, 3);
    layoutIds.put(R.layout.activity_different_app, 4);
    layoutIds.put(R.layout.activity_firmware_manager, 5);
    layoutIds.put(R.layout.activity_gauge_picker, 6);
    layoutIds.put(R.layout.activity_log_download, 7);
    layoutIds.put(R.layout.activity_log_select, 8);
    layoutIds.put(R.layout.activity_main, 9);
    layoutIds.put(R.layout.activity_ride_screen, 10);
    layoutIds.put(R.layout.activity_ride_screen_orientation_picker, 11);
    layoutIds.put(R.layout.activity_ride_screen_setup, 12);
    layoutIds.put(R.layout.activity_ride_setup, 13);
    layoutIds.put(R.layout.activity_select_model, 14);
    layoutIds.put(R.layout.activity_setup, 15);
    layoutIds.put(R.layout.activity_warnings, 16);
    layoutIds.put(R.layout.activity_welcome, 17);
    layoutIds.put(R.layout.fragment_battery, 18);
    layoutIds.put(R.layout.fragment_dashboard, 19);
    layoutIds.put(R.layout.fragment_firmware_devmode, 20);
    layoutIds.put(R.layout.fragment_firmware_introduction, 21);
    layoutIds.put(R.layout.fragment_firmware_prerequisites, 22);
    layoutIds.put(R.layout.fragment_firmware_update, 23);
    layoutIds.put(R.layout.fragment_performance, 24);
    layoutIds.put(R.layout.fragment_settings, 25);
    layoutIds.put(R.layout.include_banner_firmware_update, 26);
    layoutIds.put(R.layout.include_drawer, 27);
    layoutIds.put(R.layout.include_gauge_numeric, 28);
    layoutIds.put(R.layout.include_gauge_state_of_charge, 29);
    layoutIds.put(R.layout.include_gauge_temp, 30);
    layoutIds.put(R.layout.include_gauge_torque, 31);
    layoutIds.put(R.layout.include_ride_screen_setup_landscape, 32);
    layoutIds.put(R.layout.include_ride_screen_setup_portrait, 33);
    layoutIds.put(R.layout.include_standard_header, 34);
    layoutIds.put(R.layout.row_connect_motorcycle, 35);
    layoutIds.put(R.layout.row_dashboard_header, 36);
    layoutIds.put(R.layout.row_dashboard_news_item, 37);
    layoutIds.put(R.layout.row_gauge_picker_gauge, 38);
    layoutIds.put(R.layout.row_gauge_picker_header, 39);
    layoutIds.put(R.layout.row_model_selection, 40);
    layoutIds.put(R.layout.row_ride_screen_gauge, 41);
    layoutIds.put(R.layout.row_ride_screen_setup_header, 42);
    layoutIds.put(R.layout.row_update_ecu_item, 43);
  }

  /**
   * Returns a new one-element list on each call, holding the base-adapters mapper from the data
   * binding library, so that mapper is consulted alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks the id up in BindingKeys, so 12 gives "viewModel". An id outside 0 to 13 yields null,
   * because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BindingKeys.keys.get(localId);
  }

  /**
   * Worked case: for R.layout.activity_connect, layoutIds gives 3. The view's tag must then equal
   * "layout/activity_connect_0", and a ConnectBinding over that view is returned. Any other tag
   * throws IllegalArgumentException naming the tag received. A layout id not in layoutIds skips
   * every check and returns null, so unknown layouts never throw here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Zero means layoutIds has no entry for this id, so only listed layouts reach the tag checks.
    if(localizedLayoutId > 0) {
      // The root view's tag records which resource variant was inflated. Without it the binding
      // class cannot be chosen, so a missing tag is treated as an error rather than as a null
      // result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only exact tag strings. The comparison calls equals on the String
      // literal, so a tag that is not a String never matches and ends in the
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_about_this_app_0".equals(tag)) {
            return new AboutThisAppBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_about_this_app is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_base_web_view_0".equals(tag)) {
            return new BaseWebViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_base_web_view is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_connect_0".equals(tag)) {
            return new ConnectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_different_app_0".equals(tag)) {
            return new DifferentAppBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_different_app is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_firmware_manager_0".equals(tag)) {
            return new FirmwareManagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_firmware_manager is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_gauge_picker_0".equals(tag)) {
            return new ActivityGaugePickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gauge_picker is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_log_download_0".equals(tag)) {
            return new LogDownloadBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_log_download is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_log_select_0".equals(tag)) {
            return new LogSelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_log_select is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // This is the only case with two accepted tags. The "layout/" prefix gives
        // RideScreenBinding and the "layout-land/" prefix gives RideScreenLandscapeBinding. The
        // same resource id therefore yields a different binding class depending on which variant
        // was inflated.
        case  10: {
          if ("layout/activity_ride_screen_0".equals(tag)) {
            return new RideScreenBinding(bindingComponent, view);
          }
          if ("layout-land/activity_ride_screen_0".equals(tag)) {
            return new RideScreenLandscapeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ride_screen is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/activity_ride_screen_orientation_picker_0".equals(tag)) {
            return new RideScreenOrientationPickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ride_screen_orientation_picker is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/activity_ride_screen_setup_0".equals(tag)) {
            return new ActivityRideScreenSetupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ride_screen_setup is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/activity_ride_setup_0".equals(tag)) {
            return new RideSetupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_ride_setup is invalid. Received: " + tag);
        }
        // The class returned here is WelcomeBinding, while activity_welcome in case 17 returns
        // ActivityWelcomeBinding. Binding class names do not follow layout names in this table, so
        // read the class from the case rather than inferring it from the layout.
        case  14: {
          if ("layout/activity_select_model_0".equals(tag)) {
            return new WelcomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_model is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/activity_setup_0".equals(tag)) {
            return new SetupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_setup is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/activity_warnings_0".equals(tag)) {
            return new WarningsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_warnings is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_battery_0".equals(tag)) {
            return new BatteryStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_battery is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_dashboard_0".equals(tag)) {
            return new DashboardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/fragment_firmware_devmode_0".equals(tag)) {
            return new FirmwareDevmodeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_firmware_devmode is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/fragment_firmware_introduction_0".equals(tag)) {
            return new FirmwareIntroductionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_firmware_introduction is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/fragment_firmware_prerequisites_0".equals(tag)) {
            return new FirmwarePrerequisitesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_firmware_prerequisites is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_firmware_update_0".equals(tag)) {
            return new FirmwareUpdateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_firmware_update is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_performance_0".equals(tag)) {
            return new PerformanceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_performance is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        // Another case where the class name does not echo the layout:
        // include_banner_firmware_update returns PerformanceIconBinding.
        case  26: {
          if ("layout/include_banner_firmware_update_0".equals(tag)) {
            return new PerformanceIconBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_banner_firmware_update is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/include_drawer_0".equals(tag)) {
            return new DrawerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_drawer is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/include_gauge_numeric_0".equals(tag)) {
            return new NumericGaugeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_gauge_numeric is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/include_gauge_state_of_charge_0".equals(tag)) {
            return new GaugeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_gauge_state_of_charge is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/include_gauge_temp_0".equals(tag)) {
            return new TempGaugeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_gauge_temp is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/include_gauge_torque_0".equals(tag)) {
            return new TorqueGaugeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_gauge_torque is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/include_ride_screen_setup_landscape_0".equals(tag)) {
            return new RideScreenSetupLandscapeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_ride_screen_setup_landscape is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/include_ride_screen_setup_portrait_0".equals(tag)) {
            return new RideScreenSetupPortraitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_ride_screen_setup_portrait is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/include_standard_header_0".equals(tag)) {
            return new StandardHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_standard_header is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/row_connect_motorcycle_0".equals(tag)) {
            return new TableRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_connect_motorcycle is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/row_dashboard_header_0".equals(tag)) {
            return new BikeInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_dashboard_header is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/row_dashboard_news_item_0".equals(tag)) {
            return new DashboardNewsItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_dashboard_news_item is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/row_gauge_picker_gauge_0".equals(tag)) {
            return new GaugePickerGaugeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_gauge_picker_gauge is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/row_gauge_picker_header_0".equals(tag)) {
            return new GaugePickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_gauge_picker_header is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/row_model_selection_0".equals(tag)) {
            return new ModelSelectionRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_model_selection is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/row_ride_screen_gauge_0".equals(tag)) {
            return new RideScreenGaugeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_ride_screen_gauge is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/row_ride_screen_setup_header_0".equals(tag)) {
            return new RideScreenSetupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_ride_screen_setup_header is invalid. Received: " + tag);
        }
        // This is the highest index. A new layout would take 44 here and in layoutIds, plus a
        // matching tag entry in InnerLayoutIdLookup.
        case  43: {
          if ("layout/row_update_ecu_item_0".equals(tag)) {
            return new UpdateEcuItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_update_ecu_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is missing from layoutIds, because every index from 1 to 43
    // has a case that either returns or throws.
    return null;
  }

  /**
   * Variant for a layout given as several root views. It returns null for a null or empty array.
   * Otherwise it only checks that the first view carries a tag and throws if it does not; no path
   * builds a binding object.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // The emptiness check comes first so that views[0] below cannot throw
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the tags on the other views are never examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Returns 0 both for a null tag and for a tag not in InnerLayoutIdLookup, so 0 means "unknown".
   * For example, "layout/activity_ride_screen_0" and "layout-land/activity_ride_screen_0" both
   * return R.layout.activity_ride_screen.
   */
  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag check in getDataBinder: the root tag names the layout it was inflated from.
    if (tag == null) {
      // Returning here means a null tag never touches InnerLayoutIdLookup, so it does not trigger
      // that class's static initialisation.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing tag is turned into 0
    // first.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Keeping the table in a nested class means the JVM builds the map on the first getLayoutId call
   * with a non-null tag, not when the mapper class itself loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds 44 entries: one per layout in layoutIds, plus the extra landscape tag for
     * activity_ride_screen. Each tag must match, character for character, the string compared in
     * getDataBinder, or lookups in the two directions disagree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(44);

    static {
      sKeys.put("layout/activity_about_this_app_0", R.layout.activity_about_this_app);
      sKeys.put("layout/activity_base_web_view_0", R.layout.activity_base_web_view);
      sKeys.put("layout/activity_connect_0", R.layout.activity_connect);
      sKeys.put("layout/activity_different_app_0", R.layout.activity_different_app);
      sKeys.put("layout/activity_firmware_manager_0", R.layout.activity_firmware_manager);
      sKeys.put("layout/activity_gauge_picker_0", R.layout.activity_gauge_picker);
      sKeys.put("layout/activity_log_download_0", R.layout.activity_log_download);
      sKeys.put("layout/activity_log_select_0", R.layout.activity_log_select);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_ride_screen_0", R.layout.activity_ride_screen);
      sKeys.put("layout-land/activity_ride_screen_0", R.layout.activity_ride_screen);
      sKeys.put("layout/activity_ride_screen_orientation_picker_0", R.layout.activity_ride_screen_orientation_picker);
      sKeys.put("layout/activity_ride_screen_setup_0", R.layout.activity_ride_screen_setup);
      sKeys.put("layout/activity_ride_setup_0", R.layout.activity_ride_setup);
      sKeys.put("layout/activity_select_model_0", R.layout.activity_select_model);
      sKeys.put("layout/activity_setup_0", R.layout.activity_setup);
      sKeys.put("layout/activity_warnings_0", R.layout.activity_warnings);
      sKeys.put("layout/activity_welcome_0", R.layout.activity_welcome);
      sKeys.put("layout/fragment_battery_0", R.layout.fragment_battery);
      sKeys.put("layout/fragment_dashboard_0", R.layout.fragment_dashboard);
      sKeys.put("layout/fragment_firmware_devmode_0", R.layout.fragment_firmware_devmode);
      sKeys.put("layout/fragment_firmware_introduction_0", R.layout.fragment_firmware_introduction);
      sKeys.put("layout/fragment_firmware_prerequisites_0", R.layout.fragment_firmware_prerequisites);
      sKeys.put("layout/fragment_firmware_update_0", R.layout.fragment_firmware_update);
      sKeys.put("layout/fragment_performance_0", R.layout.fragment_performance);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/include_banner_firmware_update_0", R.layout.include_banner_firmware_update);
      sKeys.put("layout/include_drawer_0", R.layout.include_drawer);
      sKeys.put("layout/include_gauge_numeric_0", R.layout.include_gauge_numeric);
      sKeys.put("layout/include_gauge_state_of_charge_0", R.layout.include_gauge_state_of_charge);
      sKeys.put("layout/include_gauge_temp_0", R.layout.include_gauge_temp);
      sKeys.put("layout/include_gauge_torque_0", R.layout.include_gauge_torque);
      sKeys.put("layout/include_ride_screen_setup_landscape_0", R.layout.include_ride_screen_setup_landscape);
      sKeys.put("layout/include_ride_screen_setup_portrait_0", R.layout.include_ride_screen_setup_portrait);
      sKeys.put("layout/include_standard_header_0", R.layout.include_standard_header);
      sKeys.put("layout/row_connect_motorcycle_0", R.layout.row_connect_motorcycle);
      sKeys.put("layout/row_dashboard_header_0", R.layout.row_dashboard_header);
      sKeys.put("layout/row_dashboard_news_item_0", R.layout.row_dashboard_news_item);
      sKeys.put("layout/row_gauge_picker_gauge_0", R.layout.row_gauge_picker_gauge);
      sKeys.put("layout/row_gauge_picker_header_0", R.layout.row_gauge_picker_header);
      sKeys.put("layout/row_model_selection_0", R.layout.row_model_selection);
      sKeys.put("layout/row_ride_screen_gauge_0", R.layout.row_ride_screen_gauge);
      sKeys.put("layout/row_ride_screen_setup_header_0", R.layout.row_ride_screen_setup_header);
      sKeys.put("layout/row_update_ecu_item_0", R.layout.row_update_ecu_item);
    }
  }

  /**
   * Binding variable names indexed by numeric id, read only by convertBrIdToString. The ids run
   * from 0 to 13, matching the capacity of 14.
   */
  private static class BindingKeys {
    static final SparseArray<String> keys = new SparseArray<String>(14);

    static {
      // An id is translated to whatever name sits at that index, so renumbering an entry changes
      // the name reported for that id instead of failing.
      keys.put(0, "_all");
      keys.put(1, "connectViewModel");
      keys.put(2, "dataService");
      keys.put(3, "description");
      keys.put(4, "drawerViewModel");
      keys.put(5, "modelItemViewModel");
      keys.put(6, "motorcycleConnectItemViewModel");
      keys.put(7, "numericGaugeViewModel");
      keys.put(8, "socGaugeViewModel");
      keys.put(9, "tempGaugeViewModel");
      keys.put(10, "title");
      keys.put(11, "torqueGaugeViewModel");
      keys.put(12, "viewModel");
      keys.put(13, "welcomeViewModel");
    }
  }
}
