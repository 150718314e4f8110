package gui.polyscope;

import com.ur.polyscope.program.ProgramModeHolder;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the pendant is in calibration mode, in which a changed arm calibration is expected:
 * that is when the program screens are in their Calibration mode.
 */
@Singleton
public class CalibrationModeService {

  public enum CalibrationMode {
    NORMAL_MODE, CALIBRATION_MODE
  }

  private final ProgramModeHolder programModeHolder;

  @Inject
  public CalibrationModeService(ProgramModeHolder programModeHolder) {
    this.programModeHolder = programModeHolder;
  }

  public CalibrationMode getMode() {
    return programModeHolder.getMode() == ProgramModeHolder.ProgramMode.Calibration
        ? CalibrationMode.CALIBRATION_MODE : CalibrationMode.NORMAL_MODE;
  }
}
