/*
 * Catalogue of motorcycle models. Each constant carries a numeric code, the code string the bike
 * reports, a title string resource, connected and disconnected images for each model year, and
 * display ranges for torque, battery power and current, motor, controller and battery temperature,
 * and speed, plus a drive ratio and a default eco value. The constructor only copies its arguments
 * into public, non-final fields, so a change to a field at runtime is seen by every user of that
 * constant. getBikeModelByCodeInPacket turns a reported code into a constant, using UNKNOWN for
 * anything it does not match.
 */
package com.ValvoRo.dataAccess;

import com.ValvoRo.R;

public enum BikeModel {
	/**
	 * Arguments follow the constructor's order: code, packet code, title, the plain image and its
	 * 2014 to 2018 images, the same six for the disconnected state, then torque min and max,
	 * battery watts, battery amps, the motor, controller and battery temperature pairs,
	 * driveRatio, speed min and max, and defaultEcoMaxRegenCoast. For SS this gives torque -20 to
	 * 70, watts -6.6 to 47.52 and speed 60 to 95.
	 */
	SS  (0, "SS", R.string.HOME_VC_MODEL_S_TITLE, R.drawable.home_zero_ss, R.drawable.home_zero_14_s, R.drawable.home_zero_15_s, R.drawable.image_home_zero_s_16, R.drawable.image_home_zero_s_17, R.drawable.image_home_zero_s_18, R.drawable.home_zero_s_disconnected, R.drawable.home_zero_s_14_disconnected, R.drawable.home_zero_s_15_disconnected, R.drawable.image_home_zero_s_16_disconnected, R.drawable.image_home_zero_s_17_disconnected, R.drawable.image_home_zero_s_18_disconnected,  - 20,  70,  -6.6d,           47.52f,  -60,  440,  -20,  120,  -20,  80,  -10,  60,  0.015294769455471, 60, 95, 66),
	DS  (1, "DS", R.string.HOME_VC_MODEL_DS_TITLE, R.drawable.home_zero_ds, R.drawable.home_zero_ss_14_ds, R.drawable.home_zero_ss_15_ds, R.drawable.image_home_zero_ds_16, R.drawable.image_home_zero_ds_17, R.drawable.image_home_zero_ds_18, R.drawable.home_zero_ds_disconnected, R.drawable.home_zero_ds_14_disconnected, R.drawable.home_zero_ds_15_disconnected, R.drawable.image_home_zero_ds_16_disconnected, R.drawable.image_home_zero_ds_17_disconnected, R.drawable.image_home_zero_ds_18_disconnected,  - 20,  70,  -6.6d,           47.52f,  -60,  440,  -20,  120,  -20,  80,  -10,  60,  0.0157850878144364, 60, 98, 66),
	FX  (2, "FX", R.string.HOME_VC_MODEL_FX_TITLE, R.drawable.home_zero_fx, R.drawable.home_zero_14_fx, R.drawable.home_zero_15_fx, R.drawable.image_home_zero_fx_16, R.drawable.image_home_zero_fx_17, R.drawable.image_home_zero_fx_18, R.drawable.home_zero_fx_disconnected, R.drawable.home_zero_fx_14_disconnected, R.drawable.home_zero_fx_15_disconnected, R.drawable.image_home_zero_fx_16_disconnected, R.drawable.image_home_zero_fx_17_disconnected, R.drawable.image_home_zero_fx_18_disconnected,  - 20,  70,  -4.4d,                44.5f,  -40,  440,  -20,  120,  -20,  80,  -10,  60,  0.0146540555, 60, 85, 66),
	/**
	 * All six connected slots use one drawable and all six disconnected slots use another, and its
	 * ranges are narrower than the others, e.g. torque -15 to 45 and amps up to 250.
	 */
	XU  (3, "XU", R.string.HOME_VC_MODEL_XU_TITLE, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected, R.drawable.home_zero_xu_disconnected
			,  - 15,  45,  -4.4d,                25f,  -40,  250,  -20,  120,  -20,   80,  -10,  60,  0.0135956916, 60, 77, 66),
	/**
	 * The 2016, 2017 and 2018 slots share one image, and its defaultEcoMaxRegenCoast is 40, while
	 * every other constant uses 66.
	 */
	MX  (4, "MX", R.string.HOME_VC_MODEL_MX_TITLE, R.drawable.home_zero_mx, R.drawable.home_zero_14_mx, R.drawable.home_zero_15_mx, R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16, R.drawable.image_home_zero_mmx_16, R.drawable.home_zero_mx_disconnected, R.drawable.home_zero_mx_14_disconnected, R.drawable.home_zero_mx_15_disconnected, R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected, R.drawable.image_home_zero_mmx_16_disconnected,  - 20,  70,  -4.4d,           47.52f,  -40,  440,  -20,  120,  -20,  80,  -10,  60,  0.0147049923849847, 60, 85, 40),
	SR  (0, "SR", R.string.HOME_VC_MODEL_SR_TITLE, R.drawable.home_zero_14_sr, R.drawable.home_zero_14_sr, R.drawable.home_zero_15_sr, R.drawable.image_home_zero_sr_16, R.drawable.image_home_zero_sr_17, R.drawable.image_home_zero_sr_18, R.drawable.home_zero_sr_disconnected, R.drawable.home_zero_sr_14_disconnected, R.drawable.home_zero_sr_15_disconnected, R.drawable.image_home_zero_sr_16_disconnected, R.drawable.image_home_zero_sr_17_disconnected, R.drawable.image_home_zero_sr_18_disconnected,  - 20, 120,  -6.6d,           69f,  -45,  440,  -20,  120,  -20,  80,  -10,  60,  0.015294769455471, 60, 102, 66),
	/**
	 * Shares SR's torque, watts and minimum current but allows up to 690 amps, the highest maximum
	 * here.
	 */
	DSR (6, "DSR", R.string.HOME_VC_MODEL_DSR_TITLE, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_16, R.drawable.image_home_zero_dsr_17, R.drawable.image_home_zero_dsr_18, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_16_disconnected, R.drawable.image_home_zero_dsr_17_disconnected, R.drawable.image_home_zero_dsr_18_disconnected,  - 20, 120,  -6.6d,           69f,  -45,  690,  -20,  120,  -20,  80,  -10,  60,  0.01578508781, 60, 95, 66),
	FXS (7, "FXS", R.string.HOME_VC_MODEL_FXS_TITLE, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_16, R.drawable.image_home_zero_fxs_17, R.drawable.image_home_zero_fxs_18, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_16_disconnected, R.drawable.image_home_zero_fxs_17_disconnected, R.drawable.image_home_zero_fxs_18_disconnected,  - 20,  70,  -4.4d,           44.5f,  -40,  440,  -20,  120,  -20,  80,  -10,  60,  0.0146540555, 60, 85, 66),
	/**
	 * Fallback returned for unrecognised codes; it has code -1 and one generic drawable in all
	 * twelve image slots.
	 */
	UNKNOWN (-1, "UNKNOWN", R.string.HOME_VE_MODEL_UNKNOWN_TITLE, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown, R.drawable.home_zero_unknown,  - 20,  70,  4.9d,           47.52f,  -45,  440,  -20,  120,  -20,  80,  -10,  60,  0.015294769455471, 60, 95, 66);

    public int code;

    /**
     * Exact string compared against the bike's report in getBikeModelByCodeInPacket; only the
     * canonical code is stored here, and the aliases live in that method.
     */
    public String codeInPacket;
    
    // Used as title for model image
    public int stringResId;

    // Single image usage
    public int imageResId;
    
    // 2014 image
    public int imageResId2014;
    
    // 2015 image
    public int imageResId2015;
    
    // Model 2016 Image
    public int imageResId2016;
    
    // Model 2017 Image
    public int imageResId2017;
    
    // Model 2018 Image
    public int imageResId2018;

    /**
     * Disconnected counterpart of imageResId; the constructor fills it from the
     * imageResIdDisconnected parameter.
     */
    public int imageDisconnectedId;
    
	// 2014 disconnected Image 
	public int imageDisconnected2014Id;
	
	// 2015 disconnected Image
	public int imageDisconnected2015Id;
	
	//2016 disconnected Image
	public int imageDisconnected2016Id;	
	
	//2017 disconnected Image
	public int imageDisconnected2017Id;
	
	//2018 disconnected Image
	public int imageDisconnected2018Id;

    // Torque range defined for model
    public int torqueMin;
    public int torqueMax;

    // Power output range
    public double battWattsMin;
    public double battWattsMax;

    /**
     * The minimum is negative in every constant, e.g. -60 for SS, so this range extends below
     * zero.
     */
    public int battAmpsMin;
    public int battAmpsMax;
    
    /**
     * Every constant uses -20 to 120 here, -20 to 80 for the controller and -10 to 60 for the
     * battery.
     */
    public int tempMotorMin;
    public int tempMotorMax;

    public int tempControllerMin;
    public int tempControllerMax;

    public int tempBattMin;
    public int tempBattMax;

    /**
     * Differs by model; SS, SR and UNKNOWN share one value, as do FX and FXS.
     */
    public double driveRatio;

    // Speed range
    public int speedMin;
    /**
     * speedMin is 60 in every constant; only speedMax varies, from 77 for XU to 102 for SR.
     */
    public int speedMax;


    public int defaultEcoMaxRegenCoast;

    /**
     * The parameter order must match the rows above; the disconnected images are assigned last but
     * come right after the connected ones in the argument list.
     */
    BikeModel(int code, String codeInPacket, int stringResId, int imageResId, int imageResId2014,
              int imageResId2015, int imageResId2016, int imageResId2017,
              int imageResId2018, int imageResIdDisconnected, int imageResId2014Disconnected, int imageResId2015Disconnected,
              int imageResId2016Disconnected, int imageResId2017Disconnected, int imageResId2018Disconnected,
              int torqueMin, int torqueMax, double battWattsMin,
              double battWattsMax, int battAmpsMin, int battAmpsMax,
              int tempMotorMin, int tempMotorMax, int tempControllerMin,
              int tempControllerMax, int tempBattMin, int tempBattMax,
              double driveRatio, int speedMin, int speedMax, int defaultEcoMaxRegenCoast) {
        this.code = code;
        this.codeInPacket = codeInPacket;
        this.stringResId = stringResId;
        this.imageResId = imageResId;
        this.imageResId2014 = imageResId2014;
        this.imageResId2015 = imageResId2015;
        this.imageResId2016 = imageResId2016;
        this.imageResId2017 = imageResId2017;
        this.imageResId2018 = imageResId2018;
        this.torqueMin = torqueMin;
        this.torqueMax = torqueMax;
        this.battWattsMin = battWattsMin;
        this.battWattsMax = battWattsMax;
        this.battAmpsMin = battAmpsMin;
        this.battAmpsMax = battAmpsMax;
        this.tempMotorMin = tempMotorMin;
        this.tempMotorMax = tempMotorMax;
        this.tempControllerMin = tempControllerMin;
        this.tempControllerMax = tempControllerMax;
        this.tempBattMin = tempBattMin;
        this.tempBattMax = tempBattMax;
        this.driveRatio = driveRatio;
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.defaultEcoMaxRegenCoast = defaultEcoMaxRegenCoast;
        this.imageDisconnectedId = imageResIdDisconnected;
        this.imageDisconnected2014Id = imageResId2014Disconnected;
        this.imageDisconnected2015Id = imageResId2015Disconnected;
        this.imageDisconnected2016Id = imageResId2016Disconnected;
        this.imageDisconnected2017Id = imageResId2017Disconnected;
        this.imageDisconnected2018Id = imageResId2018Disconnected;
    }
	
	// Maps the model code reported by the bike, including alternate codes, to a model
	public static BikeModel getBikeModelByCodeInPacket(String codeInPacket){
        BikeModel retModel;
		// Matching is exact and case-sensitive, and each accepted string fits only one branch, so
		// the order of the tests does not change the result: S11 gives SS, MMB gives MX, and fx
		// gives UNKNOWN. A null argument throws NullPointerException because equals is called on
		// it.
		if (codeInPacket.equals(FXS.codeInPacket) || codeInPacket.equals("FXS11")) retModel = FXS;
		else if (codeInPacket.equals(DSR.codeInPacket)) retModel = DSR;
        else if (codeInPacket.equals(SS.codeInPacket) || codeInPacket.equals("S11")) retModel = SS;
        else if (codeInPacket.equals(DS.codeInPacket) || codeInPacket.equals("DS11")) retModel = DS;
		else if (codeInPacket.equals(FX.codeInPacket)) retModel = FX;
		else if (codeInPacket.equals(XU.codeInPacket)) retModel = XU;
		else if (codeInPacket.equals(MX.codeInPacket) || codeInPacket.equals("MMX") || codeInPacket.equals("MMF") || codeInPacket.equals("MMB")) retModel = MX;
		else if (codeInPacket.equals(SR.codeInPacket)) retModel = SR;
		else retModel = UNKNOWN;
		// Never null, because unmatched input yields UNKNOWN.
		return retModel;
	}
}
