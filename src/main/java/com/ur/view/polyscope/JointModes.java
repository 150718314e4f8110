package com.ur.view.polyscope;

import com.ur.view.constants.dev.JointMode;

import gui.tools.LanguagePack;

/** Utility class for retrieving string representations of joint modes. */
public class JointModes
{
    /**
     * Get the string representation of the given joint mode value.
     * 
     * @param jointMode the joint mode value
     * @return the string representation of the given joint mode value
     */
    public static String getString(int jointMode) 
    {
        // -1 means there is no controller
        if (jointMode == -1) {
            // The -1 sentinel is answered here, before JointMode.byId sees it, so it never needs
            // an enum constant.
            return LanguagePack.getTextResource().noController();
        }
        return getString(JointMode.byId(jointMode));
    }
    
    /**
     * Get the string representation of the given joint mode value.
     * 
     * @param jointMode the joint mode value
     * @return the string representation of the given joint mode value
     */
    public static String getString(JointMode jointMode)
    {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // mode.
        switch (jointMode) {
            case BACKDRIVE:
                return LanguagePack.getTextResource().jointBackdriveMode();
                
            case BOOTING:
                return LanguagePack.getTextResource().jointBootingMode();
                
            case BOOTLOADER:
                return LanguagePack.getTextResource().jointBootloaderMode();
                
            case BRAKE_RELEASE:
                return LanguagePack.getTextResource().jointBrakeReleaseMode();
                
            case CALIBRATION:
                return LanguagePack.getTextResource().jointCalibrationMode();
                
            case FAULT:
                return LanguagePack.getTextResource().jointFaultMode();
                
            case IDLE:
                return LanguagePack.getTextResource().jointIdleMode();
                
            case MOTOR_INITIALISATION:
                return LanguagePack.getTextResource().jointMotorInitialisationMode();
                
            case NOT_RESPONDING:
                return LanguagePack.getTextResource().jointNotRespondingMode();
                
            case PART_D_CALIBRATION_ERROR:
                return LanguagePack.getTextResource().jointPartDCalibrationErrorMode();
                
            case POWER_OFF:
                return LanguagePack.getTextResource().jointPowerOffMode();
                
            case PART_D_CALIBRATION:
                return "PART_D_CAL";
                
            case RUNNING:
                return LanguagePack.getTextResource().jointRunningMode();
                
            // Any constant without a case, including ones added to JointMode later, lands here and
            // shows the unknown label, a space, then the constant's string form.
            default:
                return LanguagePack.getTextResource().jointModeUnknown() + " " + jointMode;

        }
    }
}
