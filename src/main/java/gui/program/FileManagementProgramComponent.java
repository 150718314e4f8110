/*
 * Tracks where a program file lives and which installation file it depends on. It stores that
 * installation's directory, its base name without extension, and a path relative to the program.
 * The constructor seeds these from the active installation's persistence metadata and the programs
 * directory. setProgramFile and setInstallationRelativePath keep the directory and installation
 * fields in step when a program moves. Before script generation, canGenerateScriptCode asks the
 * current LoadInstallation strategy whether the program's installation is loaded.
 * AttemptLoadInstallation compares files and otherwise hands off to ProgramInstallationHandler.
 * IgnoreLoadInstallation, set once by setAcceptToRunProgramWithDifferentInstallationLoaded, always
 * reports success.
 */
package gui.program;

import com.ur.disk.Directories;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.program.ProgramComponent;
import com.ur.polyscope.scriptwriter.PreambleScript;
import com.ur.polyscope.scriptwriter.ScriptGeneratorLookup;
import com.ur.polyscope.scriptwriter.ScriptWriter;
import com.ur.util.logging.Log;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.ProgramLookupService;
import gui.polyscope.SaveProgramService;
import gui.tools.LanguagePack;
import gui.tools.URFileUtils;

import java.io.File;

import javax.inject.Inject;

public class FileManagementProgramComponent implements ProgramComponent, PreambleScript {

	public static enum InstallationLoadedResult {

		/**
		 * The robot installation was already loaded.
		 */
		WAS_ALREADY_LOADED,

		/**
		 * The robot installation has not previously been loaded and the load
		 * succeeded.
		 */
		INSTALLATION_LOADED,

		/**
		 * The robot installation did not load.
		 */
		INSTALLATION_LOAD_FAILED,

		/**
		 * Neither strategy in this class returns this value itself. canGenerateScriptCode accepts
		 * it as success along with WAS_ALREADY_LOADED.
		 */
		INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM;

	}

	/**
	 * Appended to the stored installation base names, which are kept without it.
	 */
	private final String INSTALLATION_EXTENSION = ".installation";
	private final ProgramInstallationHandler programInstallationHandler;
	private final RobotInstallationLookupService lookupService;
	private final SaveProgramService saveProgramService;
	private final ProgramLookupService programLookupService;

	private File programFile;
	private String programDirectory = "";
	private String robotEnvironmentFileName = "";
	private String robotEnvironmentDirectory = "";
	/**
	 * Remembered so that setProgramFile can resolve it again against a new program directory.
	 */
	private String robotEnvironmentRelativePath = "";

	private boolean isLegacyProgram = false;

	/**
	 * Starts as the real check. No method here switches it back once it is replaced by
	 * IgnoreLoadInstallation.
	 */
	private LoadInstallation loadInstallation = new AttemptLoadInstallation();

	@Inject
	public FileManagementProgramComponent(RobotInstallationLookupService lookupService, ProgramInstallationHandler programInstallationHandler, SaveProgramService saveProgramService, ProgramLookupService programLookupService) {
		this.lookupService = lookupService;
		this.programInstallationHandler = programInstallationHandler;
		this.saveProgramService = saveProgramService;
		this.programLookupService = programLookupService;

		Installation robotInstallation = lookupService.getInstallation();
		// Without an installation, the name, directory and program directory all stay "" and only
		// a warning is logged.
		if (robotInstallation != null) {
			PersistanceMetaData persistanceMetaData = robotInstallation.getMetaData(PersistanceMetaData.class);
			robotEnvironmentFileName = persistanceMetaData.fileName();
			robotEnvironmentDirectory = persistanceMetaData.directory();
			programDirectory = Directories.programs().getPath();
		} else{
			Log.warning("Could not find robotInstallation");
		}

	}

	@Override
	public Class<? extends ProgramComponent> getType() {
		return FileManagementProgramComponent.class;
	}

	/**
	 * 
	 * @param isLegacyProgram
	 *            If true the installation will be resolved assuming the origin
	 *            of installation is the local program directory. Otherwise it
	 *            will use the installation directory
	 */
	public void setAsLegacyProgram(boolean isLegacyProgram) {
		this.isLegacyProgram = isLegacyProgram;
	}

	public String getInstallationRelativePath() {
		String programDir = getProgramDirectory();
		try {
			// The base for relativizing is the canonical path of a "temp" entry under the program
			// directory, not the directory itself.
			File programsDir = new File(programDir, "temp");
			File installationFile = new File(robotEnvironmentDirectory, robotEnvironmentFileName + INSTALLATION_EXTENSION);
			String programDirectory = programsDir.getCanonicalPath();
			return URFileUtils.relativizeInstallationPath(programDirectory, installationFile.getCanonicalPath());
		} catch (Exception e) {
			Log.error("Cannot relativize path", e);
			// On any failure the program directory is returned in place of a relative path.
			return programDir;
		}
	}

	public void setInstallationRelativePath(String relativePath) {
		robotEnvironmentRelativePath = relativePath;
		// The path is built as programDirectory/relativePath.installation and then resolved
		// through URFileUtils. The directory and name are updated only if that file exists;
		// otherwise only the relative path is stored.
		File installationFile = new File(URFileUtils.unrelativizePathWithProgramsDir(programDirectory + File.separator + relativePath + INSTALLATION_EXTENSION));
		if (installationFile.exists()) {
			try {
				setInstallationDirectory(installationFile.getParentFile().getCanonicalPath());
			} catch (Exception e) {
				Log.error("Cannot find canonical path of installation");
				// If canonicalisation throws, the raw parent path is used instead.
				setInstallationDirectory(installationFile.getParent());
			}

			// The "$" anchor strips only a trailing extension, so "base.installation" becomes
			// "base".
			final String INSTALLATION_EXTENSION_REGEX = "([.]installation)$";
			setInstallationFileName(installationFile.getName().replaceAll(INSTALLATION_EXTENSION_REGEX, ""));
		}
	}

	public String getInstallationFileName() {
		return robotEnvironmentFileName;
	}

	public void setInstallationFileName(String installationFileName) {
		this.robotEnvironmentFileName = installationFileName;
		// saveProgramService.programChanged is called only when this instance is the component of
		// the current root program. Components of other programs change silently.
		FileManagementProgramComponent currentProgramComponent = programLookupService.getProgramRootNode() == null ? null : (FileManagementProgramComponent) programLookupService.getProgramRootNode().getComponent(FileManagementProgramComponent.class);
		if (currentProgramComponent == this) {
			saveProgramService.programChanged();
		}
	}

	public void setInstallationDirectory(String installationPath) {
		this.robotEnvironmentDirectory = installationPath;
	}

	public String getInstallationDirectory() {
		return robotEnvironmentDirectory;
	}

	public File getProgramFile() {
		return programFile;
	}

	public void setProgramFile(File file) {
		this.programFile = file;
		// A file in the same canonical directory changes nothing else. A new directory re-resolves
		// the stored relative installation path against it. The file must have a parent, since a
		// null parent makes the File constructor throw.
		if (!URFileUtils.areFilesCanonicallyEqual(new File(programDirectory), new File(programFile.getParent()))) {
			this.setProgramDirectory(programFile.getParent());
			this.setInstallationRelativePath(robotEnvironmentRelativePath);
		}
	}

	public String getProgramDirectory() {
		return programDirectory;
	}

	public void setProgramDirectory(String directory) {
		this.programDirectory = directory;
	}

	public InstallationLoadedResult loadRobotInstallationForProgram(String directory, String name) {

		return loadInstallation.load(directory, name);
	}

	public File getFile(ProgramRootNode programRootNode) {
		// For example, directory "dir" and root name "pick" give dir/pick.urp.
		return new File(getProgramDirectory() + File.separator + programRootNode.getName() + ".urp");
	}

	public void setAcceptToRunProgramWithDifferentInstallationLoaded() {
		loadInstallation = new IgnoreLoadInstallation();
	}

	public boolean isSetToRunProgramWithDifferentInstallationLoaded() {
		return loadInstallation instanceof IgnoreLoadInstallation;
	}

	public String setDirectoryAndExtractName(File file) {
		// A null file returns the localized placeholder and leaves the directory unchanged.
		String result = LanguagePack.getTextResource().placeholderUnnamed();
		if (file == null) {
			return result;
		}
		setProgramDirectory(file.getParentFile().getPath());
		result = file.getName();
		// The 4 removed characters are ".urp", so "pick.urp" becomes "pick", while "pick.txt" is
		// returned unchanged.
		if (result.endsWith(".urp")) {
			result = result.substring(0, result.length() - 4);
		}
		return result;

	}

	@Override
	public void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup scriptGeneratorLookup) {
		lookupService.generatePreambleScript(writer, scriptGeneratorLookup);
	}

	/**
	 * Checks if the program's installation is the one loaded
	 * 
	 * @return true if the installation was already loaded, or was already
	 *         loaded and now changed for the program
	 */
	@Override
	public boolean canGenerateScriptCode() {

		InstallationLoadedResult loadResult = loadRobotInstallationForProgram();
		// INSTALLATION_LOADED and INSTALLATION_LOAD_FAILED both give false, so code is generated
		// only when the required installation was already active.
		if (loadResult == InstallationLoadedResult.WAS_ALREADY_LOADED || loadResult == InstallationLoadedResult.INSTALLATION_WAS_ALREADY_LOADED_AND_NOW_CHANGED_FOR_PROGRAM) {
			return true;
		} else {
			return false;
		}
	}

	private InstallationLoadedResult loadRobotInstallationForProgram() {
		// Legacy programs look for the installation next to the program. Others use the stored
		// installation directory. The base name is the same in both cases.
		if (isLegacyProgram) {
			return loadRobotInstallationForProgram(this.programDirectory, this.robotEnvironmentFileName);
		}
		return loadRobotInstallationForProgram(this.robotEnvironmentDirectory, this.robotEnvironmentFileName);
	}

	private interface LoadInstallation {

		InstallationLoadedResult load(String directory, String name);

	}

	private class AttemptLoadInstallation implements LoadInstallation {

		public InstallationLoadedResult load(String directory, String name) {
			// A match returns WAS_ALREADY_LOADED without calling the handler.
			if (activeInstallationMatchProgramsInstallation(directory, name)) {
				return InstallationLoadedResult.WAS_ALREADY_LOADED;
			}

			return programInstallationHandler.loadRobotInstallationForProgram(directory, name);
		}

		private boolean activeInstallationMatchProgramsInstallation(String directory, String name) {
			Installation currentInstallation = lookupService.getInstallation();
			File currentInstallationFile = ((PersistanceMetaData)currentInstallation.getMetaData(PersistanceMetaData.class)).file();
			File newInstallationFile = new File(directory, name + INSTALLATION_EXTENSION);

			try {
				// Canonical paths make links and ".." segments compare equal. If that throws, the
				// exception is swallowed and absolute paths are compared instead.
				return currentInstallationFile.getCanonicalPath().equals(newInstallationFile.getCanonicalPath());
			} catch (Exception e) {
			}

			return currentInstallationFile.getAbsolutePath().equals(newInstallationFile.getAbsolutePath());
		}

	}

	private class IgnoreLoadInstallation implements LoadInstallation {

		/**
		 * canGenerateScriptCode therefore returns true whatever installation is active.
		 */
		public InstallationLoadedResult load(String directory, String name) {
			return InstallationLoadedResult.WAS_ALREADY_LOADED;
		}

	}

}
