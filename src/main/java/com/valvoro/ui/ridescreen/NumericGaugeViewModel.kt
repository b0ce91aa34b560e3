/*
 * Drives one numeric tile on the ride screen. configure picks the gauge type, sets its title and
 * its icon or number format, and returns the packet body types that type declares. Each incoming
 * body then reaches onMessageRead, which ignores the argument and reads the latest packets from
 * the shared ZeroDataHolder, writing a string into valueText. The bike model year and whether the
 * active controller is a BTController decide which source feeds each value. updateClock runs apart
 * from packets and only acts for the clock type, so its caller must invoke it on its own schedule.
 */
package com.valvoro.ui.ridescreen

import android.content.Context
import android.text.format.DateFormat
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import com.ValvoRo.R
import com.valvoro.data.bluetooth.BTController
import com.valvoro.data.bluetooth.ControllerHolder
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead
import com.valvoro.data.bluetooth.bodytypes.DashStatus1
import com.valvoro.data.bluetooth.bodytypes.DashStatus2
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.data.bluetooth.bodytypes.PowerPack
import com.valvoro.data.model.GaugeType
import com.valvoro.ui.base.BaseApplication
import com.valvoro.utility.CommonUtils
import com.valvoro.utility.EnergyTracker
import com.valvoro.utility.TripTracker
import com.valvoro.utility.UnitSettings
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale

class NumericGaugeViewModel : GaugeViewModel() {

    /**
     * Gauge title, set once from the type in configure; valueText starts at "0" until the first
     * packet or clock tick writes it.
     */
    val primaryText = ObservableField<String>()
    val valueText = ObservableField("0")
    /**
     * Upper-cased AM/PM marker, filled only by updateClock.
     */
    val amPmText = ObservableField<String>()
    /**
     * Drawable id for the gauge icon; only the speed type sets it, picking mph or kph art from the
     * unit system.
     */
    val iconResource = ObservableInt()

    /**
     * Created only for the trip odometer type; every other type leaves it null.
     */
    private var decimalFormat: DecimalFormat? = null

    /**
     * Divides remaining pack energy by the trip tracker's efficiency. Capacity is amp-hours times
     * millivolts scaled down by one million, then multiplied by 1000 and divided by the
     * efficiency, then rounded. For example, 20 and 100000 give 2, and an efficiency of 50.0 gives
     * 2000 / 50 = 40. A zero efficiency returns 0 instead of dividing.
     */
    private fun estimateTimeRemaining(powerPack: PowerPack, miles: Boolean): Long {
        val context = BaseApplication.getInstance().applicationContext

        // Remaining pack capacity
        val capacityRemaining = (powerPack.pack_capacity_remaining_ah * powerPack.pack_voltage_mv) / 1000 / 1000

        // Average consumption
        val eTracker = TripTracker.getInstance(context)
        val avgPower = eTracker.getEfficiency(miles)

        return if (avgPower != 0.0) {
            Math.round((capacityRemaining * 1000) / avgPower)
        } else {
            0
        }
    }

    fun configure(context: Context, type: GaugeType): List<PacketBodyType> {
        gaugeType = type
        primaryText.set(type.gaugeName(context))
        when (type) {
            GaugeType.TRIP_ODO -> {
                // FLOOR with a no-decimals pattern cuts 12.9 to "12", so the display never rounds
                // up to a distance not yet covered.
                decimalFormat = DecimalFormat("#0")
                decimalFormat!!.roundingMode = RoundingMode.FLOOR
            }
            GaugeType.SPEED -> {
                // depending on the settings, set the correct icon
                if (UnitSettings.getUnitSystem() === UnitSettings.UnitSystem.ENGLISH) {
                    iconResource.set(R.drawable.gauge_ic_speed_mph)
                } else {
                    iconResource.set(R.drawable.gauge_ic_speed_kph)
                }
            }
            else -> {
            }
        }

        //initialize trackers
        val e: Any = if (ZeroDataHolder.getInstance().isDemoMode) {
            // demo mode point the tracker at the Energy Tracker
            EnergyTracker.getInstance(context)
        } else {
            // point the tracker at the Trip Tracker
            TripTracker.getInstance(context)
        }
        // The caller receives the packet body types this gauge type lists, which name the messages
        // the gauge depends on.
        return type.getDataPacketTypes()
    }

    fun updateClock() {
        // Every other gauge type returns here, so this can be called on any gauge without changing
        // non-clock ones.
        if (gaugeType !== GaugeType.CLOCK) {
            return
        }
        val dateFormat = BaseApplication.getInstance().getString(R.string.time_format)
        valueText.set(DateFormat.format(dateFormat, Date()).toString())

        // AM or PM marker of the clock
        val amPm = BaseApplication.getInstance().getString(R.string.time_format_am_pm)
        val amPmStr = DateFormat.format(amPm, Date()).toString().uppercase(Locale.getDefault())
        amPmText.set(amPmStr)
    }

    /**
     * The argument is never read; each branch pulls current packets from ZeroDataHolder, so any
     * message just refreshes the current gauge type.
     */
    override fun onMessageRead(messageBaseBody: BaseBody) {
        val applicationContext = BaseApplication.getInstance().applicationContext
        //find holder data associated with the gauge
        val holder = ZeroDataHolder.getInstance()
        val bikeYear = holder.bikeModelYear
        val data = ZeroDataHolder.getInstance()
        val type = gaugeType
        when (type) {
            GaugeType.TRIP_ODO -> {
                var tripTraveled = 0.0
                // 2013 and 2014 bikes take distance from the trip tracker. Later years read trip 1
                // from the dash status packet, stored in hundredths of a kilometre, so 1234
                // becomes 12.34 before conversion. With no packet yet, the value stays 0.
                if (bikeYear === ZeroDataHolder.ModelYear.Y2013 || bikeYear === ZeroDataHolder.ModelYear.Y2014) {
                    val eTracker = TripTracker.getInstance(applicationContext)
                    tripTraveled = UnitSettings.converter.milesToKilometers(eTracker.tripTraveled)
                } else {
                    val status1: DashStatus1? = data.dashStatus1Packet
                    if (status1 != null) {
                        tripTraveled = UnitSettings.converter.kilometersToMiles(status1.trip_1_km_x100.toDouble() / 100)
                    }
                }
                // Negative results are clamped so the trip never displays below zero.
                if (tripTraveled < 0) {
                    tripTraveled = 0.0
                }
                // decimalFormat is non-null only after configure ran for this type; otherwise null
                // is set.
                valueText.set(decimalFormat?.format(tripTraveled))
            }
            GaugeType.SPEED -> {
                val packet: BikeBoardRead = data.bikeBoardPacket
                // Years other than UNKNOWN and 2013 report speed directly; those two derive it
                // from motor rpm times the model's drive ratio. Either way the converted value is
                // floored, so 49.7 shows as "49".
                if (bikeYear !== ZeroDataHolder.ModelYear.UNKNOWN && bikeYear !== ZeroDataHolder.ModelYear.Y2013) {
                    var converted = packet.bike_speed_mph.toDouble()
                    converted = Math.floor(UnitSettings.converter.milesToKilometers(converted))
                    valueText.set(converted.toInt().toString())
                } else {
                    var converted = (packet.motor_speed_rpm * data.bikeModel.driveRatio).toDouble()
                    converted = Math.floor(UnitSettings.converter.milesToKilometers(converted))
                    valueText.set(converted.toInt().toString())
                }
            }
            GaugeType.DST_TO_EMPTY -> {
                val pack = data.powerPackPacket
                val ctrl = ControllerHolder.getInstance()
                if (ctrl.controller is BTController) {
                    // Unknown, 2013 and 2014 bikes compute the figure from pack data via
                    // estimateTimeRemaining with the miles flag set. Newer years use the dash's
                    // estimated range, stored in hundredths of a kilometre.
                    if (bikeYear === ZeroDataHolder.ModelYear.UNKNOWN || bikeYear === ZeroDataHolder.ModelYear.Y2013 || bikeYear === ZeroDataHolder.ModelYear.Y2014) {
                        var minutesRemaining = estimateTimeRemaining(pack, true)
                        valueText.set(minutesRemaining.toString())
                    } else {
                        val status2: DashStatus2 = data.dashStatus2Packet
                        var minutesRemaining = UnitSettings.converter.kilometersToMiles(status2.estimated_range_km_x100 / 100.0)
                        // toInt truncates toward zero, and toShort keeps only the low 16 bits, so
                        // values outside the Short range wrap around.
                        minutesRemaining = minutesRemaining.toInt().toShort().toDouble()
                        valueText.set(minutesRemaining.toInt().toString())
                    }
                } else {
                    // Without a BTController, a fixed 85 is passed through the converter and
                    // rounded.
                    valueText.set(Math.round(UnitSettings.converter.milesToKilometers(85.0)).toString())
                }
            }
            GaugeType.TIME_TO_EMPTY -> {
                val pack = data.powerPackPacket
                val ctrl = ControllerHolder.getInstance()
                if (ctrl.controller is BTController) {
                    var minutesRemaining = 0.0
                    if (bikeYear === ZeroDataHolder.ModelYear.UNKNOWN || bikeYear === ZeroDataHolder.ModelYear.Y2013 || bikeYear === ZeroDataHolder.ModelYear.Y2014) {
                        minutesRemaining = estimateTimeRemaining(pack, false).toDouble()
                    } else {
                        val status2: DashStatus2 = data.dashStatus2Packet
                        minutesRemaining = status2.estimated_range_km_x100 / 100.0
                    }
                    val eTracker = TripTracker.getInstance(applicationContext)
                    val avgSpeed = eTracker.getAverageSpeed()
                    if (avgSpeed > 0) {
                        // The value is divided by the tracker's average speed and scaled by 60;
                        // for example, 50 over 25 gives 120, which formatDuration receives as a
                        // Long. A zero or negative average shows a duration of 0.
                        minutesRemaining = minutesRemaining / avgSpeed * 60
                        valueText.set(CommonUtils.formatDuration(minutesRemaining.toLong()))
                    } else {
                        valueText.set(CommonUtils.formatDuration(0))
                    }
                } else {
                    // Without a BTController, a fixed 145 (2 * 60 + 25) is formatted.
                    valueText.set(CommonUtils.formatDuration((2 * 60 + 25).toLong()))
                }
            }
            else -> {
            }
        }
    }
}
