/*
 * Holds a fixed table of motorcycle models, each with an integer code, a packet code string, a
 * title string resource, connected and disconnected drawable ids for a default and for each year
 * field from 2014 to 2022, and numeric minimum and maximum bounds. The constructor copies its
 * positional arguments into public fields. getBikeModelByCodeInPacket maps an input string,
 * including a few alias spellings, to one constant and falls back to UNKNOWN when nothing matches.
 * No state beyond the enum constants is shared, and no call order is needed.
 */
package com.valvoro.data.bluetooth;

import com.ValvoRo.R;

public enum BikeModel {
    // @formatter:off
    /*
        code, codeInPacket, stringResId,
        imageResId, imageResId2014, imageResId2015, imageResId2016, imageResId2017, imageResId2018,
        imageResId2019, imageResId2020, imageResId2021, imageResId2022,
        imageDisconnectedId, imageDisconnected2014Id, imageDisconnected2015Id, imageDisconnected2016Id,imageDisconnected2017Id,imageDisconnected2018Id,imageDisconnected2019Id,
        imageDisconnected2020Id,imageDisconnected2021Id,imageDisconnected2022Id,
        torqueMin, torqueMax, battWattsMin, battWattsMax, battAmpsMin, battAmpsMax,
        tempMotorMin, tempMotorMax, tempControllerMin, tempControllerMax, tempBattMin, tempBattMax,
        driveRatio, speedMin, speedMax, defaultEcoMaxRegenCoast
     */
    SS(0, "SS", R.string.HOME_VC_MODEL_S_TITLE,
            R.drawable.home_zero_ss, R.drawable.home_zero_14_s, R.drawable.home_zero_15_s, R.drawable.image_home_zero_s_16, R.drawable.image_home_zero_s_17,
            R.drawable.image_home_zero_s_18, R.drawable.image_home_zero_s_19, R.drawable.image_home_zero_s_20, R.drawable.image_home_zero_s_21, R.drawable.image_home_zero_s_22,
            R.drawable.home_zero_s_disconnected, R.drawable.home_zero_s_14_disconnected, R.drawable.home_zero_s_15_disconnected, R.drawable.image_home_zero_s_16_disconnected, R.drawable.image_home_zero_s_17_disconnected,
            R.drawable.image_home_zero_s_18_disconnected, R.drawable.image_home_zero_s_19_disconnected, R.drawable.image_home_zero_s_20_disconnected, R.drawable.image_home_zero_s_21_disconnected, R.drawable.image_home_zero_s_22_disconnected,
            -20, 70, -6.6, 47.52000045776367, -60, 440, -20, 120, -20, 80, -10, 60,
            0.015294769455471, 60, 95, 66),

    DS(1, "DS", R.string.HOME_VC_MODEL_DS_TITLE,
            R.drawable.home_zero_ds, R.drawable.home_zero_ss_14_ds, R.drawable.home_zero_ss_15_ds, R.drawable.image_home_zero_ds_16, R.drawable.image_home_zero_ds_17,
            R.drawable.image_home_zero_ds_18, R.drawable.image_home_zero_ds_19, R.drawable.image_home_zero_ds_20, R.drawable.image_home_zero_ds_21, R.drawable.image_home_zero_ds_22,
            R.drawable.home_zero_ds_disconnected, R.drawable.home_zero_ds_14_disconnected, R.drawable.home_zero_ds_15_disconnected, R.drawable.image_home_zero_ds_16_disconnected, R.drawable.image_home_zero_ds_17_disconnected,
            R.drawable.image_home_zero_ds_18_disconnected, R.drawable.image_home_zero_ds_19_disconnected, R.drawable.image_home_zero_ds_20_disconnected, R.drawable.image_home_zero_ds_21_disconnected, R.drawable.image_home_zero_ds_22_disconnected,
            -20, 70, -6.6, 47.52000045776367, -60, 440, -20, 120, -20, 80, -10, 60,
            0.0157850878144364, 60, 98, 66),

    /**
     * FX, FXS and FXE carry identical bounds, drive ratio, speed and defaultEcoMaxRegenCoast
     * values; only their codes, titles and drawables differ.
     */
    FX(2, "FX", R.string.HOME_VC_MODEL_FX_TITLE,
            R.drawable.home_zero_fx, R.drawable.home_zero_14_fx, R.drawable.home_zero_15_fx, R.drawable.image_home_zero_fx_16, R.drawable.image_home_zero_fx_17,
            R.drawable.image_home_zero_fx_18, R.drawable.image_home_zero_fx_19, R.drawable.image_home_zero_fx_20, R.drawable.image_home_zero_fx_21, R.drawable.image_home_zero_fx_22,
            R.drawable.home_zero_fx_disconnected, R.drawable.home_zero_fx_14_disconnected, R.drawable.home_zero_fx_15_disconnected, R.drawable.image_home_zero_fx_16_disconnected, R.drawable.image_home_zero_fx_17_disconnected,
            R.drawable.image_home_zero_fx_18_disconnected, R.drawable.image_home_zero_fx_19_disconnected, R.drawable.image_home_zero_fx_20_disconnected, R.drawable.image_home_zero_fx_21_disconnected, R.drawable.image_home_zero_fx_22_disconnected,
            -20, 70, -4.4, 44.5, -40, 440, -20, 120, -20, 80, -10, 60,
            0.0146540555, 60, 85, 66),

    /**
     * Every connected slot names home_zero_xu and every disconnected slot
     * home_zero_xu_disconnected, so XU shows the same two images whichever year field a caller
     * reads; its torque, watt and amp ranges are the narrowest in the table.
     */
    XU(3, "XU", R.string.HOME_VC_MODEL_XU_TITLE,
            R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu,
            R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu,
            R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected,
            R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected,
            -15, 45, -4.4, 25, -40, 250, -20, 120, -20, 80, -10, 60,
            0.0135956916, 60, 77, 66),

    /**
     * The 2016 through 2022 slots all reuse the mmx_16 drawables, and defaultEcoMaxRegenCoast is
     * 40 here while every other constant uses 66.
     */
    MX(4, "MX", R.string.HOME_VC_MODEL_MX_TITLE
            , R.drawable.home_zero_mx, R.drawable.home_zero_14_mx, R.drawable.home_zero_15_mx, R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16,
            R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16,
            R.drawable.home_zero_mx_disconnected, R.drawable.home_zero_mx_14_disconnected, R.drawable.home_zero_mx_15_disconnected, R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected,
            R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected,
            -20, 70, -4.4, 47.52000045776367, -40, 440, -20, 120, -20, 80, -10, 60,
            0.0147049923849847, 60, 85, 40),

    /**
     * SR carries code 0, the same value as SS, so code alone does not single out one constant; the
     * lookup below matches on codeInPacket instead. Its 2022 slots reuse the 2021 drawables, and
     * its default and 2014 connected slots hold the same id.
     */
    SR(0, "SR", R.string.HOME_VC_MODEL_SR_TITLE,
            R.drawable.home_zero_14_sr, R.drawable.home_zero_14_sr, R.drawable.home_zero_15_sr, R.drawable.image_home_zero_sr_16, R.drawable.image_home_zero_sr_17,
            R.drawable.image_home_zero_sr_18, R.drawable.image_home_zero_sr_19, R.drawable.image_home_zero_sr_20, R.drawable.image_home_zero_sr_21, R.drawable.image_home_zero_sr_21,
            R.drawable.home_zero_sr_disconnected, R.drawable.home_zero_sr_14_disconnected, R.drawable.home_zero_sr_15_disconnected, R.drawable.image_home_zero_sr_16_disconnected, R.drawable.image_home_zero_sr_17_disconnected,
            R.drawable.image_home_zero_sr_18_disconnected, R.drawable.image_home_zero_sr_19_disconnected, R.drawable.image_home_zero_sr_20_disconnected, R.drawable.image_home_zero_sr_21_disconnected, R.drawable.image_home_zero_sr_21_disconnected,
            -20, 120, -6.6, 69.0, -45, 440, -20, 120, -20, 80, -10, 60,
            0.015294769455471, 60, 102, 66),

    /**
     * DSR and DSRBF share every numeric value, including battAmpsMax 690, the largest in the
     * table; DSR's default and 2014 to 2016 slots all reuse the 2016 drawables.
     */
    DSR(6, "DSR", R.string.HOME_VC_MODEL_DSR_TITLE,
            R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_17, R.drawable.image_home_zero_dsr_18, R.drawable.image_home_zero_dsr_19, R.drawable.image_home_zero_dsr_20, R.drawable.image_home_zero_dsr_21, R.drawable.image_home_zero_dsr_22,
            R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_17_disconnected, R.drawable.image_home_zero_dsr_18_disconnected, R.drawable.image_home_zero_dsr_19_disconnected, R.drawable.image_home_zero_dsr_20_disconnected, R.drawable.image_home_zero_dsr_21_disconnected, R.drawable.image_home_zero_dsr_22_disconnected,
            -20, 120, -6.6, 69.0, -45, 690, -20, 120, -20, 80, -10, 60,
            0.01578508781, 60, 95, 66),

    /**
     * As with DSR, the default and 2014 to 2016 slots reuse the 2016 drawables, so only 2017
     * onward has its own image.
     */
    FXS(7, "FXS", R.string.HOME_VC_MODEL_FXS_TITLE,
            R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_17, R.drawable.image_home_zero_fxs_18, R.drawable.image_home_zero_fxs_19, R.drawable.image_home_zero_fxs_20, R.drawable.image_home_zero_fxs_21, R.drawable.image_home_zero_fxs_22,
            R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_17_disconnected, R.drawable.image_home_zero_fxs_18_disconnected, R.drawable.image_home_zero_fxs_19_disconnected, R.drawable.image_home_zero_fxs_20_disconnected, R.drawable.image_home_zero_fxs_21_disconnected, R.drawable.image_home_zero_fxs_22_disconnected,
            -20, 70, -4.4, 44.5, -40, 440, -20, 120, -20, 80, -10, 60,
            0.0146540555, 60, 85, 66),

    /**
     * One connected drawable fills all ten connected slots and one disconnected drawable fills all
     * ten disconnected slots.
     */
    DSRBF(8, "DSRBF", R.string.HOME_VC_MODEL_DSRBF_TITLE,
            R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20, R.drawable.image_home_zero_dsrbf_20,
            R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected, R.drawable.image_home_zero_dsrbf_20_disconnected,
            -20, 120, -6.6, 69.0, -45, 690, -20, 120, -20, 80, -10, 60,
            0.01578508781, 60, 95, 66),

    /**
     * Like DSRBF, a single connected and a single disconnected drawable cover every year slot.
     */
    FXE(9, "FXE", R.string.HOME_VC_MODEL_FXE_TITLE,
            R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22, R.drawable.image_home_zero_fxe_22,
            R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected, R.drawable.image_home_zero_fxe_22_disconnected,
            -20, 70, -4.4, 44.5, -40, 440, -20, 120, -20, 80, -10, 60,
            0.0146540555, 60, 85, 66),

    /**
     * Returned by getBikeModelByCodeInPacket whenever no string matches. Its code is -1, and all
     * twenty image slots, connected and disconnected alike, point at home_zero_unknown, so it has
     * no separate disconnected image.
     */
    UNKNOWN(-1, "UNKNOWN", R.string.HOME_VE_MODEL_UNKNOWN_TITLE,
            R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown,
            R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown,
            R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown,
            R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown,
            -20, 70, 4.9, 47.52000045776367, -45, 440, -20, 120, -20, 80, -10, 60,
            0.015294769455471, 60, 95, 66);
// @formatter:on

    private static final String FXESNoHyphen = "FXE11";
    /**
     * Alternate spellings accepted by the lookup alongside each constant's own codeInPacket: FXE11
     * maps to FXE, FXS11 to FXS, S11 to SS, DS11 to DS, and MMX, MMF and MMB all map to MX.
     */
    private static final String FXSNoHyphen = "FXS11";
    private static final String SNoHyphen = "S11";
    private static final String DSNoHyphen = "DS11";
    private static final String MMX = "MMX";
    private static final String MMF = "MMF";
    private static final String MMB = "MMB";

    /**
     * All fields are public and not final, so an assignment from anywhere changes the value on the
     * shared constant for the whole process. The code value is not unique and is not read by the
     * lookup in this enum.
     */
    public int code;
    /**
     * Compared with equals against the caller's input, so matching is exact and case-sensitive;
     * each constant's value equals its own name.
     */
    public String codeInPacket;
    public int stringResId;
    /**
     * Connected-state drawable ids, one default plus one per year field; several constants repeat
     * one id across many of these slots.
     */
    public int imageResId, imageResId2014, imageResId2015, imageResId2016, imageResId2017, imageResId2018;
    public int imageResId2019, imageResId2020, imageResId2021, imageResId2022;

    /**
     * Bounds copied unchanged from the constructor; the watt bounds are doubles, for example
     * 47.52000045776367 for SS, while the other bounds are ints.
     */
    public int torqueMin, torqueMax;
    public double battWattsMin, battWattsMax;
    public int battAmpsMin, battAmpsMax;
    public int tempMotorMin, tempMotorMax;
    public int tempControllerMin, tempControllerMax;
    public int tempBattMin, tempBattMax;

    /**
     * Kept as a double to hold the long decimals given per constant, for example 0.015294769455471
     * for SS, SR and UNKNOWN.
     */
    public double driveRatio;
    public int speedMin, speedMax;

    public int defaultEcoMaxRegenCoast;

    /**
     * Disconnected-state ids in the same default-then-year order as the connected ids; in the
     * argument list they come right after the connected ids and before the numeric bounds.
     */
    public int imageDisconnectedId, imageDisconnected2014Id, imageDisconnected2015Id, imageDisconnected2016Id,imageDisconnected2017Id,imageDisconnected2018Id,imageDisconnected2019Id;
    public int imageDisconnected2020Id, imageDisconnected2021Id, imageDisconnected2022Id;

    /**
     * Arguments are purely positional and most are int, so swapping two neighbours in a constant's
     * list still compiles but stores values in the wrong fields; the block comment above the
     * constants gives the order these parameters expect.
     */
    BikeModel(int _code, String _codeInPacket, int _stringResId,
              int _imageResId, int _imageResId2014, int _imageResId2015, int _imageResId2016, int _imageResId2017, int _imageResId2018,
              int _imageResId2019, int _imageResId2020, int _imageResId2021, int _imageResId2022,
              int _imageDisconnectedId, int _imageDisconnected2014Id, int _imageDisconnected2015Id, int _imageDisconnected2016Id, int _imageDisconnected2017Id, int _imageDisconnected2018Id,
              int _imageDisconnected2019Id, int _imageDisconnected2020Id, int _imageDisconnected2021Id, int _imageDisconnected2022Id,
              int _torqueMin, int _torqueMax, double _battWattsMin, double _battWattsMax, int _battAmpsMin, int _battAmpsMax,
              int _tempMotorMin, int _tempMotorMax, int _tempControllerMin, int _tempControllerMax, int _tempBattMin, int _tempBattMax,
              double _driveRatio, int _speedMin, int _speedMax, int _defaultEcoMaxRegenCoast) {

        code = _code;
        codeInPacket = _codeInPacket;
        stringResId = _stringResId;
        imageResId = _imageResId;
        imageResId2014 = _imageResId2014;
        imageResId2015 = _imageResId2015;
        imageResId2016 = _imageResId2016;
        imageResId2017= _imageResId2017;
        imageResId2018 =_imageResId2018;
        imageResId2019 = _imageResId2019;
        imageResId2020 = _imageResId2020;
        imageResId2021 =  _imageResId2021;
        imageResId2022 =  _imageResId2022;
        torqueMin = _torqueMin;
        torqueMax = _torqueMax;
        battWattsMin = _battWattsMin;
        battWattsMax = _battWattsMax;
        battAmpsMin = _battAmpsMin;
        battAmpsMax = _battAmpsMax;
        tempMotorMin = _tempMotorMin;
        tempMotorMax = _tempMotorMax;
        tempControllerMin = _tempControllerMin;
        tempControllerMax = _tempControllerMax;
        tempBattMin = _tempBattMin;
        tempBattMax = _tempBattMax;
        driveRatio = _driveRatio;
        speedMin = _speedMin;
        speedMax = _speedMax;
        defaultEcoMaxRegenCoast = _defaultEcoMaxRegenCoast;

        // The disconnected ids are assigned last even though they sit before the bounds in the
        // parameter list; each assignment is independent, so this order has no effect.
        imageDisconnectedId = _imageDisconnectedId;
        imageDisconnected2014Id = _imageDisconnected2014Id;
        imageDisconnected2015Id = _imageDisconnected2015Id;
        imageDisconnected2016Id = _imageDisconnected2016Id;
        imageDisconnected2017Id = _imageDisconnected2017Id;
        imageDisconnected2018Id = _imageDisconnected2018Id;
        imageDisconnected2019Id = _imageDisconnected2019Id;
        imageDisconnected2020Id = _imageDisconnected2020Id;
        imageDisconnected2021Id = _imageDisconnected2021Id;
        imageDisconnected2022Id = _imageDisconnected2022Id;
    }

    /**
     * Tests the input against each model's codeInPacket and alias strings with equals and returns
     * the first match, else UNKNOWN. All compared strings are distinct, so at most one branch can
     * match and reordering the checks does not change results. A null input throws
     * NullPointerException at the first equals call. For example, "MMF" fails every earlier test,
     * matches at the MX check and returns MX, while "mx" matches nothing and yields UNKNOWN.
     */
    public static BikeModel getBikeModelByCodeInPacket(String codeInPacketWithoutHyphen) {

        if (codeInPacketWithoutHyphen.equals(FXE.codeInPacket) || codeInPacketWithoutHyphen.equals(FXESNoHyphen)) {
            return FXE;
        }

        if (codeInPacketWithoutHyphen.equals(FXS.codeInPacket) || codeInPacketWithoutHyphen.equals(FXSNoHyphen)) {
            return FXS;
        }

        if (codeInPacketWithoutHyphen.equals(DSR.codeInPacket)) {
            return DSR;
        }
        if (codeInPacketWithoutHyphen.equals(DSRBF.codeInPacket)) {
            return DSRBF;
        }

        if (codeInPacketWithoutHyphen.equals(SS.codeInPacket) || codeInPacketWithoutHyphen.equals(SNoHyphen)) {
            return SS;
        } else if (codeInPacketWithoutHyphen.equals(DS.codeInPacket) || codeInPacketWithoutHyphen.equals(DSNoHyphen)) {
            return DS;
        }

        if (codeInPacketWithoutHyphen.equals(FX.codeInPacket)) {
            return FX;
        }

        if (codeInPacketWithoutHyphen.equals(XU.codeInPacket)) {
            return XU;
        }

        if (codeInPacketWithoutHyphen.equals(MX.codeInPacket) || codeInPacketWithoutHyphen.equals(MMX)
                || codeInPacketWithoutHyphen.equals(MMF) || codeInPacketWithoutHyphen.equals(MMB)) {
            return MX;
        }

        if (codeInPacketWithoutHyphen.equals(SR.codeInPacket)) {
            return SR;
        }

        // Also reached for the string "UNKNOWN" itself, since no branch checks
        // UNKNOWN.codeInPacket, and for any input that still contains a hyphen, since no compared
        // string has one.
        return UNKNOWN;
    }
}
