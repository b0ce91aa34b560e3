/*
 * Lists the selectable gauges. Each constant supplies a localized label from Android string
 * resources and the PacketBodyType values its reading draws on. Building a label needs a Context.
 * For TRIP_ODO it also reads the model year from the ZeroDataHolder singleton, so the result
 * depends on what that holder holds at call time. The companion maps a slot index to the gauge
 * placed there by default.
 */
package com.valvoro.data.model

import android.content.Context

import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType

enum class GaugeType {
    TRIP_ODO {
        override fun gaugeName(context: Context): String {
            val holder = ZeroDataHolder.getInstance()
            val bikeModelYear = holder.bikeModelYear
            // Only model years 2013 and 2014 get the plain trip odometer label; any other value of
            // bikeModelYear gets the trip-1 label.
            return if (bikeModelYear == ZeroDataHolder.ModelYear.Y2013 || bikeModelYear == ZeroDataHolder.ModelYear.Y2014)
                context.getString(R.string.tripOdoLabel)
            else
                context.getString(R.string.trip1OdoLabel)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            // Four packet types, more than any other gauge here. A change to any of them can
            // affect this reading.
            return listOf(
                PacketBodyType.POWER_PACK,
                PacketBodyType.DASH_STATUS_1,
                PacketBodyType.DASH_STATUS_3,
                PacketBodyType.BATTERY_STATUS
            )
        }
    },
    STATE_OF_CHARGE {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.stateOfChargeLabel)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.POWER_PACK
            )
        }
    },
    /**
     * TORQUE and SPEED, like both temperature gauges below, depend on BIKE_BOARD_READ alone.
     */
    TORQUE {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.torque)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.BIKE_BOARD_READ
            )
        }
    },
    SPEED {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.speed)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.BIKE_BOARD_READ
            )
        }
    },
    DST_TO_EMPTY {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.distance_to_empty)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            // Distance to empty combines three sources: power pack, the second dash status and
            // bike board data.
            return listOf(
                PacketBodyType.POWER_PACK,
                PacketBodyType.DASH_STATUS_2,
                PacketBodyType.BIKE_BOARD_READ
            )
        }
    },
    TIME_TO_EMPTY {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.time_to_empty)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            // Unlike distance to empty, this omits BIKE_BOARD_READ.
            return listOf(
                PacketBodyType.POWER_PACK,
                PacketBodyType.DASH_STATUS_2
            )
        }
    },
    WATTS {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.wattsUnit)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.POWER_PACK
            )
        }
    },
    AMPS {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.gauge_unit_type_amps)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.POWER_PACK
            )
        }
    },
    TEMP_MOTOR {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.temp_motor)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.BIKE_BOARD_READ
            )
        }
    },
    TEMP_CONTROLLER {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.temp_controller)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.BIKE_BOARD_READ
            )
        }
    },
    TEMP_BATTERY_PACK {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.temp_battery_pack)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            return listOf(
                PacketBodyType.POWER_PACK
            )
        }
    },
    CLOCK {
        override fun gaugeName(context: Context): String {
            return context.getString(R.string.clock)
        }

        override fun getDataPacketTypes(): List<PacketBodyType> {
            // Empty list, because the clock depends on no packet type.
            return listOf()
        }
    };

    /**
     * The text comes from context.getString, so it follows the Context's locale and resource
     * configuration.
     */
    abstract fun gaugeName(context: Context): String
    abstract fun getDataPacketTypes(): List<PacketBodyType>

    companion object {
        // Slots 0 to 4 map to SPEED, TORQUE, STATE_OF_CHARGE, TEMP_MOTOR and CLOCK. Any other
        // index, negative or 5 and up, falls back to STATE_OF_CHARGE, so slot 7 shows the same
        // default as slot 2.
        fun getPositionDefaultGauge(position: Int) : GaugeType {
            return when (position) {
                0 -> SPEED
                1 -> TORQUE
                2 -> STATE_OF_CHARGE
                3 -> TEMP_MOTOR
                4 -> CLOCK
                else -> STATE_OF_CHARGE
            }
        }
    }
}
