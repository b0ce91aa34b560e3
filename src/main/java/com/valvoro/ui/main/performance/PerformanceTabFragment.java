/*
 * Shows trip performance figures: an odometer of digits, kilowatt-hours used, average watts per
 * distance, money saved against a fuel vehicle, and cost per distance. onCreateView inflates the
 * layout, caches the value views and picks either the demo or the real statistics source from
 * ZeroDataHolder's demo flag. onResume sets the unit-dependent labels and then fills the values
 * from the bike board and battery packets stored in ZeroDataHolder. OnMessageRead refreshes the
 * same way when a new packet of either type arrives. fillFields combines three user preferences
 * (fuel price, fuel economy, electricity price) with trip totals from the statistics source, and
 * the reset button clears those totals after a confirmation.
 */
package com.ValvoRo.UI.main.performance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValvoRo.R;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Globals;
import com.ValvoRo.common.Localization;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.DemoStatisticsManager;
import com.ValvoRo.dataAccess.StatisticsManager;
import com.ValvoRo.dataAccess.StatisticsOperations;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.demoMode.DemoController;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

public class PerformanceTabFragment extends RefreshingFragment implements ControllerInterface.MessageListener
{
   private static final String LOG_TAG = PerformanceTabFragment.class.getSimpleName();
   /**
    * Static, so it holds whichever layout was inflated last; fillGridLabels and fillFields find
    * their child views through it.
    */
   private static LinearLayout performanceLayout;
   private final String EMPTY_STRING = "";
   TextView mTxtAvgWatts;
   TextView mTxtMoneySaved;
   TextView mTxtKwHoursUsed;
   TextView mTxtCostPerMile;
   Button mBtnResetStats;

   private StatisticsOperations mStatisticsManager;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      super.onCreateView(inflater, container, savedInstanceState);
      performanceLayout = (LinearLayout) inflater.inflate(R.layout.tab_performance, container, false);

      mTxtAvgWatts = (TextView) performanceLayout.findViewById(R.id.txtWattHoursPer);
      mTxtMoneySaved = (TextView) performanceLayout.findViewById(R.id.txtMoneySaved);
      mTxtKwHoursUsed = (TextView) performanceLayout.findViewById(R.id.txtHoursUsed);
      mTxtCostPerMile = (TextView) performanceLayout.findViewById(R.id.txtCostPer);
      mBtnResetStats = (Button) performanceLayout.findViewById(R.id.resetPerformance);
      mBtnResetStats.setOnClickListener(new ResetStatsButtonListener());

      // The statistics source is chosen only here, so a change of the demo flag takes effect when
      // the view is next created.
      mStatisticsManager = ZeroDataHolder.getInstance().isDemoMode ? DemoStatisticsManager.getInstance(getActivity())
            : StatisticsManager.getInstance(getActivity());
      return performanceLayout;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      // Labels are rebuilt on every resume because they depend on Localization's current distance
      // unit.
      fillGridLabels();

      fillFieldsFromDataHolder();
   }

   public void fillGridLabels()
   {
      TextView txtAvgWatsLabel = (TextView)performanceLayout.findViewById(R.id.txtWattHoursPerLabel);
      txtAvgWatsLabel.setText(getActivity().getString(R.string.AverageWattsPerMileLabel,
                                                      Localization.getLocalizedDistanceText()));
      TextView txtMoneySavedLabel = (TextView)performanceLayout.findViewById(R.id.txtMoneySavedLabel);
      txtMoneySavedLabel.setText(R.string.moneySavedVsGasLabel);
      TextView txtKwHoursUsedLabel = (TextView)performanceLayout.findViewById(R.id.txtHoursUsedLabel);
      txtKwHoursUsedLabel.setText(R.string.kwHoursUsedLabel);
      TextView txtCostPerMileLabel = (TextView)performanceLayout.findViewById(R.id.txtCostPerLabel);
      txtCostPerMileLabel.setText(getActivity().getString(R.string.CostPerMileLabel,
                                                          Localization.getLocalizedDistanceText()));
      TextView txtMilesRiddenLabel = (TextView)performanceLayout.findViewById(R.id.milesRiddenLabel);
      // The plural suffix is added only for English units, and the whole label is upper-cased
      // after formatting.
      txtMilesRiddenLabel.setText(getActivity().getString(R.string.milesRiddenThisTrip,
                                                          Localization
                                                             .getLocalizedDistanceText()
                                                          + ((Localization.currUnit == Localization.Units.ENGLISH)
                                                             ? getActivity().getString(R.string.PluralSuffix) : "")
                           ).toUpperCase(
                        ));
   }

   /** @see com.ValvoRo.UI.main.RefreshingFragment#fillFieldsFromDataHolder() */
   @Override
   protected void fillFieldsFromDataHolder()
   {
      BikeBoardRead bbPacket = ZeroDataHolder.getInstance().getBikeBoardPacket();
      BatteryStatus batStatusPacket = ZeroDataHolder.getInstance().getBatteryPacket();
      // Both packets must be stored; if either is missing, the fields keep whatever they showed
      // before.
      if (bbPacket != null && batStatusPacket != null)
      {
         fillFields(bbPacket, batStatusPacket);
      }
   }

   /** Parses the String data as a double in the current locale, logging an error on failure.
    * 
    * @param strData the text to parse
    * @param what name of the value, used in the error log
    * @return the parsed value */
   private double parseStringToDouble(String strData,
                                      String what) throws ParseException
   {
      if (strData != null)
      {
         // we need to replace the  comma (ex. Russian/Europe locale) with the localized decimal symbol
         char decimalSymbol = DecimalFormatSymbols.getInstance().getDecimalSeparator();
         // Both '.' and ',' become the locale's decimal separator, so "3.50" and "3,50" both parse
         // as 3.5 whether the locale uses a point or a comma.
         strData = strData.replace('.', decimalSymbol).replace(',', decimalSymbol);
      }
      
      NumberFormat numberFormatter = NumberFormat.getInstance();
      try
      {
         // NumberFormat.parse reads from the start of the string and stops at the first character
         // it cannot use, so "12abc" gives 12; it throws ParseException only when nothing at the
         // start parses.
         double value = numberFormatter.parse(strData).doubleValue();
         return value;
      }
      catch (ParseException e)
      {
         Log.e(LOG_TAG, "Failed to parse " + strData + " to a valid double value for " + what + "!!!");
         throw e;
      }
   }

   private void fillFields(BikeBoardRead bbPacket,
                           BatteryStatus batStatusPacket)
   {
      // The -1 values are never used in a result: each is read only when its matching got* flag is
      // true.
      double costPerGallon = -1;
      double distancePerGallon = -1;
      double costPerKWattHour = -1;
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

      String costPrefsStr = prefs.getString(getString(R.string.costPerGallon), getString(R.string.DEF_COST_PER_GALON));
      // value is shared by the three parses below; each one is copied out immediately after its
      // own successful parse.
      double value=0;
      boolean gotCostPerGallon;
      try
      {
         value = parseStringToDouble(costPrefsStr, "costPerGallon");
         gotCostPerGallon = true;
      }
      catch (ParseException e)
      {
         gotCostPerGallon = false;
      }
      if (gotCostPerGallon)
      {
         costPerGallon = value;
         // The parsed fuel price is converted by Localization's liquid conversion before use in
         // the savings formula.
         costPerGallon = Localization.getAppValueForLiquid(costPerGallon);
      }

      // has the user entered the info for the economy of his old bike?

      String milesPrefsStr = prefs.getString(getString(R.string.MilesPerGallonICE), getString(R.string.DEF_MILES_PER_GALLON_VEHICLE));
      boolean gotDistancePerGallon = false;
      try
      {
         value = parseStringToDouble(milesPrefsStr, "distancePerGallon");
         gotDistancePerGallon = true;
      }
      catch (ParseException e)
      {}
      if (gotDistancePerGallon)
      {
         distancePerGallon = value;
         // The converted fuel economy is rounded to a whole number, so 42.6 becomes 43 in the
         // savings calculation.
         distancePerGallon = Math.round(Localization.getAppValueForFuelConsumption(distancePerGallon));
      }

      String costPerKWattPrefsStr = prefs.getString(getString(R.string.costPerKWatthour),getString(R.string.DEF_COST_PER_KWATT_HOUR));
      boolean gotCostPerKWattHour = false;
      try
      {
         value = parseStringToDouble(costPerKWattPrefsStr, "costPerKWattHour");
         gotCostPerKWattHour = true;
      }
      catch (ParseException e)
      {}
      if (gotCostPerKWattHour)
         costPerKWattHour = value;

      double tripTraveledDistance = mStatisticsManager.getTripTraveled();
      double tripkWattsUsed = mStatisticsManager.getTripkWattsUsed();

      // Negative trip distances count as zero; otherwise the localized distance is rounded to an
      // integer for the odometer.
      int tripTraveledInt = tripTraveledDistance < 0 ? 0 : (int) Math.round(Localization
         .getLocalizedDistance(tripTraveledDistance));
      LinearLayout tripOdometerDigits = (LinearLayout) performanceLayout.findViewById(R.id.tripOdometerDigits);
      // Digits are written from the rightmost view leftwards, padding with zeros: 1234 on six
      // views shows 001234, and a value with more digits than views loses its leading digits.
      for (int i = tripOdometerDigits.getChildCount() - 1; i >= 0; --i)
      {
         if (tripTraveledInt > 0)
         {
            ((TextView) tripOdometerDigits.getChildAt(i)).setText(String.valueOf(tripTraveledInt % 10));
            tripTraveledInt /= 10;
         }
         else
            ((TextView) tripOdometerDigits.getChildAt(i)).setText("0");
      }

      // With no positive trip distance all four values show the not-available text; only the two
      // kWh cells get the styled span.
      if (tripTraveledDistance <= 0)
      {
         SpannableString notAvailable = new SpannableString(getString(R.string.notAvailable));
         notAvailable.setSpan(new TextAppearanceSpan(getActivity(), R.style.PerformenceDataCellTextValue), 0,
                              notAvailable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         mTxtKwHoursUsed.setText(notAvailable);

         notAvailable = new SpannableString(getString(R.string.notAvailable));
         notAvailable.setSpan(new TextAppearanceSpan(getActivity(), R.style.PerformenceDataCellTextValue), 0,
                              notAvailable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         mTxtAvgWatts.setText(notAvailable);

         mTxtMoneySaved.setText(R.string.notAvailable);

         mTxtCostPerMile.setText(R.string.notAvailable);
      }
      else
      {
         NumberFormat nf_out = NumberFormat.getCurrencyInstance();
         final boolean isMetric = true;
         // The average is requested with the metric flag set, and the same value feeds both the
         // average cell and the cost-per-distance result.
         double averageWattsPerCar = mStatisticsManager.getAverageWattsPerDistance(isMetric);
         // A trailing space is appended and the style span ends at that space, so only the number
         // is styled; for 12.34 kWh the text is "12.3 " with the span over "12.3".
         SpannableString kwattsSS = new SpannableString(String.format("%1$s ",  Globals.gFormatter1DecimalPlace.format(tripkWattsUsed)));
         kwattsSS.setSpan(new TextAppearanceSpan(getActivity(), R.style.PerformenceDataCellTextValue), 0,
                          kwattsSS.toString().lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         mTxtKwHoursUsed.setText(kwattsSS);
         SpannableString avgSS = new SpannableString(String.format("%1$s ", String.valueOf(Math.round(averageWattsPerCar))));
         avgSS.setSpan(new TextAppearanceSpan(getActivity(), R.style.PerformenceDataCellTextValue), 0,
                       avgSS.toString().lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         mTxtAvgWatts.setText(avgSS);
         // Money saved needs all three preferences; if any failed to parse, the cell shows not
         // available.
         if (!(gotCostPerGallon && gotDistancePerGallon && gotCostPerKWattHour))
         {
            mTxtMoneySaved.setText(R.string.notAvailable);
         }
         else
         {
            // Fuel cost for the same distance minus the electricity cost, rounded to a whole
            // amount: price 4, economy 40, distance 100, 5 kWh at 0.12 gives 10 - 0.6 = 9.4,
            // rounded to 9 and shown as currency.
            mTxtMoneySaved.setText(nf_out
               .format(Math.round((costPerGallon / distancePerGallon) * tripTraveledDistance - (tripkWattsUsed * costPerKWattHour))));
         }
         // Cost per distance needs only the electricity price.
         if (!gotCostPerKWattHour)
         {
            mTxtCostPerMile.setText(R.string.notAvailable);
         }
         else
         {
            // Coerce the formatter into using at least three decimal places.
            nf_out.setMinimumFractionDigits(3);
            nf_out.setMinimumIntegerDigits(1);
            // With at most two integer digits the formatter drops higher-order digits, so amounts
            // of 100 or more would display truncated.
            nf_out.setMaximumIntegerDigits(2);
            // Dividing the kWh price by 1000 gives a price per watt-hour, multiplied by watts per
            // distance: 0.12 / 1000 * 50 = 0.006.
            mTxtCostPerMile.setText(nf_out.format((costPerKWattHour / 1000d) * averageWattsPerCar));
         }
      }
   }

   @Override
   public void OnMessageRead(BaseBody messageBaseBody)
   {
      // Each incoming packet is paired with the stored packet of the other type, so the fields
      // redraw only once both kinds have arrived.
      if (messageBaseBody instanceof BikeBoardRead)
      {
         BatteryStatus batStatusPacket = ZeroDataHolder.getInstance().getBatteryPacket();
         if (messageBaseBody != null && batStatusPacket != null)
         {
            fillFields((BikeBoardRead) messageBaseBody, batStatusPacket);
         }
      }
      else if (messageBaseBody instanceof BatteryStatus)
      {
         BikeBoardRead bbPacket = ZeroDataHolder.getInstance().getBikeBoardPacket();
         if (bbPacket != null && messageBaseBody != null)
         {
            fillFields(bbPacket, (BatteryStatus) messageBaseBody);
         }
      }
   }

   /** @see com.ValvoRo.UI.main.RefreshingFragment#setNeededBodyTypes() */
   @Override
   protected void setNeededBodyTypes()
   {
      // Declares the two packet types this tab depends on, the same pair that fillFields and
      // OnMessageRead expect.
      arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
      arrNeededBodyTypes.add(PacketBodyType.BATTERY_STATUS);
   }

   private void showDemoData()
   {
      BikeBoardRead bbPacket = DemoController.getInstance().getBikeBoardReadPacket();
      BatteryStatus batStatusPacket = DemoController.getInstance().getBatteryStatusPacket();
      fillFields(bbPacket, batStatusPacket);
   }

   /**
    * Opens a confirmation dialog; OK clears the trip statistics, redraws the fields and shows a
    * short toast, while Cancel closes the dialog with no change.
    */
   private class ResetStatsButtonListener implements View.OnClickListener
   {
      /** @see android.view.View.OnClickListener#onClick(android.view.View) */
      @Override
      public void onClick(View v)
      {
         // The activity is captured at click time so the reset inside the dialog callback uses the
         // same activity that showed the dialog.
         final Activity activity = getActivity();
         new AlertDialog.Builder(activity).setTitle(R.string.reset_title)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
               {
                  /** @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int) */
                  @Override
                  public void onClick(DialogInterface dialog,
                                      int which)
                  {
                     mStatisticsManager.reset(activity);
                     // The redraw goes through fillFieldsFromDataHolder, so the cleared values
                     // appear only if both packets are already stored.
                     fillFieldsFromDataHolder();
                     Toast.makeText(PerformanceTabFragment.this.getActivity(), R.string.reset_performed,
                                    Toast.LENGTH_SHORT).show();
                  }
               }).setNegativeButton(android.R.string.cancel, null).show();
      }
   }
}
